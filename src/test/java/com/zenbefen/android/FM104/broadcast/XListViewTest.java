package com.zenbefen.android.FM104.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenbefen.android.FM104.AppTestBase;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.common.Variable;
import com.zenbefen.android.widget.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The pull-to-refresh list as the broadcast screens use it. */
public class XListViewTest extends AppTestBase {

	/** The home screen, which opens these screens, keeps the context that the connection checks use. */
	@Before
	public void homeScreenOpened() {
		Variable.mApplicationContext = RuntimeEnvironment.getApplication();
	}

	/** Scrolls the list to the top and drags it down far enough to refresh. */
	static void pull(XListView l) {
		l.setSelection(0);
		idle();
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 500, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	private static String hint(XListView l) {
		return ((TextView) l.findViewById(R.id.xlistview_header_hint_textview)).getText().toString();
	}

	@Test
	public void headerRefreshesOnAPullAndFooterLoadsMore() throws Exception {
		final BroadcastActivity a = launch(BroadcastActivity.class, new Intent());
		final XListView l = (XListView) a.findViewById(R.id.vod_listView);
		waitUntil(() -> BroadcastActivityTest.rows(a, R.id.vod_listView) == 3 && BroadcastActivityTest.rows(a, R.id.live_listView) == 8
				&& BroadcastActivityTest.started() == 1);
		// these lists load everything at once: no load-more footer
		assertEquals(View.GONE, l.findViewById(R.id.xlistview_footer_content).getVisibility());

		pull(l);
		assertEquals(a.getString(R.string.xlistview_header_hint_loading), hint(l));
		assertEquals(View.VISIBLE, l.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		waitUntil(() -> server.calls("column.php").size() == 2 && a.getString(R.string.xlistview_header_hint_normal).equals(hint(l)));
		assertEquals(View.INVISIBLE, l.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		String time = ((TextView) l.findViewById(R.id.xlistview_header_time)).getText().toString();
		assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		l.setRefreshTime("0");
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(0)),
				((TextView) l.findViewById(R.id.xlistview_header_time)).getText().toString());

		// a list with paging: a tap on the footer loads more until stopLoadMore
		XListView more = new XListView(a, null);
		final int[] loads = {0};
		more.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads[0]++;
			}
		});
		more.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] {"1", "2"}));
		View footer = more.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		footer.performClick();
		assertEquals(1, loads[0]);
		assertEquals(View.VISIBLE, more.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		more.stopLoadMore();
		assertEquals(View.INVISIBLE, more.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		footer.performClick();
		assertEquals(2, loads[0]);
	}
}
