/*
 * Login form. On every resume it sets ISLOGIN to false and fills in the stored user name and
 * password. The login button checks both fields and runs LoginTask. On success, the task compares
 * the stored SERVICEID with the returned one to decide whether to clear the push alias, then
 * stores credentials, id and token, sets ISLOGIN to true and opens EagleTabHost. A LOGINTYPE extra
 * picks a toast after registration or a password reset, and two text links open the register and
 * forget screens.
 */
package com.dalrerio.servicer.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.Result;
import com.dalrerio.servicer.dto.login.OVolunteerLoginInfo;
import com.dalrerio.servicer.dto.login.VolunteerLoginInfo;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.dalrerio.servicer.widget.LoadingDialog;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;

public class LoginActivity extends BaseActivity {
	
	private EditText mUserText;
	private EditText mPassText;
	private Button mLoginButton;
	private TextView mRegisterView;
	private TextView mForgetView;
	private LoginActivity mActivity;
	
	/**
	 * Holds the previously stored SERVICEID, read before the new one is saved. The unregister
	 * callback later passes it to RemoveAliasTask.
	 */
	private String servicerId;
	
	// Clears the password whenever the user name changes
	private TextWatcher textWatcher = new TextWatcher(){
		
        @Override
        public void afterTextChanged(Editable s) {}
  
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	// Also fires when onResume sets the user name in code. That is why onResume fills the
        	// user name before the password; in the reverse order the prefilled password would be
        	// wiped.
        	mPassText.setText("");
        }
  
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.login);
		
		String loginType = getIntent().getStringExtra(AppConstantNames.LOGINTYPE);
		if (StringUtil.isNotNil(loginType)) {
			if (loginType.equals("registerOk")) {
				ToastUtil.showDefaultToastLong(mActivity, R.string.register_ok);
			} else if (loginType.equals("modifyPasswordOk")) {
				ToastUtil.showDefaultToastLong(mActivity, R.string.modifypassword_ok);
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Showing the login screen always marks the session as logged out, even when credentials
		// are prefilled.
		sUtil.set(AppConstantNames.ISLOGIN, false);
		if (StringUtil.isNotNil(sUtil.get(AppConstantNames.VOLUNTEERNO, ""))) {
			mUserText.setText(sUtil.get(AppConstantNames.VOLUNTEERNO, ""));
		}
		if (StringUtil.isNotNil(sUtil.get(AppConstantNames.VOLUNTEER_PASSWORD, ""))) {
			mPassText.setText(sUtil.get(AppConstantNames.VOLUNTEER_PASSWORD, ""));
		}
	}
	
	@Override
	protected void processLoginState() {}

	@Override
	protected void processUmengPush() {}

	@Override
	protected void findViews() {
		mUserText = (EditText) findViewById(R.id.loginUser);
		mPassText = (EditText) findViewById(R.id.loginPassword);
		mLoginButton = (Button) findViewById(R.id.loginBtn);
		mRegisterView = (TextView) findViewById(R.id.registerText);
		mForgetView = (TextView) findViewById(R.id.forgetText);
	}

	@Override
	protected void addListeners() {
		mUserText.addTextChangedListener(textWatcher);
		
		mPassText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Done, or an Enter key-down in the password field, runs the login click once per
				// press.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					mLoginButton.performClick();
					handled = true;
				}
				return handled;
			}
		});
		
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = mUserText.getText().toString();
				String userPass = mPassText.getText().toString();
				
				if (StringUtil.isNil(userName)) {
					ToastUtil.showDefaultToastLong(mActivity, R.string.login_empty_username);
				} else if (StringUtil.isNil(userPass)) {
					ToastUtil.showDefaultToastLong(mActivity, R.string.login_empty_userpass);
				} else {
					// Parameter order is name, then password, matching params[0] and params[1] in
					// doInBackground.
					new LoginTask().execute(userName, userPass);
				}
			}
		});
		
		mRegisterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(mActivity, RegisterVerifyActivity.class, false);
			}
		});
		
		mForgetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(mActivity, ForgetActivity.class, false);
			}
		});
		
	}
	
	private class LoginTask extends AsyncTask<String, EagleException, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// The request body also carries AppConstantNames.APPTYPE as a third field.
				result = HttpUtil.getRequest(AppConfig.LOGIN_URL, GsonUtil.beanToGson(new VolunteerLoginInfo(params[0], params[1], AppConstantNames.APPTYPE)));
			} catch (EagleException e) {
				e.printStackTrace();
				publishProgress(e);
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mLoadingDialog = new LoadingDialog(mActivity);
			
			mLoadingDialog.setTips(R.string.login_loading);
			mLoadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			mLoadingDialog.dismiss();
			
			if (StringUtil.isNotNil(result)) {
				Result res = GsonUtil.gsonToBean(result, Result.class);
				if (res.getCode().equals(AppConstantNames.SUCCESS)) {
					OVolunteerLoginInfo oVolunteerLoginInfo = GsonUtil.gsonToBean(res.getValue().toString(), OVolunteerLoginInfo.class);
					
					// Must be read before SERVICEID is overwritten below, or the comparison would
					// always match.
					servicerId = sUtil.get(AppConstantNames.SERVICEID, "");
					
					// A different account logs in: drop the previous push alias
					if (StringUtil.isNil(servicerId) || !servicerId.equals(oVolunteerLoginInfo.getServicerId())) {
						// Example: stored "A", returned "B": ISADDALIAS is set to false, push is
						// disabled, and the callback removes the alias for "A". Stored empty: only
						// ISADDALIAS is reset. Same id: nothing here changes.
						sUtil.set(AppConstantNames.ISADDALIAS, false);
						if (StringUtil.isNotNil(servicerId)) {
							mPushAgent = PushAgent.getInstance(getApplicationContext());
							mPushAgent.disable(new IUmengUnregisterCallback(){
								@Override
								public void onUnregistered(String arg0) {
									new RemoveAliasTask().execute(servicerId);
								}
							});
						}
					}
					
					// Name and password are saved from the text fields, which onResume uses to
					// prefill the form next time.
					sUtil.set(AppConstantNames.VOLUNTEERNO, mUserText.getText().toString());
					sUtil.set(AppConstantNames.VOLUNTEER_PASSWORD, mPassText.getText().toString());
					sUtil.set(AppConstantNames.SERVICEID, oVolunteerLoginInfo.getServicerId());
					sUtil.set(AppConstantNames.TOKEN, oVolunteerLoginInfo.getToken());
					sUtil.set(AppConstantNames.ISLOGIN, true);
					// BIREFINFO is reset to empty on every successful login.
					sUtil.set(AppConstantNames.BIREFINFO, "");
					
					openActivity(mActivity, EagleTabHost.class, true);
				} else {
					ToastUtil.showDefaultToastLong(mActivity, res.getValue().toString());
				}
			}

			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(EagleException... values) {
			super.onProgressUpdate(values);
			ToastUtil.showDefaultToastLong(mActivity, values[0].getMessage());
		}
	}
	
}
