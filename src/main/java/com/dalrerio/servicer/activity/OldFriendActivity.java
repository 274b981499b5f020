/*
 * Shows a paged grid of friends fetched by FriendTask and driven by the pull-to-refresh view.
 * Pulling the header reloads from the first page, and pulling the footer appends the next page.
 * Paging uses waterLevel as a cursor: it holds the familyId of the last item received, a header
 * refresh resets it, and every request sends it. Tapping a cell passes that item to
 * OldFriendDetailActivity.
 */
package com.dalrerio.servicer.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.adapter.OldFriendAdapter;
import com.dalrerio.servicer.dto.Result;
import com.dalrerio.servicer.dto.friend.FriendInfo;
import com.dalrerio.servicer.dto.friend.OFriendInfo;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.dalrerio.servicer.widget.refreshview.XRefreshView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OldFriendActivity extends BaseActivity{

	private OldFriendActivity mActivity;
	private OldFriendAdapter adapter;
	private GridView mGridView;
	private XRefreshView mXRefreshView;
	/**
	 * Paging cursor. It is null before any load, empty for a first-page request, and otherwise
	 * holds the last received familyId.
	 */
	private String waterLevel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseHeadContentView(R.layout.oldfriend);
		mActivity = this;
		adapter = new OldFriendAdapter(mActivity);
		// findViews must already have assigned mGridView and mXRefreshView at this point, or these
		// calls throw NullPointerException.
		mGridView.setAdapter(adapter);
		mXRefreshView.setPullRefreshEnable(true);
		mXRefreshView.setPullLoadEnable(true);
		mXRefreshView.setAutoRefresh(true);
		mXRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener(){

			@Override
			public void onRefresh() {
				// Each pull waits 2000 ms before starting the task, then stops the animation at
				// once. onPostExecute stops it again when the reply arrives.
				new Handler().postDelayed(new Runnable(){

		            @Override
		            public void run() {
		                // 更新数据
		            	new FriendTask(AppConstantNames.REFRESHVIEWHEADER).execute();
		                mXRefreshView.stopRefresh();
		            }
		        }, 2000);
			}

			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable(){

		            @Override
		            public void run() {
		                // 更新数据
		            	new FriendTask(AppConstantNames.REFRESHVIEWFOOTER).execute();
		                mXRefreshView.stopLoadMore();
		            }
		        }, 2000);
			}

			@Override
			public void onRelease(float direction) {
				
			}
			
		});
	}

	@Override
	protected void findViews() {
		mGridView = (GridView) findViewById(R.id.gridView);
		mXRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
	}

	@Override
	protected void addListeners() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mainIntent = new Intent(mActivity, OldFriendDetailActivity.class);
				// The OFriendInfo at the tapped position travels as a serializable extra.
				// OldFriendDetailActivity reads it under the same key.
				mainIntent.putExtra(AppConstantNames.FRIENDINFO, adapter.getList().get(position));
				mActivity.startActivity(mainIntent);
			}
			
		});
	}
	
	private class FriendTask extends AsyncTask<Void, EagleException, String>{

		private String refreshType;
		
		public FriendTask(String _refreshType){
			refreshType = _refreshType;
			// The reset happens in the constructor, on the UI thread, before doInBackground reads
			// waterLevel, so a header refresh always asks for the first page.
			if(refreshType.equals(AppConstantNames.REFRESHVIEWHEADER)){
				waterLevel = "";
			}
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String result = null; 
			try {
				// isNil sends a null or empty cursor the same way, so the very first load and a
				// reset both request the first page.
				result = HttpUtil.getRequestByToken(AppConfig.FRIEND_URL, GsonUtil.beanToGson(new FriendInfo(sUtil.get(AppConstantNames.SERVICEID, ""), StringUtil.isNil(waterLevel)?"":waterLevel)) );
			} catch (EagleException e) {
				e.printStackTrace();
				this.publishProgress(e);
				result = null;
			}
			return result;
		}
		
		 @Override
		protected void onPreExecute() {
			 super.onPreExecute();
		} 

		@Override
		protected void onPostExecute(String result) {
			if(StringUtil.isNotNil(result)){
				Result rst = GsonUtil.gsonToBean(result, Result.class);
				if(rst.getCode().equals(AppConstantNames.SUCCESS)){
					Type listType = new TypeToken<ArrayList<OFriendInfo>>(){}.getType();
					// The value field is turned back into JSON with toString and parsed as a list
					// of OFriendInfo.
					List<OFriendInfo> friend = GsonUtil.gsonToBean(rst.getValue().toString(), listType);
					if(refreshType.equals(AppConstantNames.REFRESHVIEWHEADER)){
						// A header refresh replaces the adapter's list; a footer load appends to
						// it.
						adapter.setList(friend);
						mXRefreshView.stopRefresh();
					}else{
						adapter.addList(friend);
						mXRefreshView.stopLoadMore();
					}
					// Example: a page of three friends sets waterLevel to the third friend's
					// familyId, and the next footer load asks for items after it. An empty page
					// leaves the cursor unchanged and only shows a hint.
					if(friend.size() > 0){
						waterLevel = friend.get(friend.size()-1).getFamilyId();
					}else{
						// An empty footer page means everything is loaded, while an empty header
						// page means there is no data at all.
						if(refreshType.equals(AppConstantNames.REFRESHVIEWFOOTER)){
							ToastUtil.showDefaultToast(mActivity, R.string.xrefreshview_hint_all);
						}else{
							ToastUtil.showDefaultToast(mActivity, R.string.xrefreshview_hint_nodata);
						}
					}
				}else{
					ToastUtil.showDefaultToast(mActivity, rst.getValue().toString());
				}
			}
			super.onPostExecute(result);
		}
		 
		@Override
		protected void onProgressUpdate(EagleException... values) {
			super.onProgressUpdate(values);
			ToastUtil.showDefaultToastLong(mActivity, values[0].getMessage());
		}
	}
}
