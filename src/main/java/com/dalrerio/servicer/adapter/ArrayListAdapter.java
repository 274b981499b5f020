/*
 * Base for list adapters that hold their rows in mList; subclasses build rows in getView and read
 * items through getList. setList and addList change the data and then call notifyDataSetChanged so
 * the attached list redraws.
 */
package com.dalrerio.servicer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrerio.servicer.util.CollectionUtil;

import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter{
	protected Activity mContext;
	protected List<T> mList;	
	
	public ArrayListAdapter(Activity context){
		mContext = context;
	}
	
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
	
	@Override
	public int getCount(){
		// When CollectionUtil.isNil reports the list as nil, the count is 0 and getItem returns
		// null.
		return !CollectionUtil.isNil(mList) ?  mList.size() : 0;
	}
	
	@Override
	public Object getItem(int position){
		return !CollectionUtil.isNil(mList) ? mList.get(position) : null;
	}
	
	@Override
	public long getItemId(int position){		
		return position;
	}
	
	public void setList(List<T> list){
		mList = list;
		notifyDataSetChanged();
	}
	
	public List<T> getList(){
		return mList;
	}
	
	/**
	 * Appends in place to the list given to setList, so setList must come first.
	 */
	public void addList(List<T> list){
		mList.addAll(list);
		notifyDataSetChanged();
	}
}
