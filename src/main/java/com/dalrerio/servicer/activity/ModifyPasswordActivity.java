/*
 * Lets a signed-in user change their password. The click handler checks the three fields.
 * ModifyPasswordTask then posts the stored service id with both passwords and acts on the reply.
 * An exception from the request becomes a toast through onProgressUpdate. A reply carrying the
 * success code clears the saved password and opens LoginActivity. The shared loading dialog is
 * created in onPreExecute and dismissed in onPostExecute, so it stays visible for the whole
 * request.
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
import com.dalrerio.servicer.dto.modifypassword.VolunteerPasswordModifyInfo;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.dalrerio.servicer.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswordActivity extends BaseActivity{
	
	private EditText mOldPassword, mNewPassword, mCNewPassword;
	private Button mModifyBtn;
	private ModifyPasswordActivity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Held so the anonymous listeners and the inner task can use the activity as their
		// Context.
		mActivity = this;
		setBaseContentView(R.layout.mine_modifypassword);
		getHeaderLayout().setCenterTitle(R.string.mine_info_modifypassword_title);
		getHeaderLayout().getLeftImage().setImageResource(R.drawable.header_left);
		getHeaderLayout().getLeftText().setText(R.string.common_return);
	}

	@Override
	protected void findViews() {
		mOldPassword = (EditText) findViewById(R.id.mf_oldpass);
		mNewPassword = (EditText) findViewById(R.id.mf_newpass);
		mCNewPassword = (EditText) findViewById(R.id.mf_cnewpass);
		mModifyBtn = (Button) findViewById(R.id.modifyBtn);
	}


	@Override
	protected void addListeners() {
		getHeaderLayout().getLeftLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish follows onBackPressed so the activity is finished whatever the back
				// handling itself does.
				mActivity.onBackPressed();
				mActivity.finish();
			}
			
		});
		
		mCNewPassword.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 // Either the keyboard's Done action or a hardware Enter key-down submits. The
				 // matching key-up returns false, so one Enter press submits only once. Returning
				 // true consumes the event.
				 if (actionId == EditorInfo.IME_ACTION_DONE || (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
						// performClick sends the submit through the same validation as a tap on
						// the button.
						mModifyBtn.performClick();
						return true;
				      }
				      return false;
			}
		});
		
		mModifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPass = mOldPassword.getText().toString();
				String newPass = mNewPassword.getText().toString();
				String cNewPass = mCNewPassword.getText().toString();
				// Checks run in the order old, new, confirmation, then match, and only the first
				// failure is shown. For example, an empty old password together with mismatched
				// new ones shows only the empty-old message.
				if(StringUtil.isNil(oldPass)){
					ToastUtil.showDefaultToastLong(mActivity, R.string.mine_info_modifypassword_empty_old);
				}else if(StringUtil.isNil(newPass)){
					ToastUtil.showDefaultToastLong(mActivity, R.string.mine_info_modifypassword_empty_new);
				}else if(StringUtil.isNil(cNewPass)){
					ToastUtil.showDefaultToastLong(mActivity, R.string.mine_info_modifypassword_empty_cnew);
				}else if(!cNewPass.equals(newPass)){
					ToastUtil.showDefaultToastLong(mActivity, R.string.mine_info_modifypassword_empty_error);
				}else{
					// The argument order is service id, old password, new password; the task reads
					// them back by these indices.
					new ModifyPasswordTask().execute(sUtil.get(AppConstantNames.SERVICEID, ""), oldPass, newPass);
				}
				
			}
		});
	}

	private class ModifyPasswordTask extends AsyncTask<String, EagleException, String>{

		@Override
		protected String doInBackground(String... params) {
			String result = null; 
			try {
				// VolunteerPasswordModifyInfo receives params[2] (new) before params[1] (old), so
				// the constructor order is service id, new password, old password.
				result = HttpUtil.getRequestByToken(AppConfig.MODIFYPASSWORD_URL, GsonUtil.beanToGson(new VolunteerPasswordModifyInfo(params[0], params[2], params[1])) );
			} catch (EagleException e) {
				e.printStackTrace();
				// publishProgress hands the exception to the UI thread, where onProgressUpdate
				// toasts its message. The null result then makes onPostExecute only dismiss the
				// dialog.
				this.publishProgress(e);
				result = null;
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
			if(StringUtil.isNotNil(result)){
				Result rst = GsonUtil.gsonToBean(result, Result.class);
				// The code is compared exactly and case-sensitively with SUCCESS ("Sucess"). Any
				// other code shows the server's value as the message.
				if(rst.getCode().equals(AppConstantNames.SUCCESS)){
					// The stored password is cleared before switching to the login screen, and
					// LOGINTYPE tells that screen the change succeeded.
					sUtil.set(AppConstantNames.VOLUNTEER_PASSWORD, "");
					Map<String, String> map = new HashMap<String, String>();
					map.put(AppConstantNames.LOGINTYPE, "modifyPasswordOk");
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
			// Only the first exception is shown; doInBackground publishes at most one per run.
			ToastUtil.showDefaultToastLong(mActivity, values[0].getMessage());
		}
	}
}
