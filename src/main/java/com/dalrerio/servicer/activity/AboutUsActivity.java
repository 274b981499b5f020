/*
 * Shows the About screen: the app name with its installed version, a row that runs a manual update
 * check through the Umeng update agent, and a row that opens the customer-service number. onCreate
 * sets the layout through setBaseContentView, which runs findViews and addListeners, so the view
 * fields exist before onCreate fills the text and header. On each tap of the update row, listeners
 * are registered and the check is started. The dialog's button callback reads the response that
 * the result callback stored.
 */
package com.dalrerio.servicer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrerio.servicer.R;
import com.dalrerio.servicer.util.ActivityUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutUsActivity extends BaseActivity {

  private AboutUsActivity mActivity;

  private TextView mAboutApp;
  private FrameLayout mUpdateLayout;
  private FrameLayout mPhoneLayout;

  /**
   * Set by the update result callback and read by the dialog callback for its version.
   */
  private UpdateResponse mUpdateResponse;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = this;

    // Must come before the text and header calls below: it builds the HeaderLayout and, through
    // BaseActivity.setContentView, runs findViews so mAboutApp is no longer null.
    setBaseContentView(R.layout.about_us);

    mAboutApp.setText(getString(R.string.app_name) + " " + ActivityUtil.getInstance(mActivity).getAppVersionName());
    getHeaderLayout().setCenterTitle(R.string.aboutus_title);
    getHeaderLayout().getCenterImage().setVisibility(View.GONE);
    getHeaderLayout().getLeftImage().setImageResource(R.drawable.header_left);
    getHeaderLayout().getLeftText().setText(R.string.common_return);
  }

  @Override
  protected void findViews() {
    mAboutApp = (TextView) findViewById(R.id.aboutus_app);
    mUpdateLayout = (FrameLayout) findViewById(R.id.aboutus_update_layout);
    mPhoneLayout = (FrameLayout) findViewById(R.id.aboutus_customer_service_phone_layout);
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

    mUpdateLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // The agent's listeners are set through static calls, so each tap replaces any listener
        // set earlier, including the one from BaseActivity.processUmengUpdate.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

          @Override
          public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
            mUpdateResponse = updateInfo;

            switch (updateStatus) {
              // 有更新
              case 0:
                UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
                break;
              // 没有更新
              case 1:
                ToastUtil.showDefaultToast(mActivity, R.string.aboutus_no_update);
                break;
              // Status 2 shows the no-network toast; any code not listed falls out of the switch
              // with no message.
              case 2:
                ToastUtil.showDefaultToast(mActivity, R.string.common_nonet);
                break;
              // 超时
              case 3:
                ToastUtil.showDefaultToast(mActivity, R.string.common_connection_timeout);
                break;
            }
          }
        });

        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

          @Override
          public void onClick(int status) {
            switch (status) {
              // 用户选择更新
              case 6:
                // When checkVersion returns true for the offered version, every activity tracked
                // by ActivityCollector is finished.
                if (ActivityUtil.getInstance(mActivity).checkVersion(mUpdateResponse.version)) {
                  ActivityCollector.finishAll();
                }
                break;
              default:
                break;
            }
          }
        });

        // Starts the check; its outcome arrives in the update listener set above.
        UmengUpdateAgent.forceUpdate(getApplicationContext());
      }
    });

    mPhoneLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Hands the number resource, parsed as a Uri, to whatever app handles ACTION_VIEW for it;
        // no call is placed from here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.aboutus_telnumber)));
        startActivity(intent);
      }
    });
  }
}
