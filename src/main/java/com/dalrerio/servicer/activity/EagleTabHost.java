package com.dalrerio.servicer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;

public class EagleTabHost extends BaseTabActivity{
	
	private TabHost mTabHost;
	private RadioGroup mRadioGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eagletabs);
	}
	
	private void init() {
		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec("Home").setIndicator("Home").setContent(new Intent(this, HomeActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("Discover").setIndicator("Discover").setContent(new Intent(this, DiscoverActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("Oldfriend").setIndicator("Oldfriend").setContent(new Intent(this, OldFriendActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("Mine").setIndicator("Mine").setContent(new Intent(this, MineActivity.class)));
	}

	@Override
	protected void findViews() {
		mRadioGroup = (RadioGroup)findViewById(R.id.eagleRadioGroup);
	}

	@Override
	protected void addListeners() {
		
		init();
		
		for(int i = 0; i < mRadioGroup.getChildCount(); i++) {
			mRadioGroup.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int cId = v.getId();
					
					for(int i = 0; i < mRadioGroup.getChildCount(); i++) {
						mRadioGroup.getChildAt(i).setBackgroundResource(R.drawable.tabs_radiobutton_click);
						if (cId == mRadioGroup.getChildAt(i).getId()) {
							mRadioGroup.getChildAt(i).setSelected(true);
						} else {
							mRadioGroup.getChildAt(i).setSelected(false);
						}
					}
					
					switch (cId) {
					case R.id.homeRadio:
						AppConstantNames.CURRENT_TABS_NAME = "Home";
						mTabHost.setCurrentTabByTag("Home");
						break;
					case R.id.discoverRadio:
						AppConstantNames.CURRENT_TABS_NAME = "Discover";
						mTabHost.setCurrentTabByTag("Discover");
						break;
					case R.id.oldfriendRadio:
						AppConstantNames.CURRENT_TABS_NAME = "Oldfriend";
						mTabHost.setCurrentTabByTag("Oldfriend");
						break;
					case R.id.mineRadio:
						AppConstantNames.CURRENT_TABS_NAME = "Mine";
						mTabHost.setCurrentTabByTag("Mine");
						break;
					default:
						break;
					}
				}
			});
		}
		
		if (AppConstantNames.CURRENT_TABS_NAME.equals("Home")) {
			mRadioGroup.getChildAt(0).performClick();
			mRadioGroup.getChildAt(0).setBackgroundResource(R.drawable.tabs_radiobutton_select);
		}
		
	}

}
