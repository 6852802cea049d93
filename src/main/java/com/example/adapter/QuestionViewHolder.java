/*
 * Caches the views of one MyQuestionAdapter row, so getView looks them up once per inflated view
 * and reuses them through the view tag.
 */
package com.example.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class QuestionViewHolder {
	LinearLayout layout = null;
	TextView title = null;// 标题
	TextView className = null;

	ImageView image = null;
	TextView time = null;// 时间

	TextView count = null;// 数量
	Button solveButton = null;
}
