/*
 * Resets a forgotten password in two server round trips. The code button sends the phone number to
 * the verify endpoint; success stores the returned servicerId, locks the phone field, enables the
 * reset button and starts the TimeButton timer. The reset button checks all four fields, then
 * sends phone, code, servicerId and new password. Success saves the returned user name, blanks the
 * saved password and opens LoginActivity with a "modifyPasswordOk" flag. Both tasks share the
 * inherited mLoadingDialog and turn a request failure into a toast on the UI thread.
 */
package com.dalrerio.servicer.activity;

import android.os.AsyncTask;
import android.os.Bundle;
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
import com.dalrerio.servicer.dto.forget.OServicerInfo;
import com.dalrerio.servicer.dto.forget.OVerifyVerificationCodeAndModifyPasswordInfo;
import com.dalrerio.servicer.dto.forget.ServicerPhoneNumberInfo;
import com.dalrerio.servicer.dto.forget.VerifyVerificationCodeAndModifyPasswordInfo;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.dalrerio.servicer.widget.LoadingDialog;
import com.dalrerio.servicer.widget.TimeButton;

import java.util.HashMap;
import java.util.Map;

public class ForgetActivity extends BaseActivity {
	
	private EditText mPhoneNumber;
	private EditText mVerificationCode;
	private EditText mPassword;
	private EditText mCPassword;
	
	private TimeButton mVerificationCodeBtn;
	private Button mForgetBtn;
	
	private ForgetActivity mActivity;
	
