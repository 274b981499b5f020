/*
 * Bottom-anchored dialog menu built entirely in code: addItems collects labels, showMenu builds
 * one button per label plus a cancel button, and clicks report through a single listener. A menu
 * item reports its index and dismisses; cancelling in any way goes through the dialog's cancel
 * listener and reports the item count. Items added after showMenu appear only when showMenu runs
 * again, since the views are built there.
 */
package com.dalrerio.servicer.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 从屏幕底部弹出的菜单：若干菜单按钮加一个取消按钮，视图在代码中生成。
 * 取消（取消按钮、点外部、返回键）时以菜单项个数为位置回调监听。
 */
public class ActionSheet {

	private Context mContext;
	private Dialog mDialog;
	private List<String> mItems = new ArrayList<String>();
	private String mCancelTitle;
	private MenuItemClickListener mItemClickListener;

	public ActionSheet(Context context) {
		mContext = context;
		// Created eagerly so setCancelableOnTouchMenuOutside can act on it before showMenu.
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Defaults to the platform cancel label until setCancelButtonTitle replaces it.
		mCancelTitle = context.getString(android.R.string.cancel);
	}

	public void setCancelButtonTitle(int resId) {
		mCancelTitle = mContext.getString(resId);
	}

	public void addItems(String... items) {
		for (String item : items) {
			mItems.add(item);
		}
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		mDialog.setCanceledOnTouchOutside(cancelable);
	}

	public void showMenu() {
		int pad = dp(8);
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		for (int i = 0; i < mItems.size(); i++) {
			final int index = i;
			Button button = newButton(mItems.get(i), 0xFF007AFF);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(index);
					}
					// dismiss, not cancel, so the cancel listener does not fire and the listener
					// is told only this index.
					mDialog.dismiss();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46));
			// Leaves a 1 px gap between consecutive item buttons.
			lp.topMargin = i == 0 ? 0 : 1;
			root.addView(button, lp);
		}
		Button cancel = newButton(mCancelTitle, 0xFF333333);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so the onCancel listener below reports the cancel
				// position.
				mDialog.cancel();
			}
		});
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mItemClickListener != null) {
					// Example: with two items, positions 0 and 1 are the items and 2 means
					// cancelled.
					mItemClickListener.onItemClick(mItems.size());
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46));
		lp.topMargin = pad;
		root.addView(cancel, lp);

		mDialog.setContentView(root);
		Window window = mDialog.getWindow();
		// Transparent window background so only the rounded buttons are visible around the
		// padding.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDialog.show();
	}

	/** 白底圆角按钮，按下变灰 */
	private Button newButton(String text, int textColor) {
		Button button = new Button(mContext);
		button.setText(text);
		button.setTextColor(textColor);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setAllCaps(false);
		StateListDrawable bg = new StateListDrawable();
		// Pressed state is listed first because a StateListDrawable uses the first matching entry
		// and the empty set matches every state.
		bg.addState(new int[] { android.R.attr.state_pressed }, roundRect(0xFFDDDDDD));
		bg.addState(new int[0], roundRect(Color.WHITE));
		button.setBackground(bg);
		return button;
	}

	private GradientDrawable roundRect(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		d.setCornerRadius(dp(6));
		return d;
	}

	private int dp(float dp) {
		// Rounded to nearest: 46 dp at density 2 gives 92 px.
		return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface MenuItemClickListener {
		void onItemClick(int itemPosition);
	}
}
