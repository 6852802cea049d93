/*
 * Registers a student account through a form POST and can also check a login, storing the returned
 * user as the app's current user. onCreate shrinks the window, binds the views and creates a
 * captcha. The captcha digit table is built once and the code is redrawn on each tap of the image.
 * onClick validates the captcha, the matching passwords and the protocol box, then swaps to the
 * loading layout and starts RegisterThread. The three Handler fields receive the thread's
 * outcomes. parseResponse and handleLoginResponse write the result into resultCode and
 * resultMessage.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.entity.User;
import com.example.util.CommonUtils;
import com.example.util.HttpUtil;
import com.example.view.ValidateImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements
		android.view.View.OnClickListener {
	EditText userNameEdit;
	EditText passwordEdit;
	private EditText repeatPasswordEdit;
	private EditText validateEdit;
	private ValidateImageView validateImage;
	private CheckBox protocolBox;
	private Button registerButton;
	private TextView loadingText;
	private String validateCode;
	// 注册返回信息代码
	String resultCode;
	String resultMessage;

	LinearLayout loadingLayout;
	LinearLayout contentLayout;
	User user;
	SharedPreferences preferences;
	/**
	 * digits is filled once in generateCode with 36 symbols; chars holds the symbols the captcha
	 * view picked, 4 slots by default.
	 */
	private String digits[] = new String[36];
	private String chars[] = new String[4];
	private boolean registerEnabled = true;

	/**
	 * @Description: 注册接口
	 * @param userName
	 *            输入用户名
	 * @param password
	 *            输入密码
	 * @return String 服务器返回结果
	 */
	final String register(String userName, String password) {
		String method = "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("Role", "Student");
		params.put("Username", userName);
		params.put("Password", password);
		// Posts Role=Student, Username and Password as a form and returns the server's raw reply
		// unchanged.
		method = "http://app.example/Server/Login.ashx?Act=RegisterUser";
		String result = HttpUtil.postForm(method, params);
		return result;
	}

	// 拼凑成字符串
	private String codeString(String[] chars) {
		// Joins the symbols in order, e.g. {"a","7","k","2"} becomes "a7k2", which is the text the
		// user must type.
		StringBuffer sbuffer = new StringBuffer();
		for (String c : chars) {
			sbuffer.append(c);
		}
		return sbuffer.toString();
	}

	/**
	 * @Description: 初始化引用
	 */
	private void initViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		userNameEdit = (EditText) findViewById(R.id.regNameEditText);
		passwordEdit = (EditText) findViewById(R.id.regPassEditText);
		repeatPasswordEdit = (EditText) findViewById(R.id.regrePassEditText);
		validateEdit = (EditText) findViewById(R.id.reg_validateEditText);
		validateImage = (ValidateImageView) findViewById(R.id.validateView);
		protocolBox = (CheckBox) findViewById(R.id.protocolCheckBox);

		loadingText = (TextView) findViewById(R.id.load_textView);
		loadingText.setText(getResources().getString(R.string.regingStr1));
		loadingLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		registerButton = (Button) findViewById(R.id.RegBtn);
		registerButton.setOnClickListener(this);
		validateImage.setOnClickListener(this);
	}

	/**
	 * @Description: 解析服务器返回的注册信息
	 */
	void parseResponse(String response) {
		try {
			// optString yields an empty string for a missing key; if the response is not valid
			// JSON the exception is printed and both fields keep their previous values.
			JSONObject object = new JSONObject(response);
			resultCode = object.optString("S");
			resultMessage = object.optString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: 登陆接口
	 * @param userName
	 *            输入用户名
	 * @param password
	 *            输入密码
	 * @return String 服务器返回结果
	 */
	final String checkLogin(String userName, String password) {
		String method = "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("Username", userName);
		params.put("Password", password);
		// Same form POST as register but without Role; the reply is expected to be parsed by
		// handleLoginResponse.
		method = "http://app.example/Server/Login.ashx?Act=CheckLogin";
		String result = HttpUtil.postForm(method, params);
		return result;
	}

	/**
	 * @Description: 生成验证码
	 */
	private void generateCode() {
		for (int i = 0; i < digits.length; i++) {
			// Indexes 0–9 become "0"–"9" and 10–35 become lowercase letters: i + 97 − 10 maps 10
			// to 'a' (97) and 35 to 'z' (122).
			if (i < 10) {
				digits[i] = String.valueOf(i);
			} else {
				digits[i] = String.valueOf((char) (i + 97 - 10));
			}
		}
		chars = validateImage.generateCode(digits);
		validateCode = codeString(chars);
	}

	/**
	 * @Description: 解析服务器返回的登陆信息
	 */
	final void handleLoginResponse(String response) {
		try {
			JSONObject object = new JSONObject(response);
			resultCode = object.optString("S");
			// Only code "1" builds a User from the reply and makes it both this activity's user
			// and the global CommonUtils.currentUser; "0" just takes the message, and any other
			// code leaves resultMessage unchanged.
			if (resultCode.equals("1")) {
				resultMessage = object.optString("msg");
				User user = new User(object.optString("Role"),
						object.optString("NickName"),
						object.optString("HeadPic"),
						object.optString("UserID"),
						object.optString("VipOverDay"),
						object.optString("IsCardActive"));
				this.user = user;
				CommonUtils.currentUser = user;
			} else if (resultCode.equals("0")) {
				resultMessage = object.optString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description: 验证输入信息
	 */
	private boolean validateInput() {
		boolean result = false;
		// Checks run in a fixed order, captcha, then password match, then protocol box, and only
		// the first failure is toasted. The captcha match is exact after trimming, so case must
		// match the lowercase letters in digits.
		if (validateEdit.getText().toString().trim().equals(validateCode)) {
			if (passwordEdit.getText().toString().trim()
					.equals(repeatPasswordEdit.getText().toString().trim())) {
				if (protocolBox.isChecked()) {
					result = true;
				} else {
					Toast.makeText(this, "请认真阅读协议", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "验证码错误！", Toast.LENGTH_SHORT).show();
		}

		return result;
	}

	/**
	 * @Description: 控件点击回调
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.validateView:
			// Reuses the digits table built in generateCode, so generateCode must have run before
			// the first tap.
			chars = validateImage.generateCode(digits);
			validateCode = codeString(chars);
			break;
		case R.id.RegBtn:

			CommonUtils.hideKeyboard(this);
			// A failed validation needs no action here, because validateInput has already shown
			// the toast.
			if (!validateInput()) {
				// 验证输入信息失败
			} else {
				// 获取输入的用户名和密码
				String userName = userNameEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				// The form is hidden and the loading view shown before the thread starts, so the
				// button cannot be pressed again while the request runs.
				loadingLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				// 开始一个线程，用于处理网络操作
				RegisterThread thread = new RegisterThread(this, this,
						userName, password);
				thread.start();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Created when the activity object is constructed; the thread is given this activity and
	 * reports success, errors and the new-user login through these handlers.
	 */
	Handler registerHandler = new RegisterSuccessHandler(this);

	Handler errorHandler = new RegisterStatusHandler(this);

	Handler newUserLoginHandler = new NewUserLoginHandler(this);

	/**
	 * @Description: 初始化方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		/* 使Activity显示范围缩小 */
		Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Width is 40% of the screen width and height 85% of the screen height, with 90% opacity,
		// read from the default display at creation.
		p.width = (int) (d.getWidth() * 0.4); // 宽度设置为屏幕的0.4
		p.height = (int) (d.getHeight() * 0.85); // 高度设置为屏幕的0.85
		p.alpha = 0.90f;
		initViews();
		// Must follow initViews, since it draws the code on validateImage.
		generateCode();
		preferences = getSharedPreferences("userfile", Activity.MODE_PRIVATE);
	}

}
