/*
 * Checks a volunteer's number and certificate against the server before registration. findViews
 * binds the views, and the certificate types are reloaded into the spinner on each resume. The
 * verify button, also reached from the keyboard's done or enter action on the certificate field,
 * checks the two text fields before it starts VerifyTask. The task sends the three values as JSON
 * and shows a loading dialog while it runs. On a success code it passes the decoded verification
 * result to RegisterActivity under the "verify" extra; otherwise the server's value or the
 * exception message is shown as a toast.
 */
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
import com.dalrerio.servicer.AppConstantNames;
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

	/**
	 * Set in onCreate so that the anonymous listeners and the inner task can use the activity as
	 * their context.
	 */
	private RegisterVerifyActivity mActivity;
	private Spinner mSpinner;
	private Button mVerifyBtn;
	private EditText mVolunteerNo;
	private EditText mCertificateNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.register_verify);
		mActivity = this;
		getHeaderLayout().setCenterTitle(R.string.register_title);
		getHeaderLayout().getLeftImage().setImageResource(R.drawable.header_left);
		getHeaderLayout().getLeftText().setText(R.string.common_return);
	}

	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the type list is fetched again each time;
		// mSpinner must already have been assigned by findViews.
		super.onResume();
		// Fill the certificate type spinner
		new LoadSimpleTypeTask(mSpinner).execute("certificatetype");
	}

	@Override
	protected void processLoginState() {
	}

	@Override
	protected void processUmengPush() {
	}

	@Override
	protected void findViews() {
		mSpinner = (Spinner) findViewById(R.id.certificateType);
		mVerifyBtn = (Button) findViewById(R.id.verifyBtn);
		mVolunteerNo = (EditText) findViewById(R.id.volunteerNo);
		mCertificateNo = (EditText) findViewById(R.id.certificateNo);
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

		mCertificateNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int id, KeyEvent event) {
				// Accepts the soft keyboard's done action and a hardware Enter key. Only the
				// key-down event matches, so one press starts one verification rather than two.
				if ((id == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN))) {
					// Goes through the button so that the same empty-field checks apply; returning
					// true consumes the event.
					mVerifyBtn.performClick();
					return true;
				}

				return false;
			}
		});

		mVerifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String volunteerNo = mVolunteerNo.getText().toString();
				String certificateNo = mCertificateNo.getText().toString();
				// Before the types are loaded, or when their load failed, an empty type is sent.
				OSimpleTypeInfo selected = (OSimpleTypeInfo) mSpinner.getSelectedItem();
				String certificateType = selected == null ? "" : selected.getId();

				// The checks run in order, so with both fields empty only the volunteer number
				// message appears.
				if (StringUtil.isNil(volunteerNo)) {
					ToastUtil.showDefaultToastLong(mActivity, R.string.register_empty_volunteerNo);
				} else if (StringUtil.isNil(certificateNo)) {
					ToastUtil.showDefaultToastLong(mActivity, R.string.register_empty_certificateNo);
				} else {
					// Argument order matters: doInBackground passes params[0], [1] and [2]
					// straight to the VolunteerVerifyInfo constructor as certificate number,
					// volunteer number and type.
					new VerifyTask().execute(certificateNo, volunteerNo, certificateType);
				}
			}
		});
	}

	private class VerifyTask extends AsyncTask<String, EagleException, String> {
		protected String doInBackground(String[] params) {
			// Stays null when the request throws, which makes onPostExecute skip parsing; the
			// error reaches the user through publishProgress, whose onProgressUpdate runs on the
			// UI thread.
			String response = null;
			try {
				response = HttpUtil.getRequest(AppConfig.VERIFY_URL, GsonUtil.beanToGson(new VolunteerVerifyInfo(params[0], params[1], params[2])));
			} catch (EagleException e) {
				e.printStackTrace();
				publishProgress(e);
			}
			return response;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made for each run and stored in the shared mLoadingDialog field,
			// which onPostExecute dismisses whatever the outcome.
			mLoadingDialog = new LoadingDialog(mActivity);
			mLoadingDialog.setTips(R.string.verify_loading);
			mLoadingDialog.show();
		}

		protected void onPostExecute(String response) {
			mLoadingDialog.dismiss();

			if (StringUtil.isNotNil(response)) {
				Result result = GsonUtil.gsonToBean(response, Result.class);
				// On success the value holds JSON that is parsed a second time into the verify
				// info; on any other code its text is shown directly as the message.
				if (result.getCode().equals(AppConstantNames.SUCCESS)) {
					OVolunteerVerifyInfo oVerify = GsonUtil.gsonToBean(result.getValue().toString(), OVolunteerVerifyInfo.class);

					Intent mainIntent = new Intent(mActivity, RegisterActivity.class);
					mainIntent.putExtra("verify", oVerify);
					mActivity.startActivity(mainIntent);
				} else {
					ToastUtil.showDefaultToastLong(mActivity, result.getValue().toString());
				}
			}
			super.onPostExecute(response);
		}

		protected void onProgressUpdate(EagleException[] values) {
			super.onProgressUpdate(values);
			ToastUtil.showDefaultToastLong(mActivity, values[0].getMessage());
		}
	}
}
