/*
 * Shows four activities as tabs of a TabHost and switches between them from the children of a
 * RadioGroup. A click on any radio child marks only that child selected, stores the matching tab
 * name in the shared static AppConstantNames.CURRENT_TABS_NAME and selects the tab with that tag.
 * During setup, if the stored name is the home tab, the first child is clicked in code so that the
 * same handler runs.
 */
package com.dalrerio.servicer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;

public class EagleTabHost extends BaseTabActivity{
	
	/**
	 * Filled by init with four tabs whose tags and indicator labels are the same AppConstantNames
	 * values that the click handler later passes to setCurrentTabByTag.
	 */
	private TabHost mTabHost;
	private RadioGroup mRadioGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eagletabs);
	}
	
	private void init() {
		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec(AppConstantNames.TABS_HOME).setIndicator(AppConstantNames.TABS_HOME).setContent(new Intent(this, HomeActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(AppConstantNames.TABS_DISCOVER).setIndicator(AppConstantNames.TABS_DISCOVER).setContent(new Intent(this, DiscoverActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(AppConstantNames.TABS_OLDFRIEND).setIndicator(AppConstantNames.TABS_OLDFRIEND).setContent(new Intent(this, OldFriendActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec(AppConstantNames.TABS_MINE).setIndicator(AppConstantNames.TABS_MINE).setContent(new Intent(this, MineActivity.class)));
	}

	@Override
	protected void findViews() {
		mRadioGroup = (RadioGroup)findViewById(R.id.eagleRadioGroup);
	}

	@Override
	protected void addListeners() {
		
		// Tabs are added here, before any listener can call setCurrentTabByTag. This method also
		// needs mRadioGroup, so findViews must have run first.
		init();
		
		for(int i = 0; i < mRadioGroup.getChildCount(); i++) {
			mRadioGroup.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int cId = v.getId();
					
					for(int i = 0; i < mRadioGroup.getChildCount(); i++) {
						// Every child gets the same click background, so only setSelected tells
						// the chosen child apart.
						mRadioGroup.getChildAt(i).setBackgroundResource(R.drawable.tabs_radiobutton_click);
						if (cId == mRadioGroup.getChildAt(i).getId()) {
							mRadioGroup.getChildAt(i).setSelected(true);
						} else {
							mRadioGroup.getChildAt(i).setSelected(false);
						}
					}
					
					switch (cId) {
					case R.id.homeRadio:
						AppConstantNames.CURRENT_TABS_NAME = AppConstantNames.TABS_HOME;
						mTabHost.setCurrentTabByTag(AppConstantNames.TABS_HOME);
						break;
					case R.id.discoverRadio:
						AppConstantNames.CURRENT_TABS_NAME = AppConstantNames.TABS_DISCOVER;
						mTabHost.setCurrentTabByTag(AppConstantNames.TABS_DISCOVER);
						break;
					case R.id.oldfriendRadio:
						AppConstantNames.CURRENT_TABS_NAME = AppConstantNames.TABS_OLDFRIEND;
						mTabHost.setCurrentTabByTag(AppConstantNames.TABS_OLDFRIEND);
						break;
					case R.id.mineRadio:
						AppConstantNames.CURRENT_TABS_NAME = AppConstantNames.TABS_MINE;
						mTabHost.setCurrentTabByTag(AppConstantNames.TABS_MINE);
						break;
					default:
						break;
					}
				}
			});
		}
		
		if (AppConstantNames.CURRENT_TABS_NAME.equals(AppConstantNames.TABS_HOME)) {
			mRadioGroup.getChildAt(0).performClick();
			// This runs after performClick because the handler resets every child's background; in
			// the reverse order the select background would be overwritten.
			mRadioGroup.getChildAt(0).setBackgroundResource(R.drawable.tabs_radiobutton_select);
		}
		
	}

}
