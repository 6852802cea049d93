package com.example.exercise;

import android.app.Activity;

//我的班级
public class MyClassActivity extends Activity {
}