	/**
	 * Null until the phone-verification response is parsed; it is sent as the third request
	 * parameter of the reset task.
	 */
	private String servicerId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.forget);
		mActivity = this;
		
		// mForgetBtn must already have been assigned by findViews at this point. The button stays
		// disabled until a verification succeeds.
		mForgetBtn.setEnabled(false);
		
		getHeaderLayout().setCenterTitle(R.string.login_forget_title);
		getHeaderLayout().getCenterImage().setVisibility(View.GONE);
		getHeaderLayout().getLeftImage().setImageResource(R.drawable.header_left);
		getHeaderLayout().getLeftText().setText(R.string.common_return);
	}
	
	@Override
	protected void processLoginState() {}

	@Override
	protected void processUmengPush() {}

	@Override
	protected void findViews() {
		mPhoneNumber = (EditText) findViewById(R.id.phoneNumber);
		mVerificationCode = (EditText) findViewById(R.id.verificationCode);
		mPassword = (EditText) findViewById(R.id.password);
		mCPassword = (EditText) findViewById(R.id.cpassword);
		mVerificationCodeBtn = (TimeButton) findViewById(R.id.verificationCodeBtn);
		mForgetBtn = (Button) findViewById(R.id.forgetBtn);
		
		// Chained setters on the TimeButton: resource texts for before and after, and a length of
		// 60 * 1000 = 60000.
		mVerificationCodeBtn.setTextAfter(getString(R.string.forget_verificationcode_btn_miao)).setTextBefore(getString(R.string.forget_verificationcode_btn_text)).setLenght(60 * 1000);
	}

	@Override
	protected void addListeners() {
		
		getHeaderLayout().getLeftLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
				mActivity.finish();
			}
		});
		
		// Done, or an Enter key-down on the confirm field, runs the reset click. Key-up events are
		// ignored, so one press fires once.
		mCPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					mForgetBtn.performClick();
					handled = true;
				}
				return handled;
			}
		});
		
		mVerificationCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送验证码
				String phoneNumber = mPhoneNumber.getText().toString();
				
				if (StringUtil.isNil(phoneNumber)) {
					ToastUtil.showDefaultToastLong(mActivity, R.string.forget_empty_mobile);
				} else {
					// Disables reset while a new verification runs. After a failure it stays
					// disabled until a later success.
					mForgetBtn.setEnabled(false);
					new VerifyServicerPhoneNumberTask().execute(phoneNumber);
				}
			}
		});
		
		mForgetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//修改密码
				String phoneNumber = mPhoneNumber.getText().toString();
				String verificationCode = mVerificationCode.getText().toString();
				String password = mPassword.getText().toString();
				String cPassword = mCPassword.getText().toString();
				
				if (StringUtil.isNil(phoneNumber)) {
					ToastUtil.showDefaultToastLong(mActivity, R.string.forget_empty_mobile);
				} else if (StringUtil.isNil(verificationCode)) {
					ToastUtil.showDefaultToastLong(mActivity, R.string.forget_empty_verificationcode);
				} else if (StringUtil.isNil(password)) {
					ToastUtil.showDefaultToastLong(mActivity, R.string.forget_empty_password);
				} else if (StringUtil.isNil(cPassword)) {
					ToastUtil.showDefaultToastLong(mActivity, R.string.forget_empty_cpassword);
				} else if (!cPassword.equals(password)) {
					ToastUtil.showDefaultToastLong(mActivity, R.string.forget_empty_password_error);
				} else {
					// Parameter order is phone, code, servicerId, password. doInBackground reads
					// them as params[0] to params[3].
					new VerifyVerificationCodeAndModifyPasswordTask().execute(phoneNumber, verificationCode, servicerId, password);
				}
			}
		});
		
	}
	
	/**
	 * The progress type carries the EagleException from the worker thread to onProgressUpdate on
	 * the UI thread. The result is the raw response text, or null when the request threw.
	 */
	private class VerifyServicerPhoneNumberTask extends AsyncTask<String, EagleException, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = HttpUtil.getRequest(AppConfig.VERIFYPHONENUMBER_URL, GsonUtil.beanToGson(new ServicerPhoneNumberInfo(params[0])));
			} catch (EagleException e) {
				e.printStackTrace();
				// result stays null here, so onPostExecute only dismisses the dialog and the toast
				// comes from onProgressUpdate.
				publishProgress(e);
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mLoadingDialog = new LoadingDialog(mActivity);
			
			mLoadingDialog.setTips(R.string.verify_loading);
			mLoadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			mLoadingDialog.dismiss();
			
			// A null or empty response leaves every field and button as it was.
			if (StringUtil.isNotNil(result)) {
				Result res = GsonUtil.gsonToBean(result, Result.class);
				if (res.getCode().equals(AppConstantNames.SUCCESS)) {
					// The response value is turned back into a string with toString and parsed a
					// second time as OServicerInfo to read the id.
					servicerId = GsonUtil.gsonToBean(res.getValue().toString(), OServicerInfo.class).getServicerId();
					mPhoneNumber.setEnabled(false);
					mForgetBtn.setEnabled(true);
					mVerificationCodeBtn.initTimer();
				} else {
					// On a non-success code, the value holds the message to show, and the phone
					// field is unlocked so the number can be corrected.
					ToastUtil.showDefaultToastLong(mActivity, res.getValue().toString());
					mPhoneNumber.setEnabled(true);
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
	
	private class VerifyVerificationCodeAndModifyPasswordTask extends AsyncTask<String, EagleException, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// An empty string is inserted as the fourth constructor argument, between
				// servicerId and the new password.
				result = HttpUtil.getRequest(AppConfig.VERIFYVERIFICATIONCODE_URL, GsonUtil.beanToGson(new VerifyVerificationCodeAndModifyPasswordInfo(params[0], params[1], params[2], "", params[3])));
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
			
			mLoadingDialog.setTips(R.string.verify_loading);
			mLoadingDialog.show();
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
			
			mLoadingDialog.dismiss();
			
			if (StringUtil.isNotNil(result)) {
				Result res = GsonUtil.gsonToBean(result, Result.class);
				if (res.getCode().equals(AppConstantNames.SUCCESS)) {
					OVerifyVerificationCodeAndModifyPasswordInfo oInfo = GsonUtil.gsonToBean(res.getValue().toString(), OVerifyVerificationCodeAndModifyPasswordInfo.class);
					Map map = new HashMap<String, String>();
					map.put(AppConstantNames.LOGINTYPE, "modifyPasswordOk");
					// LoginActivity.onResume fills in the user name only when it is non-empty.
					// Saving an empty password means its password field is not prefilled.
					sUtil.set(AppConstantNames.VOLUNTEERNO, oInfo.getUserName());
					sUtil.set(AppConstantNames.VOLUNTEER_PASSWORD, "");
					// "modifyPasswordOk" is the LOGINTYPE value that LoginActivity.onCreate checks
					// to show the modifypassword_ok toast.
					openActivity(mActivity, LoginActivity.class, true, map);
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
