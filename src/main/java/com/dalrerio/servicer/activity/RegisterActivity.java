/*
 * Completes registration for a volunteer who has already been verified. The verification record
 * arrives as the "verify" extra and fills the read-only fields. The user picks a dialect and
 * enters a password twice, and RegisterTask sends everything without a token. A success code
 * stores the volunteer number, clears any saved password and opens LoginActivity marked as
 * registered. The dialect spinner reloads each time the screen resumes.
 */
package com.dalrerio.servicer.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.Result;
import com.dalrerio.servicer.dto.register.VolunteerRegisterInfo;
import com.dalrerio.servicer.dto.register.verify.OVolunteerVerifyInfo;
import com.dalrerio.servicer.dto.simple.OSimpleTypeInfo;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.dalrerio.servicer.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity{

	private OVolunteerVerifyInfo info;
	private TextView mVolunteerNo, mVolunteerName, mVolunteerCertNo;
	private EditText mVolunteerPass, mVolunteerCPass;
	private Spinner mSpinner;
	private Button mRegBtn;
	private RegisterActivity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// info must be set before findViews runs, because findViews passes it to initData.
		info = (OVolunteerVerifyInfo) this.getIntent().getSerializableExtra("verify");
		setBaseContentView(R.layout.register);
		getHeaderLayout().setCenterTitle(R.string.register_title);
		getHeaderLayout().getLeftImage().setImageResource(R.drawable.header_left);
		getHeaderLayout().getLeftText().setText(R.string.common_return);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so coming back to the screen reloads the dialect list into
		// the spinner.
		new LoadSimpleTypeTask(mSpinner).execute("dialect");
	}

	/**
	 * Both hooks are overridden with empty bodies, so neither does anything on this screen.
	 */
	@Override
	protected void processLoginState() {
	}
	
	@Override
	protected void processUmengPush() {
	}
	
	@Override
	protected void findViews() {
		mVolunteerNo = (TextView) findViewById(R.id.volunteerNo);
		mVolunteerName = (TextView) findViewById(R.id.volunteerName);
		mVolunteerCertNo = (TextView) findViewById(R.id.volunteerCertNo);
		mVolunteerPass = (EditText) findViewById(R.id.volunteerPass);
		mVolunteerCPass = (EditText) findViewById(R.id.volunteerCPass);
		mRegBtn = (Button) findViewById(R.id.registerBtn);
		mSpinner = (Spinner) findViewById(R.id.language);
		initData(info);
	}


	private void initData(OVolunteerVerifyInfo info) {
		// Dereferences info, so a missing "verify" extra fails here with NullPointerException.
		mVolunteerCertNo.setText(info.getCertificateNo());
		mVolunteerName.setText(info.getName());
		mVolunteerNo.setText(info.getVolunteerNo());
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
		
		mVolunteerCPass.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 // Done or an Enter key-down submits through performClick, so the same checks run
				 // as for a tap.
				 if (actionId == EditorInfo.IME_ACTION_DONE || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
						mRegBtn.performClick();
						return true;
				      }
				      return false;
			}
		});
		
		mRegBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String volunteerPass = mVolunteerPass.getText().toString();
				String volunteerCPass = mVolunteerCPass.getText().toString();
				// This runs before password validation. Before the dialects are loaded, or when
				// their load failed, nothing is selected and an empty dialect is sent.
				OSimpleTypeInfo selected = (OSimpleTypeInfo) mSpinner.getSelectedItem();
				String dialect = selected == null ? "" : selected.getId();
				// Checks run in the order password, confirmation, then match. Only the first
				// failure is toasted, and no request is sent.
				if(StringUtil.isNil(volunteerPass)){
					ToastUtil.showDefaultToastLong(mActivity, R.string.register_empty_volunteerPass);
				}else if(StringUtil.isNil(volunteerCPass)){
					ToastUtil.showDefaultToastLong(mActivity, R.string.register_empty_volunteerCPass);
				}else if(!volunteerCPass.equals(volunteerPass)){
					ToastUtil.showDefaultToastLong(mActivity, R.string.register_password_error);
				}else{
					// The arguments are the password, then the dialect id; the task reads them by
					// these indices.
					new RegisterTask().execute(volunteerPass, dialect);
				}
				
			}
		});
	}
	
	private class RegisterTask extends AsyncTask<String, EagleException, String>{

		@Override
		protected String doInBackground(String... params) {
			String result = null; 
			try {
				// Uses getRequest without a token, unlike the password and friend requests. The
				// password goes in both the third and sixth positions, with the dialect id between
				// them. Every other field comes from the verification record.
				result = HttpUtil.getRequest(AppConfig.REGISTER_URL, GsonUtil.beanToGson(new VolunteerRegisterInfo(info.getCertificateNo(),
						info.getCertificateType(), params[0], params[1], info.getName(), params[0], info.getVolunteerNo(), info.getMobile(), info.getCareer(),
						info.getReligion(), info.getGender(), info.getBirthday(), info.getEducation(), info.getMajor(),info.getSpeciality())));
			} catch (EagleException e) {
				e.printStackTrace();
				// The exception reaches the UI thread as a toast. The null result means
				// onPostExecute only dismisses the dialog.
				this.publishProgress(e);  
				result = null;
			}
			return result;
		}
		
		 @Override
		protected void onPreExecute() {
			 super.onPreExecute();
			 mLoadingDialog = new LoadingDialog(mActivity);
			 mLoadingDialog.setTips(R.string.register_loading);
			 mLoadingDialog.show();
		} 

		@Override
		protected void onPostExecute(String result) {
			mLoadingDialog.dismiss();
			if(StringUtil.isNotNil(result)){
				Result rst = GsonUtil.gsonToBean(result, Result.class);
				// The code is compared exactly with SUCCESS ("Sucess"). Any other code shows the
				// server's value as the message.
				if(rst.getCode().equals(AppConstantNames.SUCCESS)){
					Map<String, String> map = new HashMap<String, String>();
					map.put(AppConstantNames.LOGINTYPE, "registerOk");
					// Keeps the volunteer number and blanks the saved password before the login
					// screen opens, and LOGINTYPE marks that registration succeeded.
					sUtil.set(AppConstantNames.VOLUNTEERNO, info.getVolunteerNo());
					sUtil.set(AppConstantNames.VOLUNTEER_PASSWORD, "");
					openActivity(mActivity, LoginActivity.class, true, map);
				}else{
					ToastUtil.showDefaultToastLong(mActivity, rst.getValue().toString());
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
