package com.dalrerio.servicer.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AbstractAdapter extends BaseAdapter{
	protected Activity mContext;
	protected Object[] mArray;	
	private AbstractAdapter self;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				switch(msg.what){
				case 0:
					self.notifyDataSetChanged();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}catch(Exception e){
			}
		}	
	};
	
	public AbstractAdapter(Activity context){
		mContext = context;
		self = this;
	}
	
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
	
	@Override
	public int getCount(){
		// Reports an effectively endless count so the list keeps scrolling; getItem wraps the
		// position back onto mArray. With no items yet there is no row to build.
		return (mArray == null || mArray.length == 0) ? 0 : Integer.MAX_VALUE;
	}
	
	@Override
	public Object getItem(int position){		
		// mArray must be set and non-empty first. With 3 items, position 7 maps to index 1.
		return mArray[position % mArray.length];
	}
	
	@Override
	public long getItemId(int position){		
		return position;
	}
	
	public void setArray(Object[] array){
		mArray = array;
		notifyDataSetChanged();
	}
	
	public Object[] getArray(){
		return mArray;
	}	
}
