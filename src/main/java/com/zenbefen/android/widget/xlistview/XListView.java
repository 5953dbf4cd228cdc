/*
 * A ListView with a pull-down header and a pull-up footer, both driven by onTouchEvent. The header
 * is a zero-height container whose layout height follows the drag; past mHeaderHeight it becomes
 * READY, and on release it becomes REFRESHING and onRefresh is called. The footer stretches
 * through its bottom padding in the same way and calls onLoadMore on release or when tapped.
 * Callers end each round with stopRefresh or stopLoadMore, and repeated triggers are ignored until
 * they do.
 */
package com.zenbefen.android.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.jnvoice.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 下拉头是第0行，所以列表项的position从1开始。
 */
public class XListView extends ListView {
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	/** 拖动距离与下拉头、底部伸长距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * -1 means there is no previous Y. The first event of a gesture sets it, and UP or CANCEL
	 * reset it.
	 */
	private float mLastY = -1;

	// 下拉头
	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private View mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHintText;
	private TextView mHeaderTimeText;
	private int mHeaderHeight; // 下拉、上拉超过此高度即可松开刷新、加载
	/**
	 * Moves from NORMAL to READY while dragged past mHeaderHeight, and from READY to REFRESHING on
	 * release. It returns to NORMAL through stopRefresh or by dragging back under the threshold.
	 */
	private int mHeaderState = STATE_NORMAL;

	// 底部加载更多
	private LinearLayout mFooterView;
	private View mFooterContent;
	private View mFooterProgressBar;
	private TextView mFooterHintText;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private boolean mFooterAdded = false;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		View headerContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		// The threshold is the content view's layout height, so that height must be a fixed size.
		// wrap_content or match_parent would give a negative value.
		mHeaderHeight = headerContent.getLayoutParams().height;
		// The container starts at height 0, so the header stays hidden until it is pulled.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderArrow = mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintText = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeText = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		// Added first and not selectable, the header takes position 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintText = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在最后一行，只加一次
		if (!mFooterAdded) {
			mFooterAdded = true;
			// The footer is added before super.setAdapter, so the list wraps the new adapter with
			// it.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			// Disabling also clears the loading flag and collapses a stretched footer, so a later
			// stopLoadMore does nothing.
			mPullLoading = false;
			setFooterBottomPadding(0);
		}
	}

	/**
	 * 显示下拉头的刷新进度，不回调onRefresh
	 */
	public void showRefreshProgress() {
		setHeaderState(STATE_REFRESHING);
		// Opens the header to full threshold height. In REFRESHING state, drags leave the header
		// alone until stopRefresh.
		setHeaderVisibleHeight(mHeaderHeight);
	}

	public void stopRefresh() {
		if (mHeaderState == STATE_REFRESHING) {
			setHeaderState(STATE_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintText.setVisibility(View.VISIBLE);
			mFooterHintText.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * @param time 毫秒数的字符串
	 */
	public void setRefreshTime(String time) {
		// time must be a decimal millisecond count; anything else throws NumberFormatException.
		mHeaderTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time))));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerVisible = getHeaderVisibleHeight();
			// Dividing the drag by OFFSET_RADIO damps it: a 90px downward move opens the header by
			// 50px.
			if (getFirstVisiblePosition() == 0 && mHeaderState != STATE_REFRESHING
					&& (headerVisible > 0 || deltaY > 0)) {
				// 在顶部下拉：拉开下拉头
				setHeaderVisibleHeight(Math.max(0, (int) (headerVisible + deltaY / OFFSET_RADIO)));
				setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the header row pinned at the top while it grows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterContent.getPaddingBottom() > 0 || deltaY < 0)) {
				// 在底部上拉：拉长底部
				setFooterBottomPadding(Math.max(0, (int) (mFooterContent.getPaddingBottom() - deltaY / OFFSET_RADIO)));
				// The footer reuses mHeaderHeight as its threshold. With a 60px threshold, it
				// becomes ready after an upward drag of more than 108px (60 × 1.8).
				mFooterHintText.setText(mFooterContent.getPaddingBottom() > mHeaderHeight
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderState == STATE_READY) {
				setHeaderState(STATE_REFRESHING);
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			// On release the header either stays open at mHeaderHeight while refreshing or
			// collapses at once, without animation.
			setHeaderVisibleHeight(mHeaderState == STATE_REFRESHING ? mHeaderHeight : 0);
			if (mFooterContent.getPaddingBottom() > 0) {
				// Readiness is read before the padding is reset to 0; read afterwards, it would
				// always be false.
				boolean ready = mFooterContent.getPaddingBottom() > mHeaderHeight;
				setFooterBottomPadding(0);
				if (ready) {
					startLoadMore();
				}
			}
			break;
		}
		// Every event also goes to ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Shared by the tap and drag paths; this check prevents a second load while one is pending
		// or when loading is disabled.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHintText.setVisibility(View.INVISIBLE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		mHeaderArrow.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		// The arrow turns 180 degrees in READY and is hidden while refreshing, when the progress
		// bar shows instead.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_NORMAL) {
			mHeaderHintText.setText(R.string.xlistview_header_hint_normal);
		} else if (state == STATE_READY) {
			mHeaderHintText.setText(R.string.xlistview_header_hint_ready);
		} else {
			mHeaderHintText.setText(R.string.xlistview_header_hint_loading);
		}
	}

	private void setFooterBottomPadding(int padding) {
		// Only the bottom padding changes; the other sides keep their layout values.
		mFooterContent.setPadding(mFooterContent.getPaddingLeft(), mFooterContent.getPaddingTop(),
				mFooterContent.getPaddingRight(), padding);
	}
}
