/*
 * Helpers the Weibo circle tests share to read and drive an XListView under Robolectric. Rows are
 * addressed by their index among the app's own rows and turned into adapter positions by adding
 * the list's header count. The pull header is adapter position 0 and the footer is the last
 * position. Row views are built fresh through the adapter's getView with no view to reuse, so a
 * test reads what the adapter gives at that moment. Launched activities are taken one at a time
 * from Robolectric's record of started activities.
 */
package com.zenbefen.android.FM104.weiquan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.jnvoice.R;

/** What the Weibo circle tests share: reading the XListView rows and its pull gestures. */
public abstract class WeiquanTestBase extends AppTestBase {

	/** The list of a tab: the pager's page view for that position. */
	protected static ListView page(Activity a, int position) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// The cast to View holds only while the pager's adapter returns the page view itself as
		// the item object for the position.
		return (ListView) ((View) pager.getAdapter().instantiateItem(pager, position)).findViewById(R.id.weiquan_listView);
	}

	/** The number of the app's rows in an XListView (without its pull header, list headers and footer). */
	protected static int rows(ListView list) {
		// A list with no adapter yet counts 0 rows, so a waitUntil poll can start before data
		// arrives. The cast needs a header or footer on the list, which makes ListView wrap its
		// adapter in a HeaderViewListAdapter.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The view of row i of the app's rows, as the list builds it; headers come first. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	protected static String rowText(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	protected static void clickRow(ListView list, int i) {
		// performItemClick takes the adapter position, so the header count is added here as in
		// row. For example, with one header, row 0 is position 1.
		int position = list.getHeaderViewsCount() + i;
		list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
	}

	/** A tap on the "load more" footer. */
	protected static void loadMore(ListView list) {
		// For the last position, HeaderViewListAdapter returns the footer view the list holds, not
		// a copy, so the click reaches the live footer and its listener.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content)
				.performClick();
	}

	protected static boolean canLoadMore(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	/**
	 * Pulls the list down past its header and lets go (pull to refresh): the events go to the list itself, as its drag
	 * takes the gesture over from a row, and the first stretch brings its top into view.
	 */
	public static void pullDown(ListView list) {
		// All four events share down time t and step 50 ms apart. The finger goes from y 10 to 790
		// in two moves and lifts at 790, so the list sees one downward drag of 780 pixels.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 790, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 790, 0));
	}

	/** Whether the pull header (row 0) shows its refresh progress. */
	public static boolean refreshing(ListView list) {
		// The header view at position 0 is the list's own view, so this reads the progress bar's
		// current visibility.
		return list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_progressbar)
				.getVisibility() == View.VISIBLE;
	}

	protected static Intent started(Activity a) {
		// getNextStartedActivity removes the intent it returns, so back-to-back calls read
		// successive launches. It gives null once none is left.
		return shadowOf(a).getNextStartedActivity();
	}
}
