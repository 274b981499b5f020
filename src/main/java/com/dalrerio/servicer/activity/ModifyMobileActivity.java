/*
 * Lets the user change the stored mobile number by typing the old number and the new one twice.
 * The modify button checks the three fields in order. When all pass, it starts ModifyMobileTask
 * with the service id, old number and new number. The confirm field's Done or Enter action presses
 * the same button. The task sends the request in the background behind a loading dialog, closes
 * the screen on success and shows the server's message otherwise.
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
import com.dalrerio.servicer.dto.modifymobile.VolunteerMobileModifyInfo;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.dalrerio.servicer.widget.LoadingDialog;

/**
 * 修改手机号
 */
public class ModifyMobileActivity extends BaseActivity {

    /** ModifyMobileActivity */
    private ModifyMobileActivity mActivity;
    /** EditText */
    private EditText mOldMobile;
    /** EditText */
    private EditText mNewMobile;
    /** EditText */
    private EditText mCNewMobile;
    /** Button */
    private Button mModifyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        setBaseContentView(R.layout.mine_modifymobile);

        getHeaderLayout().setCenterTitle(R.string.mine_info_modifymobile_title);
        getHeaderLayout().getLeftImage().setImageResource(R.drawable.header_left);
        getHeaderLayout().getLeftText().setText(R.string.common_return);
    }

    @Override
    protected void findViews() {
        mOldMobile = (EditText) findViewById(R.id.mf_oldmobile);
        mNewMobile = (EditText) findViewById(R.id.mf_newmobile);
        mCNewMobile = (EditText) findViewById(R.id.mf_cnewmobile);
        mModifyBtn = (Button) findViewById(R.id.modifyBtn);
    }

    @Override
    protected void addListeners() {
        getHeaderLayout().getLeftLayout().setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mActivity.onBackPressed();
                mActivity.finish();
            }
        });
        
        
        // On the confirm field, Done from the soft keyboard or an Enter key-down from a hardware
        // keyboard runs the same checks as tapping the button. Other actions return false, so
        // their default handling still runs.
        mCNewMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE || 
                        ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN))) {
                    mModifyBtn.performClick();
                    handled = true;
                }
                return handled;
            }
        });
       

        mModifyBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                String oldMobile = mOldMobile.getText().toString();
                String newMobile = mNewMobile.getText().toString();
                String cNewMobile = mCNewMobile.getText().toString();
                // The checks stop at the first failure, each with its own toast: empty old number,
                // empty new number, empty confirmation, then a confirmation that differs from the
                // new number.
                if (StringUtil.isNil(oldMobile)) {
                    ToastUtil.showDefaultToastLong(mActivity, R.string.mine_info_modifymobile_empty_old);
                } else if (StringUtil.isNil(newMobile)) {
                    ToastUtil.showDefaultToastLong(mActivity, R.string.mine_info_modifymobile_empty_new);  
                } else if (StringUtil.isNil(cNewMobile)) {
                    ToastUtil.showDefaultToastLong(mActivity, R.string.mine_info_modifymobile_empty_cnew);  
                } else if (!cNewMobile.equals(newMobile)) {
                    ToastUtil.showDefaultToastLong(mActivity, R.string.mine_info_modifymobile_empty_error);   
                } else {
                    // The parameters go in as service id, old number, new number.
                    new ModifyMobileTask().execute(sUtil.get(AppConstantNames.SERVICEID, ""), oldMobile, newMobile);
                }
            }
        });
    }

    private class ModifyMobileTask extends AsyncTask<String, EagleException, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // The request object receives params[0], params[2], params[1], so the constructor
                // gets service id, new number, old number in that order.
                VolunteerMobileModifyInfo reqMobile = new VolunteerMobileModifyInfo(params[0], params[2], params[1]);

                result = HttpUtil.getRequestByToken(AppConfig.MODIFYMOBILE_URL, GsonUtil.beanToGson(reqMobile));
            } catch (EagleException e) {
                e.printStackTrace();
                // Passes the failure to onProgressUpdate for a toast on the UI thread. result
                // stays null.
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
            // The dialog opened in onPreExecute is dismissed before the result is checked, so it
            // also closes after a failed request.
            mLoadingDialog.dismiss();

            if (StringUtil.isNotNil(result)) {

                Result pResult = GsonUtil.gsonToBean(result, Result.class);

                // Success closes this screen. Any other code shows the server's value as a toast
                // and leaves the fields for another try.
                if (pResult.getCode().equals(AppConstantNames.SUCCESS)) {
                    mActivity.onBackPressed();
                    mActivity.finish();
                } else {
                    ToastUtil.showDefaultToastLong(mActivity, pResult.getValue().toString());
                }

            }

            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(EagleException... values) {
            super.onProgressUpdate(values);
            // Only the first published exception's message is shown.
            ToastUtil.showDefaultToastLong(mActivity, values[0].getMessage());
        }
    }
}
