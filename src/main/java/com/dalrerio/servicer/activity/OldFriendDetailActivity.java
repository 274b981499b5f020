/*
 * Shows one friend's details in a web page. The OFriendInfo passed by OldFriendActivity sets the
 * title and fills the query string, and the stored servicer id and token are appended to it.
 */
package com.dalrerio.servicer.activity;

import android.os.Bundle;
import android.view.View;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.friend.OFriendInfo;

public class OldFriendDetailActivity extends BaseWebViewActivity{
	
	private OldFriendDetailActivity mActivity;
	private OFriendInfo info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is launched without this extra, info is null and the next line throws.
		info = (OFriendInfo) this.getIntent().getSerializableExtra(AppConstantNames.FRIENDINFO);
		mActivity = this;
		getHeaderLayout().setCenterTitle(info.getFamilyName());
		getHeaderLayout().getLeftImage().setImageResource(R.drawable.header_left);
		getHeaderLayout().getLeftText().setText(R.string.common_return);
		// flag carries the serviced amount, and Token is the stored login token.
		this.loadUrl(AppConfig.OLDFRIEND_DETAIL_URL + "?servicerId=" + sUtil.get(AppConstantNames.SERVICEID, "") + "&familyId=" + info.getFamilyId()  + "&flag=" + info.getServicedAmount() + "&serviceId=" + info.getServiceId() +"&Token=" + sUtil.get(AppConstantNames.TOKEN, ""));		
	}
	
	@Override
	protected void addListeners() {
		// super.addListeners runs first so the base web view listeners stay in place; only the
		// back button handler is replaced afterwards.
		super.addListeners();
		getHeaderLayout().getLeftLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
				mActivity.finish();
			}
			
		});
	}
}
