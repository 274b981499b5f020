/*
 * Wraps one scrolling child between a header above and a footer below, and moves all three by a
 * single vertical offset. dispatchTouchEvent watches every gesture. Once the finger passes the
 * touch slop toward an edge the child can no longer scroll past, it cancels the child's touch,
 * turns finger movement into offset and updates the arrow and hint. On release the offset chooses
 * between refreshing, loading more and springing back, and no new drag starts until stopRefresh or
 * stopLoadMore clears the flag.
 */
package com.dalrerio.servicer.widget.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrerio.servicer.R;
import com.dalrerio.servicer.util.DensityUtil;

/**
 * 下拉刷新、上拉加载的容器，包住一个ListView或GridView。
 * 在顶部下拉超过头部高度后松手调用onRefresh，在底部上拉超过尾部高度后松手调用onLoadMore，
 * 头部/尾部一直显示到stopRefresh/stopLoadMore。
 * startRefresh() calls onRefresh synchronously, on the calling thread.
 */
public class XRefreshView extends FrameLayout {

	private static final float OFFSET_RATIO = 1.8f; // 手指移动距离与内容移动距离之比
	/**
	 * Drive setState: NORMAL shows the arrow unrotated, READY turns it 180 degrees, WORKING hides
	 * it and shows the progress bar.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_WORKING = 2;

	private View mHeaderView;
	private View mFooterView;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = true;
	private boolean mAutoRefresh;
	/**
	 * Set once the automatic refresh has been posted and never cleared, so it happens at most once
	 * per view.
	 */
	private boolean mAutoRefreshDone;
	private boolean mRefreshing;
	private boolean mLoading;
	/** 内容的偏移：大于0露出头部，小于0露出尾部 */
	private float mOffset;
	/** 当前手势：0无，1下拉，-1上拉 */
	private int mDragMode;
	/**
	 * mDownY is where the gesture began, for the slop test; mLastY is the previous event's y, for
	 * the per-move delta.
	 */
	private float mDownY;
	private float mLastY;
	private int mTouchSlop;
	private ValueAnimator mAnimator;
	private XRefreshViewListener mListener;

	public XRefreshView(Context context) {
		super(context);
		init(context);
	}

