/*
 * List adapter for area rows that highlights one selected row: getView applies the selected or
 * normal background and the text size, and a click stores the row's position, redraws the list and
 * then calls the listener. Selection is held only as a position, with -1 meaning none, so
 * refilling the list does not change it.
 */
package com.dalrerio.servicer.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.simple.OSimpleTypeInfo;

import java.util.List;

/**
 * 服务地区列表（区、板块）的适配器。
 * The list is kept by reference, so a caller may refill it in place and call notifyDataSetChanged.
 */
public class DiscoverAreaAdapter extends BaseAdapter {

	private Context mContext;
	private List<OSimpleTypeInfo> mList;
	private int mSelectedBackgroundRes;
	private int mNormalBackgroundRes;
	/**
	 * -1 matches no row, so every row gets the normal background until a click or
	 * setSelectedPositionNoNotify.
	 */
	private int mSelectedPosition = -1;
	private float mTextSize = 14; // sp
	private OnItemClickListener mOnItemClickListener;

	public DiscoverAreaAdapter(Context context, List<OSimpleTypeInfo> list, int selectedBackgroundRes, int normalBackgroundRes) {
		mContext = context;
		mList = list;
		mSelectedBackgroundRes = selectedBackgroundRes;
		mNormalBackgroundRes = normalBackgroundRes;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows; getItem and getView assume it is non-null.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_area_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(mList.get(position).getName());
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		convertView.setBackgroundResource(position == mSelectedPosition ? mSelectedBackgroundRes : mNormalBackgroundRes);
		// The listener is set again on each bind because a recycled row view may now stand for a
		// different position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选中点击的行，再通知监听
				mSelectedPosition = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	/** 行文字大小，单位sp */
	public void setTextSize(float textSize) {
		mTextSize = textSize;
	}

	/** 设置选中行，不刷新列表 */
	public void setSelectedPositionNoNotify(int position) {
		// Only the field changes; the highlight appears after the caller calls
		// notifyDataSetChanged or the list next redraws.
		mSelectedPosition = position;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
