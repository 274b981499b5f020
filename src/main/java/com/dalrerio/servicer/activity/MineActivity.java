/*
 * Shows the user's personal area as web pages inside a WebView, switching between a
 * pending-matters list and a time-wall list with a radio group. Both lists load through loadUrl,
 * which builds the URL from the stored service id and token, applies WebView settings and installs
 * a client that resizes the WebView while pages load. The radio listener records which list is
 * shown in mWebViewType. The client later reads that field to pick the title when a link opens in
 * WebViewActivity. onResume asks the loaded page to refresh itself through its initData script
 * function.
 */
package com.dalrerio.servicer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.EagleApplication;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.webview.WebViewInfo;
import com.dalrerio.servicer.util.StringUtil;

/**
 * 我的
 */
public class MineActivity extends BaseActivity {

    /** WebView */
    private WebView mWebView;
    /** 单选 */
    private RadioGroup mRadioGroup;
    /** 头 */
    private RelativeLayout mHeaderLayout;
    /** webView类型 */
    private String mWebViewType = "waitmatter";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseHeadContentView(R.layout.mine);

        // mWebView must already be bound here. A WebView with no URL gets the pending-matters list
        // built from the stored service id and token. Otherwise its current URL goes through
        // loadUrl again, so the settings and the client are reapplied.
        if (StringUtil.isNil(mWebView.getUrl())) {
            loadUrl(AppConfig.MINE_WAITMATTER_URL + "?userId=" + sUtil.get(AppConstantNames.SERVICEID, "") + "&Token="
                            + sUtil.get(AppConstantNames.TOKEN, ""));
                    
        } else {
            loadUrl(mWebView.getUrl());
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs the page's initData function on every resume, including when a detail screen opened
        // from a link is closed.
        mWebView.loadUrl("javascript:initData()");
    }

    protected void findViews() {
        mWebView = (WebView) findViewById(R.id.webView);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mHeaderLayout = (RelativeLayout) findViewById(R.id.headerLayout);
    }

    @Override
    protected void addListeners() {

        // Every child of the group is cast to RadioButton, so the group may hold only radio
        // buttons.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Switching buttons also fires this for the button being unchecked, so only
                    // the newly checked one loads a page.
                    if (isChecked) {
                        switch (buttonView.getId()) {
                            case R.id.mine_radiobutton_waitmatter:
                                loadUrl(AppConfig.MINE_WAITMATTER_URL + "?userId=" + sUtil.get(AppConstantNames.SERVICEID, "")
                                                + "&Token=" + sUtil.get(AppConstantNames.TOKEN, ""));
                                // shouldOverrideUrlLoading reads this later to pick titles for
                                // pages opened from this list.
                                mWebViewType = "waitmatter";
                                break;
                            case R.id.mine_radiobutton_timewall:
                                loadUrl(AppConfig.MINE_TIMEWALL_URL + "?userId=" + sUtil.get(AppConstantNames.SERVICEID, "")
                                                + "&Token=" + sUtil.get(AppConstantNames.TOKEN, ""));
                                mWebViewType = "timewall";
                                break;
                        }
                    }
                }
            });
        }
    }

    protected void loadUrl(String url) {
        // Masks the token value in the log. The pattern replaces everything after "Token=" up to
        // the next ampersand, so "?userId=7&Token=abc" is logged as "?userId=7&Token=***".
        Log.i("url", url.replaceAll("Token=[^&]*", "Token=***"));

        mWebView.loadUrl(url);
        // The settings and the client are set after the load has started. They are reapplied on
        // every call, and each call replaces the previous client.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // When loading ends, the WebView goes back to filling its parent.
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
                params2.height = LinearLayout.LayoutParams.MATCH_PARENT;
                mWebView.setLayoutParams(params2);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // UNSPECIFIED specs let the header report its natural height even before it has
                // been laid out.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mHeaderLayout.measure(w, h);
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
                // For example, a 1920-pixel screen with a 144-pixel header gives the WebView 1776
                // pixels while the page loads.
                params2.height = EagleApplication.getInstance().getDisplayMetrics().heightPixels
                                - mHeaderLayout.getMeasuredHeight();
                mWebView.setLayoutParams(params2);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("url", url.replaceAll("Token=[^&]*", "Token=***"));
                if (url != null) {
                    // Phone links go to the system through ACTION_VIEW instead of loading in the
                    // WebView.
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        // Both list URLs are rebuilt exactly as loadUrl builds them. A link back
                        // to either list is swallowed and nothing else happens.
                        if (url.equals(AppConfig.MINE_TIMEWALL_URL + "?userId=" + sUtil.get(AppConstantNames.SERVICEID, "") + "&Token="
                                        + sUtil.get(AppConstantNames.TOKEN, "")) || url.equals(AppConfig.MINE_WAITMATTER_URL + "?userId="
                                        + sUtil.get(AppConstantNames.SERVICEID, "") + "&Token=" + sUtil.get(AppConstantNames.TOKEN, ""))) {
                            // 列表页本身不另开页面
                        } else {
                            Intent intent = new Intent(MineActivity.this, WebViewActivity.class);
                            WebViewInfo webViewInfo = new WebViewInfo();
                            webViewInfo.setUrl(url);

                            // Links from the pending-matters list get a title by page name.
                            // indexOf above zero means the name appears after the first character,
                            // and "visitreport.html" also matches "writevisitreport.html". A page
                            // that matches none leaves the title unset. Every link from the time
                            // wall gets the time-wall title.
                            if (mWebViewType.equals("waitmatter")) {
                                if (url.indexOf("oldfriend.html") > 0) {
                                    webViewInfo.setTitle(getString(R.string.mine_waitmatter_title));
                                } else if (url.indexOf("completematter.html") > 0) {
                                    webViewInfo.setTitle(getString(R.string.mine_completematter_title));
                                } else if (url.indexOf("writevisitreport.html") > 0 || url.indexOf("visitreport.html") > 0) {
                                    webViewInfo.setTitle(getString(R.string.mine_timewall_title));
                                }
                            } else {
                                webViewInfo.setTitle(getString(R.string.mine_timewall_title));
                            }

                            intent.putExtra(AppConstantNames.WEBVIEWINFO, webViewInfo);

                            startActivity(intent);
                        }
                    }

                    // Returning true keeps the WebView from loading any non-null URL itself,
                    // whichever branch ran.
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

        });
    }

}