	public XRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with this as parent but not attached, so they get FrameLayout layout params,
		// which the casts below rely on. Added in the constructor, they come before any child
		// declared in layout XML.
		mHeaderView = inflater.inflate(R.layout.xrefreshview_header, this, false);
		mFooterView = inflater.inflate(R.layout.xrefreshview_footer, this, false);
		((LayoutParams) mHeaderView.getLayoutParams()).gravity = Gravity.TOP;
		((LayoutParams) mFooterView.getLayoutParams()).gravity = Gravity.BOTTOM;
		addView(mHeaderView);
		addView(mFooterView);
	}

	/** 被包住的列表：头部、尾部以外的子视图 */
	private View getContentView() {
		// Returns the first child that is neither header nor footer, or null, in which case
		// touches pass straight through.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) return child;
		}
		return null;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	/** true：第一次布局完成后自动刷新一次 */
	public void setAutoRefresh(boolean autoRefresh) {
		mAutoRefresh = autoRefresh;
		// If layout has already happened, the refresh is posted here instead of waiting for
		// another onLayout.
		if (autoRefresh && isLaidOut()) postAutoRefresh();
	}

	public void setXRefreshViewListener(XRefreshViewListener listener) {
		mListener = listener;
	}

	private void postAutoRefresh() {
		if (mAutoRefreshDone) return;
		mAutoRefreshDone = true;
		// Posted rather than run inside the layout pass, so onRefresh and the header animation
		// start after it.
		post(new Runnable() {
			@Override
			public void run() {
				startRefresh();
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Reapplies the offset after each layout, since the header and footer translations depend
		// on their measured heights.
		moveTo(mOffset);
		if (mAutoRefresh) postAutoRefresh();
	}

	private int headerHeight() {
		int h = mHeaderView.getHeight();
		// Falls back to 60 dp while the header has not been measured yet and reports height 0.
		return h > 0 ? h : DensityUtil.dip2px(getContext(), 60);
	}

	private int footerHeight() {
		int h = mFooterView.getHeight();
		return h > 0 ? h : DensityUtil.dip2px(getContext(), 60);
	}

	/** 头部在内容之上，尾部在内容之下，三者一起移动 */
	private void moveTo(float offset) {
		// With a 120 px header: at offset 0 the header sits at -120, just above the view; at 120
		// it is fully shown and the content starts 120 px lower. The footer is pushed below the
		// bottom edge the same way.
		mOffset = offset;
		View content = getContentView();
		if (content != null) content.setTranslationY(offset);
		mHeaderView.setTranslationY(offset - mHeaderView.getHeight());
		mFooterView.setTranslationY(offset + mFooterView.getHeight());
	}

	private void animateTo(float offset) {
		// Cancels a running animation first so two animators do not write the offset in turn.
		if (mAnimator != null) mAnimator.cancel();
		mAnimator = ValueAnimator.ofFloat(mOffset, offset);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveTo((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setState(View parent, boolean header, int state) {
		View arrow = parent.findViewById(header ? R.id.xrefreshview_header_arrow : R.id.xrefreshview_footer_arrow);
		View progress = parent.findViewById(header ? R.id.xrefreshview_header_progressbar : R.id.xrefreshview_footer_progressbar);
		TextView hint = (TextView) parent.findViewById(header ? R.id.xrefreshview_header_hint_textview : R.id.xrefreshview_footer_hint_textview);
		arrow.setVisibility(state == STATE_WORKING ? View.GONE : View.VISIBLE);
		arrow.setRotation(state == STATE_READY ? 180 : 0);
		progress.setVisibility(state == STATE_WORKING ? View.VISIBLE : View.GONE);
		if (header) {
			hint.setText(state == STATE_NORMAL ? R.string.xrefreshview_header_hint_normal
					: state == STATE_READY ? R.string.xrefreshview_header_hint_ready : R.string.xrefreshview_header_hint_refreshing);
		} else {
			hint.setText(state == STATE_NORMAL ? R.string.xrefreshview_footer_hint_normal
					: state == STATE_READY ? R.string.xrefreshview_footer_hint_ready : R.string.xrefreshview_footer_hint_loading);
		}
	}

	/** 列表能否再向direction方向滚动（-1向上，1向下） */
	private boolean canChildScroll(View content, int direction) {
		// For a list, scrolling up is still possible when the first visible row is not position 0
		// or is cut above the top padding, and down likewise at the bottom. An empty list counts
		// as unable to scroll either way, so both pulls can start.
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			int count = list.getChildCount();
			if (count == 0) return false;
			if (direction < 0) {
				return list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop();
			}
			return list.getLastVisiblePosition() < list.getCount() - 1
					|| list.getChildAt(count - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
		}
		return content.canScrollVertically(direction);
	}

	/**
	 * Handles events at dispatch time rather than by interception, so it sees every move even
	 * while the child consumes them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = getContentView();
		if (content == null) return super.dispatchTouchEvent(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = y;
			mDragMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - mLastY;
			mLastY = y;
			if (mDragMode == 0) {
				// No new drag while refreshing or loading, or until the finger is more than the
				// touch slop from where it went down.
				if (mRefreshing || mLoading || Math.abs(y - mDownY) <= mTouchSlop) break;
				if (dy > 0 && mPullRefreshEnable && !canChildScroll(content, -1)) {
					mDragMode = 1;
				} else if (dy < 0 && mPullLoadEnable && !canChildScroll(content, 1)) {
					mDragMode = -1;
				} else {
					break;
				}
				// Stops a running spring-back so it does not fight the finger.
				if (mAnimator != null) mAnimator.cancel();
				// 列表取消本次按下，不再滚动或点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// Only moves from the event that started the drag onward count: a 180 px finger move
			// adds 100 px of offset. The clamp keeps a pull-down from crossing 0 into a pull-up,
			// and the reverse.
			float offset = mOffset + dy / OFFSET_RATIO;
			moveTo(mDragMode > 0 ? Math.max(0, offset) : Math.min(0, offset));
			if (mDragMode > 0) {
				setState(mHeaderView, true, mOffset >= headerHeight() ? STATE_READY : STATE_NORMAL);
			} else {
				setState(mFooterView, false, -mOffset >= footerHeight() ? STATE_READY : STATE_NORMAL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragMode != 0) {
				mDragMode = 0;
				// The mode is cleared before release so a stopRefresh or stopLoadMore called from
				// the listener is not held back by the drag check.
				release();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 松手：超过阈值则刷新/加载，否则回弹 */
	private void release() {
		float offset = mOffset;
		if (mListener != null) mListener.onRelease(offset);
		if (offset > 0 && offset >= headerHeight()) {
			startRefresh();
		} else if (offset < 0 && -offset >= footerHeight()) {
			mLoading = true;
			setState(mFooterView, false, STATE_WORKING);
			// Keeps the footer fully in view while loading; the animation starts before onLoadMore
			// runs.
			animateTo(-footerHeight());
			if (mListener != null) mListener.onLoadMore();
		} else {
			animateTo(0);
		}
	}

	/**
	 * 与下拉松手相同：显示头部并同步调用onRefresh。
	 * 正在刷新时再调用也会再调一次onRefresh（查询条件可能已变）。
	 */
	public void startRefresh() {
		// A running load is dropped without telling the listener, leaving only the refresh in
		// progress.
		if (mLoading) {
			mLoading = false;
			setState(mFooterView, false, STATE_NORMAL);
		}
		mRefreshing = true;
		setState(mHeaderView, true, STATE_WORKING);
		animateTo(headerHeight());
		if (mListener != null) mListener.onRefresh();
	}

	public void stopRefresh() {
		mRefreshing = false;
		setState(mHeaderView, true, STATE_NORMAL);
		// Springs back only when the header is showing and no finger is dragging; otherwise the
		// next release settles the offset.
		if (mOffset > 0 && mDragMode == 0) animateTo(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		setState(mFooterView, false, STATE_NORMAL);
		if (mOffset < 0 && mDragMode == 0) animateTo(0);
	}

	public interface XRefreshViewListener {
		/** 下拉刷新 */
		void onRefresh();

		/** 上拉加载更多 */
		void onLoadMore();

		/** 松手，direction为松手时内容的偏移（像素）：正数下拉，负数上拉 */
		void onRelease(float direction);
	}
}
