/*
 * Builds each row of the discover search list from one ODiscoverSearchInfo held by
 * ArrayListAdapter. A row is inflated from discover_item only when none is recycled, its child
 * views are cached in a ViewHolder kept as the view's tag, and recycled rows reuse that holder.
 * Each call then fills every field from the item at the position, formatting the distance and
 * hiding the serviced count when it is zero.
 */
package com.dalrerio.servicer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.discover.search.ODiscoverSearchInfo;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.widget.RoundImageView;

import java.text.DecimalFormat;
import java.text.MessageFormat;

public class DiscoverSearchAdapter extends ArrayListAdapter<ODiscoverSearchInfo>{
	
	public DiscoverSearchAdapter(Activity activity) {
		super(activity);
	} 

	
	public View getView(int position, View convertView, ViewGroup parent){
		
		ViewHolder holder;
		// A null convertView means no row can be reused, so one is inflated and its views looked
		// up once.
		if(convertView == null){			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_item, null);
				
			holder = new ViewHolder();
			 
	        holder.familyImage = (RoundImageView)convertView.findViewById(R.id.familyImage);
	        holder.familyName = (TextView)convertView.findViewById(R.id.familyName);
	        holder.serviceUserAmount = (TextView)convertView.findViewById(R.id.serviceUserAmount);
	        holder.distance = (TextView)convertView.findViewById(R.id.distance);
	        holder.visitTime = (TextView)convertView.findViewById(R.id.visitTime);
	        holder.servicedAmount = (TextView)convertView.findViewById(R.id.servicedAmount);
	        holder.dialect = (TextView)convertView.findViewById(R.id.dialect);		
	        holder.serviceArea = (TextView)convertView.findViewById(R.id.serviceArea);
	
			convertView.setTag(holder);  
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.familyImage.setImageUrl(getList().get(position).getImageUrl());
		holder.familyName.setText(getList().get(position).getFamilyName());
		holder.serviceUserAmount.setText(getList().get(position).getServiceUserAmount()+mContext.getString(R.string.header_people));
		// Distance arrives as a numeric string. Below 2000 it shows with M, otherwise divided by
		// 1000 with KM, both to at most two decimals: 1234.5 gives <1234.5 M, and 3456 gives <3.46
		// KM. When StringUtil.isNotNil rejects it, a dash shows instead.
		if(StringUtil.isNotNil(getList().get(position).getDistance())){
			float distanceTemp = Float.parseFloat(getList().get(position).getDistance());
			DecimalFormat decimalFormat=new DecimalFormat("#.##");
			if(distanceTemp < 2000){
				holder.distance.setText("<"+decimalFormat.format(distanceTemp)+" M");
			}else{
				holder.distance.setText("<"+decimalFormat.format(distanceTemp/1000f)+" KM");
			}
		}else{
			holder.distance.setText("——");
		}
		holder.visitTime.setText(getList().get(position).getVisitTime());
		
		// The serviced count must parse as an int. Above zero it is shown through the
		// discover_servicedAmount_text pattern; otherwise the view is set to GONE.
		int servicedAmountTemp = Integer.parseInt(getList().get(position).getServicedAmount());
		if(servicedAmountTemp > 0){
			holder.servicedAmount.setVisibility(View.VISIBLE);
			holder.servicedAmount.setText(MessageFormat.format(mContext.getString(R.string.discover_servicedAmount_text), servicedAmountTemp));
		} else {
			holder.servicedAmount.setVisibility(View.GONE);
		}
		holder.dialect.setText(getList().get(position).getDialect());
		holder.serviceArea.setText(getList().get(position).getServiceArea());
			
		return convertView;
	}
	
	public final class ViewHolder{  
        public RoundImageView familyImage;  
        public TextView familyName;  
        public TextView serviceUserAmount;  
        public TextView distance;  
        public TextView visitTime; 
        public TextView servicedAmount;
        public TextView dialect;
        public TextView serviceArea; 
    }
}
