/*
 * Shows the home page in the inherited web view. Its URL is HOME_URL plus the stored service id,
 * token and a fixed channel code. Any navigation to another URL opens WebViewActivity with the
 * trend title, and onResume calls the page's initData script each time the activity returns.
 */
package com.dalrerio.servicer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.webview.WebViewInfo;

public class HomeActivity extends BaseHeadWebViewActivity {
	
	@Override
	protected boolean baseShouldOverrideUrlLoading(WebView view, String url) {
		// The string must be built exactly as in onCreate, or the home page itself would be sent
		// to a new activity. Example: with id 42 and token t, only
		// HOME_URL?userId=42&Token=t&publishChannelCode=App_Bangyibang stays here.
		if (url != null && !url.equals(AppConfig.HOME_URL + "?userId=" + sUtil.get(AppConstantNames.SERVICEID, "") + "&Token=" + sUtil.get(AppConstantNames.TOKEN, "") + "&publishChannelCode=App_Bangyibang")){
			Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
			WebViewInfo webViewInfo = new WebViewInfo(getString(R.string.trend_title), url, true);
			intent.putExtra(AppConstantNames.WEBVIEWINFO, webViewInfo);
			startActivity(intent);
			return true;
		} else {
			return super.baseShouldOverrideUrlLoading(view, url);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl(AppConfig.HOME_URL + "?userId=" + sUtil.get(AppConstantNames.SERVICEID, "") + "&Token=" + sUtil.get(AppConstantNames.TOKEN, "") + "&publishChannelCode=App_Bangyibang");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mWebView.loadUrl("javascript:initData()");
	}

}
