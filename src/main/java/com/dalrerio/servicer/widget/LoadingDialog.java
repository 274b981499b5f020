/*
 * Shows a modal, title-less waiting dialog: a looping loading animation on an image, plus a tip
 * line that setTips can change while the dialog is up.
 */
package com.dalrerio.servicer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.servicer.R;

/**
 * 加载等待对话框
 */
public class LoadingDialog extends Dialog{
    private Activity mActivity;

    private ImageView mLoadingImage;
    private TextView mTips;

    public LoadingDialog(Activity context) {
        super(context, R.style.loading_style);
        init(context);
    }

    private void init(Activity context) {
        // Window features must be requested before setContentView, which Android enforces by
        // throwing.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading);
        mActivity = context;

        mTips = (TextView)findViewById(R.id.text_tipStr);
        mLoadingImage = (ImageView) findViewById(R.id.img);
        mLoadingImage.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.loading_animation));

        // Touches outside do not dismiss the dialog; the back key still can unless the caller also
        // calls setCancelable(false).
        setCanceledOnTouchOutside(false);
    }

    public void setTips(int resId){
        mTips.setText(resId);
    }

    public void setTips(String str){
        mTips.setText(str);
    }
}
