package com.dalrerio.servicer.activity;

import android.content.Intent;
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
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.Result;
import com.dalrerio.servicer.dto.register.verify.OVolunteerVerifyInfo;
import com.dalrerio.servicer.dto.register.verify.VolunteerVerifyInfo;
import com.dalrerio.servicer.dto.simple.OSimpleTypeInfo;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.dalrerio.servicer.widget.LoadingDialog;

public class RegisterVerifyActivity extends BaseActivity {

	private RegisterVerifyActivity mActivity;
	private Spinner mSpinner;
	private Button mVerifyBtn;
	private EditText mVolunteerNo;
	private EditText mCertificateNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.register_verify);
		this.mActivity = this;
		getHeaderLayout().setCenterTitle(R.string.register_title);
		getHeaderLayout().getLeftImage().setImageResource(R.drawable.header_left);
		getHeaderLayout().getLeftText().setText(R.string.common_return);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fill the certificate type spinner
		new BaseActivity.LoadSimpleTypeTask(this.mSpinner).execute(new String[] { "certificatetype" });
	}

	@Override
	protected void processLoginState() {
	}

	@Override
	protected void processUmengPush() {
	}

	@Override
	protected void findViews() {
		this.mSpinner = (Spinner) findViewById(R.id.certificateType);
		this.mVerifyBtn = (Button) findViewById(R.id.verifyBtn);
		this.mVolunteerNo = (EditText) findViewById(R.id.volunteerNo);
		this.mCertificateNo = (EditText) findViewById(R.id.certificateNo);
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

		this.mCertificateNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int id, KeyEvent event) {
				if ((id == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN))) {
					RegisterVerifyActivity.this.mVerifyBtn.performClick();
					return true;
				}

				return false;
			}
		});

		this.mVerifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String volunteerNo = RegisterVerifyActivity.this.mVolunteerNo.getText().toString();
				String certificateNo = RegisterVerifyActivity.this.mCertificateNo.getText().toString();
				// Before the types are loaded, or when their load failed, an empty type is sent.
				OSimpleTypeInfo selected = (OSimpleTypeInfo) RegisterVerifyActivity.this.mSpinner.getSelectedItem();
				String certificateType = selected == null ? "" : selected.getId();

				if (StringUtil.isNil(volunteerNo)) {
					ToastUtil.showDefaultToastLong(RegisterVerifyActivity.this.mActivity, R.string.register_empty_volunteerNo);
				} else if (StringUtil.isNil(certificateNo)) {
					ToastUtil.showDefaultToastLong(RegisterVerifyActivity.this.mActivity, R.string.register_empty_certificateNo);
				} else {
					new RegisterVerifyActivity.VerifyTask().execute(new String[] { certificateNo, volunteerNo, certificateType });
				}
			}
		});
	}

	private class VerifyTask extends AsyncTask<String, EagleException, String> {
		private VerifyTask() {
		}

		protected String doInBackground(String[] params) {
			String response = null;
			try {
				response = HttpUtil.getRequest(AppConfig.VERIFY_URL, GsonUtil.beanToGson(new VolunteerVerifyInfo(params[0], params[1], params[2])));
			} catch (EagleException e) {
				e.printStackTrace();
				publishProgress(new EagleException[] { e });
			}
			return response;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			RegisterVerifyActivity.this.mLoadingDialog = new LoadingDialog(RegisterVerifyActivity.this.mActivity);
			RegisterVerifyActivity.this.mLoadingDialog.setTips(R.string.verify_loading);
			RegisterVerifyActivity.this.mLoadingDialog.show();
		}

		protected void onPostExecute(String response) {
			RegisterVerifyActivity.this.mLoadingDialog.dismiss();

			if (StringUtil.isNotNil(response)) {
				Result result = (Result) GsonUtil.gsonToBean(response, Result.class);
				if (result.getCode().equals("Sucess")) {
					OVolunteerVerifyInfo oVerify = (OVolunteerVerifyInfo) GsonUtil.gsonToBean(result.getValue().toString(), OVolunteerVerifyInfo.class);

					Intent mainIntent = new Intent(RegisterVerifyActivity.this.mActivity, RegisterActivity.class);
					mainIntent.putExtra("verify", oVerify);
					RegisterVerifyActivity.this.mActivity.startActivity(mainIntent);
				} else {
					ToastUtil.showDefaultToastLong(RegisterVerifyActivity.this.mActivity, result.getValue().toString());
				}
			}
			super.onPostExecute(response);
		}

		protected void onProgressUpdate(EagleException[] values) {
			super.onProgressUpdate(values);
			ToastUtil.showDefaultToastLong(RegisterVerifyActivity.this.mActivity, values[0].getMessage());
		}
	}
}
