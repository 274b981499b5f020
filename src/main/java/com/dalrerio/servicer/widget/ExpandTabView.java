/*
 * Horizontal row of toggle buttons, each tied to a popup view shown full width just below the row.
 * setValue builds the buttons and wraps each view in a dimmed clickable frame; onToggle opens,
 * switches or closes the single shared PopupWindow, and its dismiss listener unchecks the selected
 * button. onPressBack, a tap on the dimmed area and detaching from the window all close it the
 * same way.
 */
package com.dalrerio.servicer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.dalrerio.servicer.R;

import java.util.ArrayList;

/**
 * 下拉菜单工具条：一排开关按钮，按下第i个在工具条下方弹出第i个视图，再按一次或onPressBack收起。
 */
public class ExpandTabView extends LinearLayout {

	private ArrayList<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
	private ArrayList<View> mPopupViews = new ArrayList<View>();
	private PopupWindow mPopupWindow;
	/**
	 * Index of the last opened tab, -1 before any; it is kept after closing so the dismiss
	 * listener knows which button to uncheck.
	 */
	private int mSelectPosition = -1;

	public ExpandTabView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * titles与views按下标对应
	 */
	public void setValue(ArrayList<String> titles, ArrayList<View> views) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The number of tabs follows views; missing titles become empty and extra titles are
		// ignored. Each call appends to tabs added earlier.
		for (int i = 0; i < views.size(); i++) {
			// 弹出层：视图在上，其余部分为半透明遮罩，点遮罩收起
			FrameLayout box = new FrameLayout(getContext());
			box.setBackgroundColor(getResources().getColor(R.color.discover_popup_main_background));
			box.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPressBack();
				}
			});
			View view = views.get(i);
			view.setClickable(true); // 视图内空白处不收起
			box.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			mPopupViews.add(box);

			ToggleButton button = (ToggleButton) inflater.inflate(R.layout.discover_toggle_button, this, false);
			addView(button);
			mToggleButtons.add(button);
			setTitle(i < titles.size() ? titles.get(i) : "", i);
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onToggle(index);
				}
			});
		}
	}

	private void onToggle(int index) {
		boolean showing = mPopupWindow != null && mPopupWindow.isShowing();
		if (showing) {
			mPopupWindow.dismiss();
			// When another tab is pressed, dismissing first lets the listener uncheck the old
			// button while mSelectPosition still names it; then the new popup opens below.
			if (mSelectPosition == index) {
				return; // 再按一次收起
			}
		}
		if (mPopupWindow == null) {
			// Created once on first use and reused, with its content view swapped per tab.
			mPopupWindow = new PopupWindow(getContext());
			mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupWindow.setBackgroundDrawable(null);
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (mSelectPosition >= 0) {
						mToggleButtons.get(mSelectPosition).setChecked(false);
					}
				}
			});
		}
		mSelectPosition = index;
		mToggleButtons.get(index).setChecked(true);
		mPopupWindow.setContentView(mPopupViews.get(index));
		mPopupWindow.showAsDropDown(this);
	}

	public void setTitle(String title, int index) {
		if (index >= 0 && index < mToggleButtons.size()) {
			ToggleButton button = mToggleButtons.get(index);
			// Setting on, off and current text keeps the title the same whether the toggle is
			// checked or not.
			button.setTextOn(title);
			button.setTextOff(title);
			button.setText(title);
		}
	}

	public String getTitle(int index) {
		if (index >= 0 && index < mToggleButtons.size()) {
			return mToggleButtons.get(index).getText().toString();
		}
		return "";
	}

	/**
	 * 收起打开的弹出层
	 * @return 是否有弹出层被收起
	 */
	public boolean onPressBack() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return true;
		}
		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		onPressBack();
		super.onDetachedFromWindow();
	}
}
