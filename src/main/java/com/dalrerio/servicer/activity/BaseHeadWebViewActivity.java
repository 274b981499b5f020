/*
 * Shows a web page in a WebView under a header, with the screen inflated from R.layout.webview
 * through setBaseHeadContentView. loadUrl needs mWebView and mHeaderLayout already set by
 * findViews. It starts the load, then applies settings and installs a client. While a page loads,
 * the client fixes the WebView height to the screen height minus the measured header, and when
 * loading finishes it sets the height back to MATCH_PARENT. Link clicks go first to the
 * baseShouldOverrideUrlLoading hook, and the Back key walks the WebView history before the
 * activity handles it.
 */
package com.dalrerio.servicer.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrerio.servicer.EagleApplication;
import com.dalrerio.servicer.R;

public class BaseHeadWebViewActivity extends BaseActivity {

    public WebView mWebView;

    protected RelativeLayout mHeaderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseHeadContentView(R.layout.webview);
    }

    @Override
    protected void findViews() {
        // Both ids must exist in R.layout.webview, and the WebView's parent must be a
        // LinearLayout, because the client casts its layout params to LinearLayout.LayoutParams.
        mWebView = (WebView) findViewById(R.id.webView);
        mHeaderLayout = (RelativeLayout) findViewById(R.id.headerLayout);
    }

    @Override
    protected void addListeners() {}

    /**
     * The masking regex stops at the next &. For example, page?x=1&Token=ab&y=2 is logged as
     * page?x=1&Token=***&y=2.
     */
    protected void loadUrl(String url) {
        // The Token value is masked in the log
        Log.i("url", url.replaceAll("Token=[^&]*", "Token=***"));
        //网页地址
        mWebView.loadUrl(url);

        WebSettings mWebSettings = mWebView.getSettings();
        //启用JS脚本
        mWebSettings.setJavaScriptEnabled(true);
        //设置布局算法
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //告诉WebView启用文件访问
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setBuiltInZoomControls(false);//隐藏原生的缩放控件
        //设置自定义的WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Undoes the fixed height set in onPageStarted, so the finished page fills its
                // parent.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
                layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                mWebView.setLayoutParams(layoutParams);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // UNSPECIFIED specs let the header report its natural height before any layout
                // pass. For example, on a 1920-pixel display with a 150-pixel header, the WebView
                // gets 1770 pixels.
                int size_width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int size_height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mHeaderLayout.measure(size_width, size_height);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
                layoutParams.height = EagleApplication.getInstance().getDisplayMetrics().heightPixels - mHeaderLayout.getMeasuredHeight();
                mWebView.setLayoutParams(layoutParams);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("url", url.replaceAll("Token=[^&]*", "Token=***"));
                // A true result means a subclass has consumed the URL, and the WebView does not
                // load it.
                boolean isOverride = baseShouldOverrideUrlLoading(view, url);
                //如果子类没有拦截,交给默认处理
                if (!isOverride) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
    }

    /**
     * Subclasses override this to intercept links. The default false lets every clicked URL load
     * in the WebView.
     */
    protected boolean baseShouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isReturn = false;
        //如果返回键按下、WebView并且WebView可以返回上一个网页的时候
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            //设置WebView返回上一个网页
            mWebView.goBack();
            //拦截返回键，不让WebView继续处理
            isReturn = true;
        } else {
            // Other keys, and Back once the WebView has no history left, fall through to normal
            // activity handling.
            isReturn = super.onKeyDown(keyCode, event);
        }
        return isReturn;
    }
}
