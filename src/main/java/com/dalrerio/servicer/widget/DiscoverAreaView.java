/*
 * Builds a two-column area picker: it inflates its layout, starts a background fetch of the area
 * tree at construction, then fills a left list of top-level regions and a right list of plates for
 * the selected region. Each region's children are flattened into a list stored in a SparseArray
 * under the region's index. Tapping a region copies that list into the one plate list backing the
 * right adapter. A choice goes to OnSelectListener when a plate is tapped, or when a tapped region
 * has no plates. getShowItem returns the last chosen or preselected item and stays null until a
 * load sets it.
 */
package com.dalrerio.servicer.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.adapter.DiscoverAreaAdapter;
import com.dalrerio.servicer.dto.Result;
import com.dalrerio.servicer.dto.area.OTreeResultInfo;
import com.dalrerio.servicer.dto.simple.OSimpleTypeInfo;
import com.dalrerio.servicer.util.CollectionUtil;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * ClassName: DiscoverAreaView
 * 
 */
public class DiscoverAreaView extends LinearLayout {

	/**
	 * Parsed server tree: each element's getParentData is a region, and its getData children
	 * supply that region's plates.
	 */
	private List<OTreeResultInfo> oTreeResultInfos;
	/**
	 * Kept in the same order as oTreeResultInfos, so a position in this list is also the key into
	 * platesData.
	 */
	private ArrayList<OSimpleTypeInfo> regions = new ArrayList<OSimpleTypeInfo>();
	/**
	 * The single list instance given to the plate adapter; it is cleared and refilled in place
	 * rather than replaced, so notifyDataSetChanged makes the adapter show the new region's
	 * plates.
	 */
	private LinkedList<OSimpleTypeInfo> plateItem = new LinkedList<OSimpleTypeInfo>();

	private ListView regionListView;
	private ListView plateListView;

	private DiscoverAreaAdapter regionListViewAdapter;
	private DiscoverAreaAdapter plateListViewAdapter;
	/**
	 * Keys run 0..n-1 with no gaps, and a region without children maps to an empty list rather
	 * than a missing key.
	 */
	private SparseArray<LinkedList<OSimpleTypeInfo>> platesData = new SparseArray<LinkedList<OSimpleTypeInfo>>();
	private OnSelectListener mOnSelectListener;

	private OSimpleTypeInfo mShowItem;
	/**
	 * Initial region and plate indices, both 0; they preselect and scroll the lists once data
	 * arrives.
	 */
	private int mRegionPosition = 0;
	private int mPlatePosition = 0;

	public DiscoverAreaView(Context context) {
		super(context);
		init(context);
	}

	public DiscoverAreaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.discover_area, this, true);
		regionListView = (ListView) findViewById(R.id.regionListView);
		plateListView = (ListView) findViewById(R.id.plateListView);
		setBackgroundColor(Color.WHITE);
		// The lists stay empty until onPostExecute runs on the UI thread with the response.
		new LoadAreaTask().execute();
	}

	public OSimpleTypeInfo getShowItem() {
		return mShowItem;
	}

	protected class LoadAreaTask extends
			AsyncTask<Void, EagleException, String> {

		@Override
		protected String doInBackground(Void... params) {

			String resultStr = null;
			try {
				resultStr = HttpUtil
						.getRequest(AppConfig.AREA_URL, "");
			} catch (EagleException e) {
				e.printStackTrace();
				// Sends the error to onProgressUpdate for a toast; resultStr stays null, so
				// onPostExecute builds nothing.
				publishProgress(e);
			}
			return resultStr;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringUtil.isNotNil(result)) {
				Result resultFront = GsonUtil.gsonToBean(result, Result.class);
				if (resultFront.getCode().equals(AppConstantNames.SUCCESS)) {
					oTreeResultInfos = GsonUtil.gsonToBean(resultFront
							.getValue().toString(),
							new TypeToken<ArrayList<OTreeResultInfo>>() {
							}.getType());

					for (int i = 0; i < oTreeResultInfos.size(); i++) {
						regions.add(oTreeResultInfos.get(i).getParentData());
						LinkedList<OSimpleTypeInfo> tItem = new LinkedList<OSimpleTypeInfo>();
						if (CollectionUtil.isNotNil(oTreeResultInfos.get(i)
								.getData())) {
							for (OTreeResultInfo info : oTreeResultInfos.get(i)
									.getData()) {
								tItem.add(info.getParentData());
							}
						}
						// Because keys are consecutive from 0, platesData.size() equals the region
						// count, which the position checks below rely on.
						platesData.put(i, tItem);
					}

					regionListViewAdapter = new DiscoverAreaAdapter(
							getContext(), regions,
							R.drawable.discover_region_item_selected,
							R.drawable.discover_eara_item_selector);
					regionListViewAdapter.setTextSize(16);
					regionListViewAdapter.setSelectedPositionNoNotify(mRegionPosition);
					regionListView.setAdapter(regionListViewAdapter);

					regionListViewAdapter
							.setOnItemClickListener(new DiscoverAreaAdapter.OnItemClickListener() {

								@Override
								public void onItemClick(View view, int position) {
									if (position < platesData.size()) {
										plateItem.clear();
										plateItem.addAll(platesData
												.get(position));
										// plateListViewAdapter is assigned further down in this
										// same callback, before any tap can reach this handler.
										plateListViewAdapter
												.notifyDataSetChanged();
									}
									// A region without plates is itself the final choice: tapping
									// region 2 with an empty child list reports regions.get(2) at
									// once; otherwise the user goes on to pick a plate.
									if (CollectionUtil.isNil(platesData
											.get(position))) {
										mShowItem = regions.get(position);
										if (mOnSelectListener != null)
											mOnSelectListener.getValue(mShowItem);
									}
								}
							});
					// Seeds the plate list with the preselected region's plates before the plate
					// adapter is created.
					if (mRegionPosition < platesData.size()) {
						plateItem.addAll(platesData.get(mRegionPosition));
					}
					plateListViewAdapter = new DiscoverAreaAdapter(
							getContext(), plateItem,
							R.drawable.discover_item_selected,
							R.drawable.discover_plate_item_selector);

					plateListViewAdapter.setTextSize(14);
					plateListViewAdapter.setSelectedPositionNoNotify(mPlatePosition);
					plateListView.setAdapter(plateListViewAdapter);
					plateListViewAdapter
							.setOnItemClickListener(new DiscoverAreaAdapter.OnItemClickListener() {
								@Override
								public void onItemClick(View view, int position) {
									mShowItem = plateItem.get(position);
									if (mOnSelectListener != null)
										mOnSelectListener.getValue(mShowItem);
								}
							});
					// Sets the preselected plate as the shown item without notifying the listener.
					if (mPlatePosition < plateItem.size()) {
						mShowItem = plateItem.get(mPlatePosition);
					}
					regionListView.setSelection(mRegionPosition);
					plateListView.setSelection(mPlatePosition);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(EagleException... values) {
			
			super.onProgressUpdate(values);
			ToastUtil.showDefaultToastLong(getContext(), values[0].getMessage());
		}
	}

	public interface OnSelectListener {
		public void getValue(OSimpleTypeInfo info);
	}

	public void setOnSelectListener(OnSelectListener mOnSelectListener) {
		this.mOnSelectListener = mOnSelectListener;
	}
}
