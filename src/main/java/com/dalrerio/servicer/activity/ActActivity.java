/*
 * Shows the activity list page in the headed web view and keeps other pages out of it. Any link
 * other than the list address opens in a separate WebViewActivity under the activity title. On
 * each resume it runs the page's loadMoreData script to refresh the list.
 */
package com.dalrerio.servicer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.webview.WebViewInfo;

public class ActActivity extends BaseHeadWebViewActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadUrl(AppConfig.ACTIVITY_URL);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mWebView.loadUrl("javascript:loadMoreData()");
  }

  @Override
  protected void addListeners() {
    super.addListeners();
  }

  @Override
  protected boolean baseShouldOverrideUrlLoading(WebView view, String url) {
    boolean isLoading = false;

    // A null url or the list address itself falls back to the base handling; everything else is
    // opened elsewhere and reported as handled.
    if (url != null && !url.equals(AppConfig.ACTIVITY_URL)) {
      Intent intent = new Intent(ActActivity.this, WebViewActivity.class);
      WebViewInfo webViewInfo = new WebViewInfo(getString(R.string.act_title), url);
      intent.putExtra(AppConstantNames.WEBVIEWINFO, webViewInfo);
      startActivity(intent);
      isLoading = true;
    } else {
      isLoading = super.baseShouldOverrideUrlLoading(view, url);
    }

    return isLoading;
  }
}
