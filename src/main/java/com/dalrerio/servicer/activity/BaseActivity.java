/*
 * Base for the app's screens. On create it hides the title bar, makes the status bar translucent
 * from KitKat on, and adds itself to ActivityCollector. Depending on stored flags, it also
 * registers the Umeng push alias and runs a one-off update check. Every setContentView overload
 * then calls the subclass's findViews and addListeners, so views are wired as soon as a layout is
 * set. On each resume it sends users without the isLogin flag to LoginActivity, and screens built
 * with the head-portrait header reload the servicer's brief profile; background tasks post JSON
 * through HttpUtil and update views in onPostExecute.
 */
package com.dalrerio.servicer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.Result;
import com.dalrerio.servicer.dto.biref.BirefInfo;
import com.dalrerio.servicer.dto.biref.OBirefInfo;
import com.dalrerio.servicer.dto.simple.OSimpleTypeInfo;
import com.dalrerio.servicer.dto.simple.SimpleTypeInfo;
import com.dalrerio.servicer.util.ActivityUtil;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.SharedPreferencesUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.dalrerio.servicer.widget.HeadPortraitHeaderLayout;
import com.dalrerio.servicer.widget.HeaderLayout;
import com.dalrerio.servicer.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class BaseActivity extends Activity {

  /**
   * Same object as this; the inner tasks use it as their Context.
   */
  private BaseActivity mActivity;

  /**
   * Only one of the two headers gets built, depending on whether setBaseContentView or
   * setBaseHeadContentView ran; onResume treats a non-null head-portrait header as the sign to
   * load the brief.
   */
  private HeaderLayout mHeaderLayout = null;
  private HeadPortraitHeaderLayout mHeadPortraitHeaderLayout = null;

  protected SharedPreferencesUtil sUtil;
  protected LoadingDialog mLoadingDialog;

  protected PushAgent mPushAgent;

  /**
   * Filled by the update result callback and read by the dialog callback for the offered version.
   */
  private UpdateResponse mUpdateResponse;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mActivity = this;

    // requestWindowFeature must run before any content is set, which subclasses do after
    // super.onCreate returns.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    // Must be set before the push and update steps below, which read preferences through it.
    sUtil = SharedPreferencesUtil.getInstance(this);

    /** 友盟推送相关 */
    processUmengPush();

    /** 友盟更新相关 */
    processUmengUpdate();

    ActivityCollector.addActivity(this);
  }

  /**
   * 友盟推送相关
   */
  protected void processUmengPush() {
    mPushAgent = PushAgent.getInstance(getApplicationContext());
    // 注册推送服务，每次调用register方法都会回调该接口

    if (StringUtil.isNotNil(sUtil.get(AppConstantNames.SERVICEID, "")) && !sUtil.get(AppConstantNames.ISADDALIAS, false)) {
      // Reached only when a servicerId is stored and isAddAlias is false. AddAliasTask sets that
      // flag on success, so later screens skip registration.
      mPushAgent.onAppStart();
      mPushAgent.enable(new IUmengRegisterCallback() {

        @Override
        public void onRegistered(String registrationId) {
          // The alias is added in an AsyncTask rather than inside the callback, and the id is read
          // again from preferences when the callback fires.
          new AddAliasTask().execute(sUtil.get(AppConstantNames.SERVICEID, ""));
        }
      });
    }
  }

  /**
   * 友盟更新相关
   */
  protected void processUmengUpdate() {
    // Checks only while isCheckUpdate is true. The result callback clears it for status 0 or 1, so
    // the check runs once; other statuses leave it set and the next created screen checks again.
    if (sUtil.get(AppConstantNames.ISCHECKUPDATE, false)) {
      UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

        @Override
        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
          mUpdateResponse = updateInfo;

          switch (updateStatus) {
            // 有更新：显示对话框后继续执行下一分支
            case 0:
              UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
            // 没有更新
            case 1:
              sUtil.set(AppConstantNames.ISCHECKUPDATE, false);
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
              // When checkVersion returns true for the offered version, every activity in
              // ActivityCollector is finished.
              if (ActivityUtil.getInstance(getApplicationContext()).checkVersion(mUpdateResponse.version)) {
                ActivityCollector.finishAll();
              }
              break;
            default:
              break;
          }
        }
      });

      // Starts the check; results come back through the two listeners set above.
      UmengUpdateAgent.update(getApplicationContext());
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so a screen shown without a stored login moves to LoginActivity;
    // subclasses can override processLoginState.
    processLoginState();

    if (mHeadPortraitHeaderLayout != null) {
      // The brief is fetched again on each resume so the header reflects the latest profile.
      new LoadBriefTask().execute(sUtil.get(AppConstantNames.SERVICEID, ""));
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with addActivity in onCreate, so finishAll only reaches screens still alive.
    ActivityCollector.removeActivity(this);
  }

  /**
   * 处理登陆状态
   */
  protected void processLoginState() {
    if (!sUtil.get(AppConstantNames.ISLOGIN, false)) {
      // The intent uses the application context and passes finish as true, so this screen closes
      // behind the login screen.
      openActivity(getApplicationContext(), LoginActivity.class, true);
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    // Each overload finds views and adds listeners right after the layout is set, so subclasses
    // must not touch their view fields before calling one of them.
    super.setContentView(layoutResID);
    findViews();
    addListeners();
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    findViews();
    addListeners();
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    findViews();
    addListeners();
  }

  protected void setBaseContentView(int layoutId) {
    // Wraps the layout in a HeaderLayout; getHeaderLayout returns null until this runs.
    mHeaderLayout = new HeaderLayout(this, layoutId);
    setContentView(mHeaderLayout);
  }

  /**
   * 设置头部头像内容
   * 
   * @param layoutId
   */
  protected void setBaseHeadContentView(int layoutId) {
    mHeadPortraitHeaderLayout = new HeadPortraitHeaderLayout(this, layoutId);
    setContentView(mHeadPortraitHeaderLayout);

    // Fills the header at once from the JSON that LoadBriefTask cached; the fresh copy comes later
    // from onResume.
    String birefInfoStr = sUtil.get(AppConstantNames.BIREFINFO, "");

    if (StringUtil.isNotNil(birefInfoStr)) {
      OBirefInfo oBirefInfo = GsonUtil.gsonToBean(birefInfoStr, OBirefInfo.class);
      processBirefInfo(oBirefInfo);
    }
  }

  protected abstract void findViews();

  protected abstract void addListeners();

  public HeadPortraitHeaderLayout getHeadPortraitHeaderLayout() {
    return mHeadPortraitHeaderLayout;
  }

  public HeaderLayout getHeaderLayout() {
    return mHeaderLayout;
  }

  /**
   * Plays the push_left animations; with finish true the current screen closes after the new one
   * starts.
   */
  public void openActivity(Context context, Class activity, boolean finish) {
    Intent intent = new Intent(context, activity);
    startActivity(intent);
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    if (finish) {
      finish();
    }
  }

  public void openActivity(Context context, Class activity, boolean finish, Map<String, String> param) {
    Intent intent = new Intent(context, activity);

    // Each entry becomes a string extra; param must not be null, since entrySet is called on it.
    for (Entry<String, String> entry : param.entrySet()) {
      intent.putExtra(entry.getKey(), entry.getValue());
    }

    startActivity(intent);
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    if (finish) {
      finish();
    }
  }

  /**
   * 点击屏幕隐藏输入法键盘
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean flag = false;
    // 判断是否是点击事件
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      // Focus is read on ACTION_DOWN, before the touch reaches any view, so the check uses the
      // field that held focus before this tap.
      View v = getCurrentFocus();
      if (isShouldHideInput(v, ev)) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          // v is non-null here, because isShouldHideInput returns false for a null view.
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
      }
      flag = super.dispatchTouchEvent(ev);
    } else {
      // Non-down events go straight to the window and then to onTouchEvent if no view consumed
      // them, which matches what Activity.dispatchTouchEvent does for them.
      flag = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }
    return flag;
  }

  /**
   * 判断是否要隐藏键盘
   * 
   * @param v
   * @param event
   * @return flag true: 隐藏键盘 false: 不隐藏键盘
   */
  public boolean isShouldHideInput(View v, MotionEvent event) {
    // True only when the focused view is an EditText and the tap lies outside its bounds in the
    // window; null or other focused views keep the keyboard. Example: a field at left 100, top
    // 200, sized 300 by 80 spans x 100 to 400 and y 200 to 280. A tap at (150, 250) keeps the
    // keyboard, while one at (150, 300) hides it. Edge points count as outside because the
    // comparisons are strict.
    boolean flag = false;
    if (v != null && (v instanceof EditText)) {
      int[] leftTop = { 0, 0 };
      // 获取当前控件左上角位置
      v.getLocationInWindow(leftTop);
      int left = leftTop[0];
      int top = leftTop[1];
      int bottom = top + v.getHeight();
      int right = left + v.getWidth();
      if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
        // 点击位置在该输入框的区域内，则不隐藏
        flag = false;
      } else {
        // 点击位置在该输入框的区域外，则隐藏
        flag = true;
      }
    }
    return flag;
  }

  /**
   * 友盟添加别名服务类
   */
  protected class AddAliasTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
      Log.d("AddAliasTask", params[0]);
      // 将alias 和 alias_type拿来设置
      try {
        @SuppressWarnings("deprecation")
        boolean isSuccess = mPushAgent.addAlias(params[0], "USERID");
        if (isSuccess) {
          sUtil.set(AppConstantNames.ISADDALIAS, true);
          Log.d("AddAliasTask", "true");
        } else {

          Log.d("AddAliasTask", "false");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }
  }

  /**
   * 友盟删除别名服务类
   */
  protected class RemoveAliasTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
      Log.d("RemoveAliasTask", params[0]);
      try {
        @SuppressWarnings("deprecation")
        boolean isSuccess = mPushAgent.removeAlias(params[0], "USERID");
        if (isSuccess) {
          Log.d("RemoveAliasTask", "true");
        } else {
          Log.d("RemoveAliasTask", "false");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }
  }

  /**
   * 下拉框内容加载
   */
  protected class LoadSimpleTypeTask extends AsyncTask<String, EagleException, String> {

    /**
     * Target spinner, given the server's list when the request succeeds.
     */
    private Spinner spinner;

    public LoadSimpleTypeTask(Spinner _spinner) {
      spinner = _spinner;
    }

    @Override
    protected String doInBackground(String... params) {
      String responseDataStr = null;

      try {
        // The single parameter is wrapped in SimpleTypeInfo and sent as JSON.
        SimpleTypeInfo simpleTypeInfo = new SimpleTypeInfo(params[0]);
        String simpleTypeInfoStr = GsonUtil.beanToGson(simpleTypeInfo);

        responseDataStr = HttpUtil.getRequest(AppConfig.SIMPLETYPE_URL, simpleTypeInfoStr);
      } catch (EagleException e) {
        e.printStackTrace();
        // Passes the exception to onProgressUpdate on the UI thread for a toast; the task then
        // returns null, which onPostExecute ignores.
        this.publishProgress(e);
      }

      return responseDataStr;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String response) {
      if (StringUtil.isNotNil(response)) {
        Result result = GsonUtil.gsonToBean(response, Result.class);
        // Only a result whose code equals SUCCESS is used; any other code leaves the spinner
        // unchanged with no message.
        if (result.getCode().equals(AppConstantNames.SUCCESS)) {
          // The value is turned back into text with toString and parsed as a list of
          // OSimpleTypeInfo. The adapter shows each item through its toString.
          List<OSimpleTypeInfo> simpleTypeInfos = GsonUtil.gsonToBean(result.getValue().toString(),
              new TypeToken<ArrayList<OSimpleTypeInfo>>() {
              }.getType());

          ArrayAdapter<OSimpleTypeInfo> adapter = new ArrayAdapter<OSimpleTypeInfo>(mActivity,
              android.R.layout.simple_spinner_item, simpleTypeInfos);
          adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

          spinner.setAdapter(adapter);
        }
      }
      super.onPostExecute(response);
    }

    @Override
    protected void onProgressUpdate(EagleException... values) {
      super.onProgressUpdate(values);
      ToastUtil.showDefaultToastLong(mActivity, values[0].getMessage());
    }
  }

  protected class LoadBriefTask extends AsyncTask<String, EagleException, String> {

    @Override
    protected String doInBackground(String... params) {
      String responseDataStr = null;

      try {
        BirefInfo birefInfo = new BirefInfo(params[0]);
        String birefInfoStr = GsonUtil.beanToGson(birefInfo);

        // Sent through getRequestByToken, whereas the simple-type lookup uses getRequest.
        responseDataStr = HttpUtil.getRequestByToken(AppConfig.BIREF_URL, birefInfoStr);
      } catch (EagleException e) {
        e.printStackTrace();
        this.publishProgress(e);
      }

      return responseDataStr;
    }

    @Override
    protected void onPostExecute(String response) {
      if (StringUtil.isNotNil(response)) {
        Result result = GsonUtil.gsonToBean(response, Result.class);

        if (result.getCode().equals(AppConstantNames.SUCCESS)) {

          OBirefInfo oBirefInfo = GsonUtil.gsonToBean(result.getValue().toString(), OBirefInfo.class);

          // Updates the header, then caches the same object as JSON under birefInfo so
          // setBaseHeadContentView can show it before the next fetch.
          processBirefInfo(oBirefInfo);

          // 缓存简介信息
          sUtil.set(AppConstantNames.BIREFINFO, GsonUtil.beanToGson(oBirefInfo));
        }
      }
      super.onPostExecute(response);
    }
  }

  /**
   * Requires the head-portrait header to have been built. Shows the default image when there is no
   * photo URL, sets the name, rates from the level string, and writes the tips line only for a
   * present count other than "0". Example: level "3.5" gives a 3.5 rating, and count "12" shows
   * header_tips, then 12, then header_people.
   */
  protected void processBirefInfo(OBirefInfo oBirefInfo) {
    if (StringUtil.isNil(oBirefInfo.getServicerPhotoUrl())) {
      mHeadPortraitHeaderLayout.getHeadPortrait().setImageResource(R.drawable.head_portrait_default);
    } else {
      mHeadPortraitHeaderLayout.getHeadPortrait().setImageUrl(oBirefInfo.getServicerPhotoUrl());
    }

    mHeadPortraitHeaderLayout.getNameText().setText(oBirefInfo.getServicerName());

    if (StringUtil.isNotNil(oBirefInfo.getServicerLevel())) {
      // Float.parseFloat throws NumberFormatException for a level that is not numeric.
      mHeadPortraitHeaderLayout.getRatingBar().setRating(Float.parseFloat(oBirefInfo.getServicerLevel()));
    }

    // An empty or "0" count leaves the tips text as it was.
    if (StringUtil.isNotNil(oBirefInfo.getServicerServiceCount()) && !oBirefInfo.getServicerServiceCount().equals("0")) {
      mHeadPortraitHeaderLayout.getTipsText()
          .setText(getString(R.string.header_tips) + oBirefInfo.getServicerServiceCount() + getString(R.string.header_people));
    }
  }
}
