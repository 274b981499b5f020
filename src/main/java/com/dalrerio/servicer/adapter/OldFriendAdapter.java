/*
 * Fills each row of the friend list from one OFriendInfo. A row is inflated from oldfriend_item
 * only when none is recycled, and its views are cached in a ViewHolder kept as the tag. Every bind
 * resizes the image from the screen width and shows the dot only when isToDo is "1".
 */
package com.dalrerio.servicer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.servicer.EagleApplication;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.friend.OFriendInfo;
import com.dalrerio.servicer.util.DensityUtil;
import com.dalrerio.servicer.widget.RemoteImageView;

public class OldFriendAdapter extends ArrayListAdapter<OFriendInfo>{
	
	public OldFriendAdapter(Activity activity) {
		super(activity);
	} 
	
	public View getView(int position, View convertView, ViewGroup parent){
		
		ViewHolder holder;
		if(convertView == null){			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.oldfriend_item, null);
				
			holder = new ViewHolder();
			 
			holder.friendImage = (RemoteImageView)convertView.findViewById(R.id.itemImage);
			holder.familyName = (TextView)convertView.findViewById(R.id.itemText);
			holder.dotImage = (TextView)convertView.findViewById(R.id.dotImage);
	
			convertView.setTag(holder);  
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.friendImage.setImageUrl(getList().get(position).getImageUrl());
		//重设图片大小
		ViewGroup.LayoutParams params = holder.friendImage.getLayoutParams();  
		// Width is a third of the screen, and height is a third of the screen less 70dp. On a 1080
		// px screen where dip2px gives 210, that makes 360 by 290.
		params.width = EagleApplication.getInstance().getDisplayMetrics().widthPixels/3;  
		params.height = (EagleApplication.getInstance().getDisplayMetrics().widthPixels-DensityUtil.dip2px(mContext, 70))/3;  
		holder.friendImage.setLayoutParams(params);  
		holder.familyName.setText(getList().get(position).getFamilyName());
		// equals is called on the value itself, so isToDo must not be null.
		if(getList().get(position).getIsToDo().equals("1")){
			holder.dotImage.setVisibility(View.VISIBLE);
		}else{
			holder.dotImage.setVisibility(View.GONE);
		}
				
		return convertView;
	}
	
	public final class ViewHolder{  
        public RemoteImageView friendImage;  
        public TextView familyName;  
        public TextView dotImage;  
    }
}
