// Stand-in for the Android-PullToRefresh library's PullToRefreshBase: a vertical layout of a
// header indicator, the refreshable view and a footer indicator. A pull down that starts at the
// top of the view shows the header, a pull up that starts at the bottom shows the footer, and
// either one calls the OnRefreshListener; onRefreshComplete hides both.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Only the last-updated label exists here, whereas the library's ILoadingLayout also sets the
	 * pull, release and refreshing labels and the loading drawable.
	 */
	public static interface ILoadingLayout {
		public void setLastUpdatedLabel(CharSequence label);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY;
	private boolean mDownAtTop, mDownAtBottom;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = newIndicator(context, "正在刷新...");
		mFooter = newIndicator(context, "正在加载...");
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView newIndicator(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setVisibility(View.GONE);
		return tv;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	// 显示头部并立即回调刷新；正在刷新时不重复回调。参数只关乎滚动动画，这里不用。
	public final void setRefreshing(boolean doScroll) {
		startRefresh(mHeader);
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	public final boolean isHeaderShown() {
		return mHeader.getVisibility() == View.VISIBLE;
	}

	public final boolean isFooterShown() {
		return mFooter.getVisibility() == View.VISIBLE;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeader.setText("正在刷新...\n最后更新：" + label);
			}
		};
	}

	private void startRefresh(TextView indicator) {
		if (mRefreshing)
			return;
		mRefreshing = true;
		indicator.setVisibility(View.VISIBLE);
		if (mOnRefreshListener != null)
			mOnRefreshListener.onRefresh(this);
	}

	// 手势只在这里观察，事件照常交给列表滚动。
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDownAtTop = !mRefreshableView.canScrollVertically(-1);
			mDownAtBottom = !mRefreshableView.canScrollVertically(1);
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			float minPull = 40 * getResources().getDisplayMetrics().density;
			// Only the net distance from down to up counts here, at least 40 dp, whereas the
			// library drags the header with the finger and refreshes on release past its height.
			if (dy > minPull && mDownAtTop && mMode != Mode.PULL_UP_TO_REFRESH)
				startRefresh(mHeader);
			else if (-dy > minPull && mDownAtBottom && mMode != Mode.PULL_DOWN_TO_REFRESH)
				startRefresh(mFooter);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
