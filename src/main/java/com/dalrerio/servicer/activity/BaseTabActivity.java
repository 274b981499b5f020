/*
 * Base for tab-host screens. It removes the title bar, makes the status bar translucent on KitKat
 * and later, loads shared preferences, and registers each instance with ActivityCollector until
 * onDestroy removes it. Every setContentView overload calls findViews and then addListeners, so
 * views are bound before listeners attach. Each time the screen resumes, it reads the stored login
 * flag, and if that flag is false or absent it opens LoginActivity and finishes itself.
 */
package com.dalrerio.servicer.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.util.SharedPreferencesUtil;
import com.dalrerio.servicer.widget.LoadingDialog;

public abstract class BaseTabActivity extends TabActivity {

    protected LoadingDialog mLoadingDialog;

    protected SharedPreferencesUtil sUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must be set in onCreate, because onResume reads it on every resume.
        sUtil = SharedPreferencesUtil.getInstance(BaseTabActivity.this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ActivityCollector.addActivity(BaseTabActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //判断是否登陆的标示
        boolean isLogin = sUtil.get(AppConstantNames.ISLOGIN, false);
        if (!isLogin) {
            // The default passed for the flag is false, so a flag that was never stored counts as
            // logged out.
            openActivity(getApplicationContext(), LoginActivity.class, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(BaseTabActivity.this);
    }

    /**
     * 添加所有监听器
     */
    protected abstract void addListeners();

    /**
     * 初始化所有控件
     */
    protected abstract void findViews();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // findViews runs first so that addListeners can use the fields it assigns.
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

    /**
     * 打开新的Activity
     *
     * @param activity
     */
    public void openActivity(Context context, Class<?> activity, boolean flag) {
        // The push-left animation is applied right after starting the activity. When flag is true
        // this screen finishes, so Back will not return to it.
        Intent mainIntent = new Intent(context, activity);

        BaseTabActivity.this.startActivity(mainIntent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        if (flag) finish();
    }
}
