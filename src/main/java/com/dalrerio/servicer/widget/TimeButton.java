/*
 * Counts down on a button: initTimer disables it and shows the whole seconds left followed by the
 * after-text. A posted tick lowers the count once a second until it reaches zero, then re-enables
 * the button with the before-text.
 */
package com.dalrerio.servicer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮：initTimer后不可点，每秒显示剩余秒数+textAfter，结束后可点并显示textBefore。
 */
public class TimeButton extends Button {

	private String mTextAfter = "";
	private String mTextBefore = "";
	private long mLength = 60 * 1000;
	private int mSecondsLeft;

	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// With the default 60 000 ms, initTimer shows 60, and the 60th tick, 60 s later,
			// reaches 0 and restores the button.
			mSecondsLeft--;
			if (mSecondsLeft > 0) {
				// 下一秒从重绘之前算起，重绘的时间不拉长倒计时
				postDelayed(this, 1000);
				setText(mSecondsLeft + mTextAfter);
			} else {
				setEnabled(true);
				setText(mTextBefore);
			}
		}
	};

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 倒计时中，秒数后面的文字 */
	public TimeButton setTextAfter(String textAfter) {
		mTextAfter = textAfter;
		return this;
	}

	/** 倒计时结束后的文字 */
	public TimeButton setTextBefore(String textBefore) {
		mTextBefore = textBefore;
		return this;
	}

	/** 倒计时长度，毫秒 */
	public TimeButton setLenght(long length) {
		mLength = length;
		return this;
	}

	/** 开始倒计时 */
	public void initTimer() {
		// Drops a pending tick so a restart does not run two countdowns on the same counter.
		removeCallbacks(mTick);
		// Truncates to whole seconds: 1500 ms shows 1 and ends after a single tick.
		mSecondsLeft = (int) (mLength / 1000);
		postDelayed(mTick, 1000);
		setEnabled(false);
		setText(mSecondsLeft + mTextAfter);
	}
}
