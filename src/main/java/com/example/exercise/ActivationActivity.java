/*
 * Screen where the user picks a class, enters a phone number, requests a verification code and
 * submits it. onCreate starts ActivationThread; onClick starts SendCodeThread or PhoneVerifyThread
 * once local checks pass, showing the loading view first. Each thread is handed this activity, as
 * are the five handlers built in the constructor. The network helpers post the trimmed phone and
 * code fields and return the raw reply text, while parseCourseClasses fills courseGroups, status
 * and message for code that runs after it. activateCourse needs courseGroups parsed and
 * courseAdapter's selected position pointing into it.
 */
package com.example.exercise;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.example.adapter.ActivationAdapter;
import com.example.entity.FileInfo;
import com.example.util.HttpUtil;

public class ActivationActivity extends ActivityGroup implements
		android.view.View.OnClickListener {

	ListView listView;
	List courseGroups;
	ActivationAdapter courseAdapter;
	private Button sendCodeButton;
	private Button verifyButton;
	private EditText phoneInput;
	private EditText codeInput;
	Handler errorHandler;
	Handler codeSentHandler;
	Handler phoneCodeHandler;
	LinearLayout loadingView; // Loading indicator view
	Handler activatedHandler;
	Handler classListHandler;
	private SharedPreferences preferences;

	public ActivationActivity() {
		courseGroups = new ArrayList();
		errorHandler = new ActivationHandler(this);
		codeSentHandler = new CodeSentHandler(this);
		phoneCodeHandler = new PhoneCodeHandler(this);
		activatedHandler = new ActivationResultHandler(this);
		classListHandler = new ClassListHandler(this);
	}

	/**
	 * Must run after setContentView in onCreate, since findViewById searches the inflated layout.
	 */
	private void bindViews() {
		listView = (ListView) findViewById(R.id.avtivation_list);
		sendCodeButton = (Button) findViewById(R.id.activationbut);
		verifyButton = (Button) findViewById(R.id.activationsum);
		phoneInput = (EditText) findViewById(R.id.phoneedit);
		codeInput = (EditText) findViewById(R.id.codeedit);
		loadingView = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingView.setVisibility(View.GONE); // Initially hidden
		sendCodeButton.setOnClickListener(this);
		verifyButton.setOnClickListener(this);
	}

	private boolean isValidPhone(String phoneNum) {
		// matches() must cover the whole input: a leading 1, a run of one or more digits 3 to 9,
		// then exactly nine digits. "13812345678" matches with the run being "3". Because the run
		// can repeat, the 12-digit "133812345678" matches too, with the run "33".
		String phoneRegex = "^[1][3-9]+\\d{9}";
		Pattern pattern = Pattern.compile(phoneRegex);
		Matcher matcher = pattern.matcher(phoneNum);
		return matcher.matches();

	}

	final String fetchCourseClasses() {
		String result = HttpUtil
				.fetchText("http://api.exam.example/theme/GetStudyCardMyClasses");
		return result;
	}

	final void parseCourseClasses(String result) {
		try {
			// Clearing first means a repeated call replaces the list instead of adding a second
			// group.
			courseGroups.clear();
			JSONObject jsonObj = new JSONObject(result);
			status = jsonObj.optString("S");
			if (status.equals("10006")) {
				message = jsonObj.optString("msg");
				JSONArray jsonArray = jsonObj.optJSONArray("list");
				// If "list" is absent, optJSONArray gives null and length() throws. The catch
				// below swallows it, leaving courseGroups empty with message already set.
				int count = jsonArray.length();

				// Row 0 is a header entry, so server item i sits at index i+1. This is why onClick
				// treats selected position 0 as no course chosen.
				List tempGroup = new ArrayList();

				// 列表的表头项
				FileInfo courseItem = new FileInfo();
				courseItem.subtitle = "00";
				courseItem.title = "课程专题名称";
				tempGroup.add(courseItem);

				for (int i = 0; i < count; i++) {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					FileInfo courseItem2 = new FileInfo();
					String classIdStr = jsonItem.optString("MyClassId");
					String classNameStr = jsonItem.optString("MyClassName");
					courseItem2.subtitle = classIdStr;
					courseItem2.title = classNameStr;
					courseItem2.selected = false;
					tempGroup.add(courseItem2);
				}
				courseGroups.add(tempGroup);

			} else if (!status.equals("10006")) {
				message = jsonObj.optString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final String verifyPhone() {
		Map paramsMap = new HashMap();
		paramsMap.put("Phone", phoneInput.getText().toString().trim());
		paramsMap.put("VerifyCode", codeInput.getText().toString().trim());
		String result = HttpUtil.postForm(
				"http://api.exam.example/uc/SetPhone/", paramsMap);
		return result;
	}

	String status;
	String message;

	final String sendVerifyCode() {
		Map paramsMap = new HashMap();
		paramsMap.put("Phone", phoneInput.getText().toString().trim());
		paramsMap.put("Types", "1"); // Fixed type parameter
		String result = HttpUtil.postForm(
				"http://api.exam.example/uc/SendPhoneValidate", paramsMap);
		return result;
	}

	final String activateCourse() {
		Map paramsMap = new HashMap();
		paramsMap.put("Phone", phoneInput.getText().toString().trim());
		// MyClassID is the subtitle of the entry at the adapter's selected position in the first
		// group. With courseGroups empty, get(0) throws IndexOutOfBoundsException.
		paramsMap.put("MyClassID",
				((FileInfo) ((List) courseGroups.get(0)).get(
						courseAdapter.getSelectedPosition())).subtitle);
		String result = HttpUtil.postForm(
				"http://api.exam.example/Theme/CourseActive/", paramsMap);
		return result;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activationbut:
			if (isValidPhone(phoneInput.getText().toString().trim())) {
				if (courseAdapter.getSelectedPosition() != 0) {
					loadingView.setVisibility(View.VISIBLE);
					(new SendCodeThread(
							this)).start();
				} else {
					Toast.makeText(this, "请选择要激活的课程!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入正确的电话号码!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.activationsum:
			// Only the raw character count is checked, untrimmed, whereas verifyPhone trims the
			// code before sending it.
			if (codeInput.getText().toString().length() == 6) {
				loadingView.setVisibility(View.VISIBLE);
				(new PhoneVerifyThread(this))
						.start();
			} else {
				Toast.makeText(this, "验证码为6位数，请重新输入!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation_act);
		preferences = getSharedPreferences("userfile", Context.MODE_PRIVATE);

		// ActivationThread is started before bindViews, so the view fields are still null when the
		// thread begins.
		new ActivationThread(this).start();

		bindViews();
	}
}
