/*
 * Builds a screen shell in code: a header with a round head portrait, name, tips text and rating
 * bar is pinned to the top, and a caller-chosen content layout fills the space below it. The
 * constructor adds both parts before looking up the header's child views, so the getters return
 * views found in either inflated layout. Tapping the portrait opens MineInfoActivity.
 */
package com.dalrerio.servicer.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrerio.servicer.R;
import com.dalrerio.servicer.activity.MineInfoActivity;
import com.dalrerio.servicer.util.DensityUtil;

public class HeadPortraitHeaderLayout extends RelativeLayout {

    private RoundImageView mHeadPortrait;
    private TextView mNameText;
    private TextView mTipsText;
    private RatingBar mRatingBar;

    public HeadPortraitHeaderLayout(Context context, int contentLay ){
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LayoutParams rllH = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rllH.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Inflating with a null parent drops the root's XML layout params, so rllH decides how the
        // header sits.
        View arHeader = inflater.inflate(R.layout.head_portrait_header, null);

        // From API 19 (KitKat) up, the header gains 18 dp of extra top padding, converted to
        // pixels through DensityUtil, on top of whatever padding its layout sets.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            arHeader.setPadding(arHeader.getPaddingLeft(), arHeader.getPaddingTop() + DensityUtil.dip2px(getContext(), 18), arHeader.getPaddingRight(), arHeader.getPaddingBottom());
        }
        addView(arHeader, rllH);

        RoundImageView ivHead = (RoundImageView)arHeader.findViewById(R.id.head_portrait);
        ivHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(),MineInfoActivity.class);
                getContext().startActivity(intent);
            }
        });

        LayoutParams rct = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content's top edge is tied to the header's view id, so it starts where the header
        // ends.
        rct.addRule(RelativeLayout.BELOW, arHeader.getId());
        View arContent = inflater.inflate(contentLay, null);
        addView(arContent, rct);

        // Must run after both addView calls, because findViewById only searches views already
        // attached to this layout.
        findViews();
    }

    private void findViews(){

        mHeadPortrait = (RoundImageView)findViewById(R.id.head_portrait);
        mNameText = (TextView)findViewById(R.id.volunteerName);
        mTipsText = (TextView)findViewById(R.id.volunteerTips);
        mRatingBar = (RatingBar)findViewById(R.id.volunteerLevel);
    }

    public RoundImageView getHeadPortrait() {
        return mHeadPortrait;
    }

    public TextView getNameText() {
        return mNameText;
    }

    public TextView getTipsText() {
        return mTipsText;
    }

    public RatingBar getRatingBar() {
        return mRatingBar;
    }
}
