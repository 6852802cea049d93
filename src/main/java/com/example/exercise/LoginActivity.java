/*
 * Runs a small translucent login or logout window, chosen by the "loginType" extra. In "loginIn"
 * mode it fills the user name from the "userfile" preferences, and the button starts a LoginThread
 * with the trimmed credentials. requestLogin posts the form and parseLoginResult reads the reply
 * into status, message and CommonUtils.currentUser. In "loginOut" mode the fields are locked, and
 * the button clears the session, the stored preferences and MainActivity's login panels,
 * broadcasts "refreshAction", restarts the current exercise when it has data, and closes the
 * window.
 */
package com.example.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.entity.User;
import com.example.util.CommonUtils;
import com.example.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends Activity implements OnClickListener {

	SharedPreferences preferences;
	LinearLayout contentLayout, loadingLayout;
	AutoCompleteTextView userNameText;
	EditText passwordText;
	private TextView loadingText;
	private Button loginButton;
	private String loginType;
	String status, message;
	User user;
	Handler errorHandler = new LoginErrorHandler(this);
	
	Handler successHandler = new LoginSuccessHandler(this);

	/**
	 * The form sends loginName, passWord and a fixed result of "1".
	 */
	final String requestLogin(String userName, String password) {

		Map map = new HashMap();
		map.put("loginName", userName);
		map.put("passWord", password);
		map.put("result", "1");
		// Cookies are cleared before posting, so the login request carries no earlier session
		// cookies.
		HttpUtil.cookies.clear();
		String result = HttpUtil
				.postForm("http://api.coursesite.example/new/User/LoginValid/", map);
		return result;
	}

	/**
	 * onCreate sets preferences and loginType before calling this. Both are dereferenced here, and
	 * loginType must not be null.
	 */
	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		userNameText = (AutoCompleteTextView) findViewById(R.id.userNameAutoText);
		passwordText = (EditText) findViewById(R.id.userPassEditText);
		loadingText = (TextView) findViewById(R.id.load_textView);
		loginButton = (Button) findViewById(R.id.loginBtn);
		loadingText.setText(getResources().getString(R.string.loadingStr1));
		if (loginType.equals("loginIn")) {
			// The stored "u" value is passed through CommonUtils.decodeUrlBase64. A missing key
			// gives an empty string.
			userNameText.setText(CommonUtils.decodeUrlBase64(preferences
					.getString("u", "")));
		} else if (loginType.equals("loginOut")) {
			userNameText.setEnabled(false);
			passwordText.setEnabled(false);			
			loginButton.setText(R.string.SetCancel);			
			userNameText.setFocusable(false);
			passwordText.setFocusable(false);
		}
		// When a user is already logged in, both fields are filled from the stored "u" and "p"
		// values, whatever the mode.
		if (CommonUtils.currentUser != null){
			userNameText.setText(CommonUtils.decodeUrlBase64(preferences
					.getString("u", "")));
			passwordText.setText(CommonUtils.decodeUrlBase64(preferences
					.getString("p", "")));
		}
		
		
		contentLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		loginButton.setOnClickListener(this);
	}

	/**
	 * A status of "10006" builds a User from six reply fields and stores it in
	 * CommonUtils.currentUser. Any other status only records msg and leaves currentUser unchanged.
	 * A parse exception is printed, and status and message keep their earlier values.
	 */
	final void parseLoginResult(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			status = jsonObject.optString("S");
			if (status.equals("10006")) {// 登陆成功
				message = jsonObject.optString("msg");
				user = new User(jsonObject.optString("Role"),
						jsonObject.optString("NickName"),
						jsonObject.optString("HeadPic"),
						jsonObject.optString("UserID"),
						jsonObject.optString("VipOverDay"),
						jsonObject.optString("IsCardActive"));
				CommonUtils.currentUser = user;
			} else if (!status.equals("10006")) {
				message = jsonObject.optString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.loginBtn:
			if (loginType.equals("loginIn")) {
				// The form is hidden and the loading panel shown before the thread starts, so the
				// button cannot be pressed again during the request.
				contentLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				CommonUtils.hideKeyboard(this);
				LoginThread loginThread = new LoginThread(this, this,
						userNameText.getText().toString().trim(),
						passwordText.getText().toString().trim());
				loginThread.start();
			} else if (loginType.equals("loginOut")) {
				// Logout first resets MainActivity's login panels, then drops the current user and
				// the cookies.
				MainActivity.instance.loginPartLayout1.setVisibility(View.VISIBLE);
				MainActivity.instance.loginPartLayout2.setVisibility(View.GONE);
				CommonUtils.currentUser = null;
				HttpUtil.cookies.clear();
				SharedPreferences.Editor editor = preferences.edit();
				// clear removes every key in "userfile", including "u" and "p", and commit writes
				// the change synchronously.
				editor.clear();
				editor.commit();
				// Hides the fifth tab and selects the first one.
				MainActivity.fivethRadioButton.setVisibility(View.GONE);
				MainActivity.firstRadioButton.setChecked(true);
				Toast.makeText(LoginActivity.this, "已成功注销!",
						Toast.LENGTH_SHORT).show();
				Intent intent =new Intent();  
	            intent.setAction("refreshAction");  
	            sendBroadcast(intent);
	            // The exercise restarts only when the current instance holds data. Any exception
	            // here, such as no current instance, is ignored so that logout still reaches
	            // finish.
	            try{
	              if(ExerciseInterfaceActivity.currentInstance.exerciseData.size()!=0){
	            	 ExerciseInterfaceActivity.currentInstance.restart();  
	              }
	            }catch(Exception ex){
	           	   	   	   
	               }
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is sized to 40% of the display width and 60% of its height, with alpha 0.9.
		// For example, a 1280x800 display gives 512x480.
		lp.width = (int) (defaultDisplay.getWidth() * 0.4);
		lp.height = (int) (defaultDisplay.getHeight() * 0.6);
		lp.alpha = 0.9f;
		Intent intent = getIntent();
		// loginType must be read before initViews, which branches on it.
		loginType = intent.getStringExtra("loginType");

		// The private "userfile" preferences hold the "u" and "p" values read in initViews and
		// cleared on logout.
		preferences = this.getSharedPreferences("userfile", Context.MODE_PRIVATE);
		initViews();

	}

}
