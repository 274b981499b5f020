/*
 * Shows a paged list of search results, filtered by a service-area tab, a filter panel and the
 * device position. onCreate builds the tab bar and list, then starts a location client. The first
 * fix of GPS, network or offline type shows the address, stores latitude and longitude, stops the
 * client and triggers a refresh. Pull-to-refresh and pull-to-load each run a SearchTask after 2
 * seconds. A refresh clears waterLevel and replaces the list. A load-more sends the waterLevel
 * saved from the last item of the previous page and appends the results. Picking a different area
 * or confirming the filter also triggers a refresh, and tapping a row opens DiscoverDetailActivity
 * with that item.
 */
package com.dalrerio.servicer.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.adapter.DiscoverSearchAdapter;
import com.dalrerio.servicer.dto.Result;
import com.dalrerio.servicer.dto.discover.search.DiscoverSearchInfo;
import com.dalrerio.servicer.dto.discover.search.ODiscoverSearchInfo;
import com.dalrerio.servicer.dto.simple.OSimpleTypeInfo;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.dalrerio.servicer.widget.DiscoverAreaView;
import com.dalrerio.servicer.widget.DiscoverFilterView;
import com.dalrerio.servicer.widget.ExpandTabView;
import com.dalrerio.servicer.widget.refreshview.XRefreshView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DiscoverActivity extends BaseActivity {

    private DiscoverActivity mActivity;
    private ExpandTabView mExpandTabView;//工具条
    private DiscoverAreaView mDiscoverAreaView;//需要填充的页面(服务地区)
    private DiscoverFilterView mDiscoverFilterView;//需要填充的页面(筛选)

    private TextView mLocationText;
    private XRefreshView mXRefreshView;
    private ListView mListView;
    private DiscoverSearchAdapter adapter;

    /**
     * Paging cursor. It is empty or null for the first page, otherwise it holds the waterLevel of
     * the last item received. SearchTask sends it as an empty string when unset.
     */
    private String waterLevel;
    public LocationClient mLocationClient = null;
    public BDLocationListener mBdLocationListener = new MyLocationListener();
    private String longitude;//经度
    private String latitude;//纬度

    /**
     * Id of the chosen service area. It stays null until the user picks one, and is sent as an
     * empty string until then.
     */
    private String servicerArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        setBaseHeadContentView(R.layout.discover);

        initExpandTabView();

        //定位
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(mBdLocationListener);//注册监听函数

        initLocation();
        // Started only after the listener is registered and the options are set, so the first fix
        // reaches MyLocationListener with those options.
        mLocationClient.start();

        adapter = new DiscoverSearchAdapter(mActivity);
        mListView.setAdapter(adapter);

        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setAutoRefresh(false);//回弹到刷新的高度时是否自动刷新
        mXRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // The search waits 2 seconds, and the header stays in its refreshing state until
                // SearchTask's onPostExecute stops it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //下拉刷新，列表是重置状态。
                        new SearchTask(AppConstantNames.REFRESHVIEWHEADER).execute();
                    }
                }, 2000);

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onLoadMore() {
                // Same 2-second delay as refresh. The footer keeps loading until onPostExecute
                // calls stopLoadMore.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //上拉加载，列表是保持状态。
                        new SearchTask(AppConstantNames.REFRESHVIEWFOOTER).execute();
                    }
                }, 2000);
            }
        });
    }

    private void initExpandTabView() {
        // Panels and titles pair by index: the area view takes the first string of
        // discover_filter_type and the filter view the second. That array therefore needs at least
        // two entries.
        ArrayList<View> mViewArray = new ArrayList<>();//这里放上拉的图层
        mViewArray.add(mDiscoverAreaView);
        mViewArray.add(mDiscoverFilterView);

        ArrayList<String> mTextArray = new ArrayList<String>();
        for (String str : getResources().getStringArray(R.array.discover_filter_type)) {
            mTextArray.add(str);
        }
        mExpandTabView.setValue(mTextArray, mViewArray);//value是head
        mExpandTabView.setTitle(mTextArray.get(0), 0); //初始化
        mExpandTabView.setTitle(mTextArray.get(1), 1); //初始化
    }

    @Override
    protected void findViews() {
        mExpandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        mLocationText = (TextView) findViewById(R.id.locationText);
        mListView = (ListView) findViewById(R.id.listView);
        mXRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);

        // The two dropdown panels are built in code rather than found in the layout, and they must
        // exist before initExpandTabView hands them to the tab bar.
        mDiscoverAreaView = new DiscoverAreaView(this);//服务地区
        mDiscoverFilterView = new DiscoverFilterView(this);//筛选
    }

    @Override
    protected void addListeners() {
        //ListView条目点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mainIntent = new Intent(mActivity, DiscoverDetailActivity.class);
                // position indexes the adapter's list directly. The tapped item is passed to the
                // detail screen as a serializable extra.
                mainIntent.putExtra(AppConstantNames.DISCOVERSEARCHINFO, adapter.getList().get(position));
                mActivity.startActivity(mainIntent);
            }
        });

        //服务地区选择
        mDiscoverAreaView.setOnSelectListener(new DiscoverAreaView.OnSelectListener() {
            @Override
            public void getValue(OSimpleTypeInfo oSimpleTypeInfo) {
                // The panel is closed and the id stored every time. A refresh starts only when the
                // picked name differs from the current first tab title, so picking the same area
                // again changes nothing on screen.
                mExpandTabView.onPressBack();

                servicerArea = oSimpleTypeInfo.getId();
                if (!mExpandTabView.getTitle(0).equals(oSimpleTypeInfo.getName())) {
                    mExpandTabView.setTitle(oSimpleTypeInfo.getName(), 0);

                    mXRefreshView.startRefresh();
                }
            }
        });
        //筛选部分的
        mDiscoverFilterView.setOnSureClickListener(new DiscoverFilterView.OnSureClickListener() {
            @Override
            public void onClick(View v) {
                mExpandTabView.onPressBack();

                mXRefreshView.startRefresh();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // onPressBack returns false when no panel was open, and only then does Back leave the
        // screen. Otherwise it just closes the open panel.
        if (!mExpandTabView.onPressBack()) {
            finish();
        }
    }

    //定位模块
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        //高精度定位
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        //定位间隔
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        //需要打开GPS，才有坐标。
        option.setOpenGps(true);
        //每次地更新要true
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        /*
        * 可选，设置是否收集Crash信息，默认收集，即参数为false
        */
        option.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(option);
    }

    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes of any other type are ignored and the client keeps running, so no refresh is
            // started from here until a usable fix arrives.
            if (location.getLocType() == BDLocation.TypeGpsLocation ||
                    location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
                mLocationText.setText(location.getAddrStr());//更新地址到视图
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());

                // The position is taken once per screen. Later searches, including load-more,
                // reuse these coordinates.
                mLocationClient.stop();

                mXRefreshView.startRefresh();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Covers the case where no usable fix arrived and the listener never stopped the client.
        if (mLocationClient != null) mLocationClient.stop();//退出时销毁定位
    }

    /**
     * One search request. refreshType decides whether the header or the footer is stopped and
     * whether results replace or extend the list. A request error is shown as a long toast through
     * onProgressUpdate, and the task then returns null.
     */
    private class SearchTask extends AsyncTask<Void, EagleException, String> {

        private String refreshType;

        public SearchTask(String _refreshType) {
            this.refreshType = _refreshType;
            // The reset happens in the constructor, on the UI thread before execute, so a
            // pull-to-refresh always asks for the first page.
            if (refreshType.equals(AppConstantNames.REFRESHVIEWHEADER)) waterLevel = "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The fields are read on the background thread when the request is built. The
                // checkboxes become "3" or empty and "true" or "false", and any unset position,
                // area or cursor is sent as an empty string.
                String response = HttpUtil.getRequestByToken(AppConfig.DISCOVER_SEARCH_URL,
                        GsonUtil.beanToGson(new DiscoverSearchInfo(
                                StringUtil.isNil(longitude) ? "" : longitude,
                                StringUtil.isNil(latitude) ? "" : latitude,
                                mDiscoverFilterView.getDialectCode(),
                                mDiscoverFilterView.getThreeDayCheckBox().isChecked() ? "3" : "",
                                StringUtil.isNil(servicerArea) ? "" : servicerArea,
                                mDiscoverFilterView.getOldFriendCheckBox().isChecked() ? "true" : "false",
                                sUtil.get(AppConstantNames.SERVICEID, ""),
                                StringUtil.isNil(waterLevel) ? "" : waterLevel)
                        ));
                return response;
            } catch (EagleException e) {
                e.printStackTrace();
                publishProgress(e);
            }
            // A null result makes onPostExecute only stop the header or footer, with no list
            // change.
            return null;
        }

        @Override
        protected void onProgressUpdate(EagleException... values) {
            super.onProgressUpdate(values);

            ToastUtil.showDefaultToastLong(mActivity, values[0].getMessage());
        }

        @Override
        protected void onPostExecute(String response) {
            // The header or footer goes back whether or not the search succeeded.
            if (refreshType.equals(AppConstantNames.REFRESHVIEWHEADER)) {
                mXRefreshView.stopRefresh();
            } else {
                mXRefreshView.stopLoadMore();
            }
            // A null or empty response skips parsing, so the list and waterLevel stay as they
            // were.
            if (StringUtil.isNotNil(response)) {
                Result result = GsonUtil.gsonToBean(response, Result.class);
                // The code is compared to SUCCESS ("Sucess"). Any other code shows value as the
                // toast message.
                if (result.getCode().equals(AppConstantNames.SUCCESS)) {
                    // value is turned back into a string and parsed again as a list of
                    // ODiscoverSearchInfo.
                    List<ODiscoverSearchInfo> infos = GsonUtil.gsonToBean(result.getValue().toString(), new TypeToken<ArrayList<ODiscoverSearchInfo>>() {}.getType());
                    if (refreshType.equals(AppConstantNames.REFRESHVIEWHEADER)) {
                        adapter.setList(infos);
                    } else {
                        adapter.addList(infos);
                    }
                    // An empty page leaves waterLevel unchanged. On load-more it shows the
                    // all-loaded hint. On refresh the list has already been replaced by the empty
                    // result, and the no-data hint is shown.
                    if (infos.size() > 0) {
                        //记录最后一条数据的水平值，用于下一次查询
                        waterLevel = infos.get(infos.size() - 1).getWaterLevel();
                    } else {
                        if (refreshType.equals(AppConstantNames.REFRESHVIEWFOOTER)) {
                            ToastUtil.showDefaultToast(mActivity, R.string.xrefreshview_hint_all);
                        } else {
                            ToastUtil.showDefaultToast(mActivity, R.string.xrefreshview_hint_nodata);
                        }
                    }
                } else {
                    ToastUtil.showDefaultToast(mActivity, result.getValue().toString());
                }
            }
            super.onPostExecute(response);
        }
    }
}
