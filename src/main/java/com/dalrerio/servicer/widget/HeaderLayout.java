/*
 * Wraps any content layout under a shared title bar. The constructor inflates R.layout.header at
 * the top, inflates the given layout below it, and then caches the bar's left, center and right
 * views. The setters write text into those cached views and the getters hand them out, so all of
 * them depend on findViews having run in the constructor. The sub-title starts hidden.
 */
package com.dalrerio.servicer.widget;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrerio.servicer.R;
import com.dalrerio.servicer.util.DensityUtil;

public class HeaderLayout  extends RelativeLayout {

    public ImageView mLeftImage;
    public TextView mLeftText;
    public TextView mCenterText;
    public TextView mSubCenterText;
    public ImageView mCenterImage;
    public ImageView mRightImage;
    public TextView mRightText;

    public HeaderLayout(Context context, int contentLay) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LayoutParams rllH = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rllH.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // With a null parent, the header's own root layout params are ignored and rllH applies
        // instead.
        View arHeader = inflater.inflate(R.layout.header, null);

        // On API 19 and later the bar's top padding grows by 18 dp, and its existing left, right
        // and bottom padding is kept.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            arHeader.setPadding(arHeader.getPaddingLeft(), arHeader.getPaddingTop() + DensityUtil.dip2px(getContext(), 18), arHeader.getPaddingRight(), arHeader.getPaddingBottom());
        }

        addView(arHeader, rllH);

        LayoutParams rct = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Places the content directly below the header's view id, filling the rest of the parent.
        rct.addRule(RelativeLayout.BELOW, arHeader.getId());
        View arContent = inflater.inflate(contentLay, null);
        addView(arContent, rct);

        // The lookups run last because findViewById only sees the header and content once both are
        // added.
        findViews();

    }

    private void findViews(){

        mLeftImage = (ImageView)findViewById(R.id.leftImage);
        mLeftText = (TextView)findViewById(R.id.leftText);
        mCenterText = (TextView)findViewById(R.id.centerText);
        mRightImage = (ImageView)findViewById(R.id.rightImage);
        mRightText = (TextView)findViewById(R.id.rightText);
        mCenterImage = (ImageView)findViewById(R.id.centerImage);
        mSubCenterText = (TextView)findViewById(R.id.subCenterText);
        // Hidden from the start, and the setSubCenterTitle methods only set text, so a caller must
        // also make getSubCenterText() visible to show it.
        mSubCenterText.setVisibility(View.GONE);
    }

    public void setCenterTitle(String title){
        // SPANNABLE buffering lets callers cast getText() to Spannable and style parts of the
        // title afterwards; every title setter here uses it.
        mCenterText.setText(title, TextView.BufferType.SPANNABLE);
    }

    /**
     * The int overload takes a string resource id, not a number to print.
     */
    public void setCenterTitle(int title){
        mCenterText.setText(title, TextView.BufferType.SPANNABLE);
    }

    public void setSubCenterTitle(String title){
        mSubCenterText.setText(title, TextView.BufferType.SPANNABLE);
    }

    public void setSubCenterTitle(int title){
        mSubCenterText.setText(title, TextView.BufferType.SPANNABLE);
    }

    public void setLeftTitle(String title){
        mLeftText.setText(title, TextView.BufferType.SPANNABLE);
    }

    public void setLeftTitle(int title){
        mLeftText.setText(title, TextView.BufferType.SPANNABLE);
    }

    public void setRightTitle(String title){
        mRightText.setText(title, TextView.BufferType.SPANNABLE);
    }

    public void setRightTitle(int title){
        mRightText.setText(title, TextView.BufferType.SPANNABLE);
    }

    public ImageView getLeftImage() {
        return mLeftImage;
    }

    public TextView getLeftText() {
        return mLeftText;
    }

    public ImageView getCenterImage() {
        return mCenterImage;
    }

    public TextView getCenterText() {
        return mCenterText;
    }

    public ImageView getRightImage() {
        return mRightImage;
    }

    public TextView getRightText() {
        return mRightText;
    }

    public  TextView getSubCenterText(){
        return mSubCenterText;
    }

    public LinearLayout getLeftLayout(){

        // Returns the view that directly contains leftImage; the cast requires the header layout
        // to wrap it in a LinearLayout, and throws ClassCastException otherwise.
        return (LinearLayout)mLeftImage.getParent();
    }

    public LinearLayout getRightLayout(){

        return (LinearLayout)mRightImage.getParent();
    }
}
