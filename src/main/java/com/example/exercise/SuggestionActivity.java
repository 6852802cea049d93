/*
 * Collects feedback text and submits it with the current user id through a form POST on
 * SuggestionSubmitThread. The window is shrunk to a dialog-sized area. Submitting hides the form
 * and shows a loading layout. Outcomes come back through the success and error handlers.
 */
package com.example.exercise;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.CommonUtils;
import com.example.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: SuggestionActivity
 * @Description: 反馈意见模块
 */
public class SuggestionActivity extends Activity implements View.OnClickListener {
	LinearLayout loadingLayout;
	LinearLayout errorLayout;
	LinearLayout contentLayout;
	private EditText feedbackEdit;
	private Button submitButton;

	private TextView loadingText;

	/**
	 * Posts Content, UserID and a fixed title of "1" as a form and returns the server's raw reply.
	 */
	final String submitFeedback(String content, String userId) {
		String method = "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("Content", content);
		params.put("UserID", userId);
		params.put("title", "1");
		method = "http://app.example/Server/Login.ashx?Act=AddFeedback";
		String result = HttpUtil.postForm(method, params);
		return result;
	}

	/**
	 * @Description: 初始化引用
	 */
	private void initViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		errorLayout = (LinearLayout) findViewById(R.id.errorlayout);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		feedbackEdit = (EditText) findViewById(R.id.feedbackEditText);
		submitButton = (Button) findViewById(R.id.submitBtn);
		loadingText = (TextView) findViewById(R.id.load_textView);
		loadingText.setText("意见提交中...");
		loadingText.setTextSize(18);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Created with the activity; the submit thread receives this activity and reports through
	 * these two handlers.
	 */
	Handler successHandler = new SuggestionSuccessHandler(this);

	Handler errorHandler = new SuggestionErrorHandler(this);

	@Override
	public void finish() {
		CommonUtils.hideKeyboard(this);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn:
			String feedback = feedbackEdit.getText().toString().trim();
			// Feedback is still sent when nobody is logged in, with an empty user id.
			String userId = "";
			if (CommonUtils.currentUser != null) {
				userId = CommonUtils.currentUser.getUserId();
			}
			// The text is trimmed first, so input of only spaces counts as empty and nothing is
			// sent.
			if (feedback.equals("")) {
				// 意见内容为空
				Toast.makeText(this, "请输入您的意见！", Toast.LENGTH_SHORT).show();
			} else {
				// 进入下一步操作
				contentLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				SuggestionSubmitThread submitThread = new SuggestionSubmitThread(
						this, feedback, userId, this);
				submitThread.start();
			}

			break;
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_activity);
		/* 使Activity显示范围缩小 */
		Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = this.getWindow().getAttributes(); // 获取对话框当前的参数值
		// Width is 40% of the screen width and height 60% of the screen height, with 90% opacity,
		// read from the default display at creation.
		p.width = (int) (d.getWidth() * 0.4); // 宽度设置为屏幕的0.4
		p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
		p.alpha = 0.90f;
		initViews();
	}

}
