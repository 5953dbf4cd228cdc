/*
 * Shows a strip of radio-button tabs above a ViewPager, with one tab and one user-list page per
 * group record. loadTag fetches the group list from the server, or reads it from the fdb cache
 * when offline, and loadTagHandler builds the pages. It stores each page's list, loading and
 * failure views in maps keyed by the group's data id, then loads the first group. Other pages load
 * their users the first time they are selected, through a delayed handler message. loadData
 * fetches a group's users and loadDataHandler fills that page, with url_idMap turning each request
 * URL back into its group id.
 */
package com.zenbefen.android.FM104.weiquan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.bean.DataBean;
import com.zenbefen.android.library.basehz.common.Variable;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.library.basehz.util.Util;
import com.zenbefen.android.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class WeiquanUserActivity extends BaseActivity {
	private ImageView leftView;
	private TextView titleText;
	private HorizontalScrollView mHorizontalScrollView;
	private RadioGroup mGroup;
	private ViewPager mPager;
	/**
	 * Tab buttons in page order; a button's index, its view id and its page position are the same
	 * number.
	 */
	private ArrayList<RadioButton> btns;
	/**
	 * Group records parsed from the group-list JSON and cast to DataBean elsewhere; stays null
	 * until a parse succeeds.
	 */
	private ArrayList<Serializable> tags;
	/**
	 * Index of the previously selected tab, read and updated by scrollHorizontalScrollView.
	 */
	private int oldIndex = 0;

	/**
	 * These per-page view maps are keyed by group data id and filled once per group in
	 * loadTagHandler; a duplicate id overwrites the earlier page's entries.
	 */
	private Map<String, XListView> mListMap = new HashMap<String, XListView>();
	/**
	 * Holds an adapter for a group only after a load returned at least one item, so onPageSelected
	 * treats a missing entry as "not loaded yet".
	 */
	private Map<String, WeiboAdapter> mAdapterMap = new HashMap<String, WeiboAdapter>();
	/**
	 * Maps each request URL to its group id, so callbacks that only receive a URL can find the
	 * right page.
	 */
	private Map<String, String> url_idMap = new HashMap<String, String>();
	private Map<String, LinearLayout> mRequestLayoutMap = new HashMap<String, LinearLayout>();
	private Map<String, LinearLayout> mFailureLayoutMap = new HashMap<String, LinearLayout>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getViews and initHeader must run before setListeners, which attaches listeners to the
		// views they look up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiquan);
		initHeader();
		getViews();
		setListeners();
		loadTag();
	}

	private void initHeader() {
		leftView = (ImageView) findViewById(R.id.header_left_btn);
		leftView.setVisibility(View.VISIBLE);
		findViewById(R.id.header_right_btn).setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.header_title);
		titleText.setText(R.string.weiquan);
	}

	private void getViews() {
		mGroup = (RadioGroup) findViewById(R.id.weiquan_radio_group);
		mPager = (ViewPager) findViewById(R.id.pager);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
	}

	private void setListeners() {
		leftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow goes through the same key handling as the hardware back key.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});

		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// loadTagHandler sets each button's id to its index, so checkedId is also the page
				// position.
				mPager.setCurrentItem(checkedId);
			}
		});

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					// left2Right passes to the base class only while this flag is true, which
					// holds only on the first page.
					mCanL2R = true;
				} else {
					mCanL2R = false;
				}
				((RadioButton) mGroup.findViewById(position)).setChecked(true);

				// Load the page's data lazily on first selection
				if (mAdapterMap.get(((DataBean) tags.get(position)).getDataId()) == null) {
					Message msg = new Message();
					msg.obj = ((DataBean) tags.get(position)).getDataId();
					// The group id travels in msg.obj, and mLoadDataHandler calls loadData with it
					// after 500 ms.
					mLoadDataHandler.sendMessageDelayed(msg, 500);
				}

				scrollHorizontalScrollView(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Scrolls the tab strip so the chosen button ends up centred on screen.
	 */
	private void scrollHorizontalScrollView(int index) {
		int[] location = new int[2];
		btns.get(index).getLocationOnScreen(location);
		int locPosition = location[0];
		// All buttons share one width, so adding half of any button's width gives the chosen
		// button's centre. Example: left edge at 500 px, width 238 and screen width 720 give a
		// scroll of 619 - 360 = 259 px to the right.
		locPosition += btns.get(oldIndex).getWidth() / 2;
		mHorizontalScrollView.smoothScrollBy(locPosition - Variable.WIDTH / 2,
				0);
		oldIndex = index;
	}

	private void loadTagFromDB() {
		// Uses the same URL that loadTag saves under, so the lookup finds that cached response.
		String url = Util.getUrl("weibo_group.php", null);
		DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		if (bean != null) {
			try {
				// If parsing throws, tags keeps its earlier value, and while it is null or empty
				// no tabs are built.
				tags = JsonUtil.getDataJsonArrayList(bean.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (tags != null && tags.size() > 0) {
				loadTagHandler();
			}
		}
	}

	private void loadTag() {
		final String url = Util.getUrl("weibo_group.php", null);
		// When offline the user is warned and the cached copy is used. When online the raw
		// response is cached under the URL before it is parsed.
		if (!Util.isConnected(WeiquanUserActivity.this)) {
			showToast(R.string.no_connection);
			loadTagFromDB();
		} else {
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String content) {
					Util.save(fdb, DBListBean.class, content, url);
					try {
						tags = JsonUtil.getDataJsonArrayList(content);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (tags != null && tags.size() > 0) {
						loadTagHandler();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// The error toast appears only if the device still reports a connection.
					if (Util.isConnected(WeiquanUserActivity.this))
						showToast(R.string.error_connection);
				}
			});
		}
	}

	private void loadTagHandler() {
		mGroup.removeAllViews();
		List<View> views = new ArrayList<View>();
		// Sizes each button so three fill the screen width minus 2 dp. Example: width 720 and
		// density 2 give (720 - 4) / 3 = 238 px, plus a 1 dp (2 px) right margin.
		int width = (Variable.WIDTH - dip2px(2)) / 3;
		btns = new ArrayList<RadioButton>();
		for (int i = 0; i < tags.size(); i++) {
			RadioButton rb = (RadioButton) getLayoutInflater().inflate(
					R.layout.weibo_tag_item, null);
			mGroup.addView(rb);
			btns.add(rb);
			// onCheckedChanged and onPageSelected depend on this id equalling the index.
			rb.setId(i);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width, RadioGroup.LayoutParams.MATCH_PARENT);
			params.setMargins(0, 0, dip2px(1), 0);
			rb.setLayoutParams(params);

			DataBean bean = (DataBean) tags.get(i);
			String name = bean.getName();
			
			// Shows only the text after the first "926"; if that text is absent, indexOf returns
			// -1, so the label starts at the third character.
			String n=(String)name.subSequence(name.indexOf("926")+3, name.length());
			rb.setText(n);
			
			View view = getLayoutInflater().inflate(
					R.layout.weiquan_list, null);
			XListView xListView = (XListView) view
					.findViewById(R.id.weiquan_listView);
			LinearLayout requestLayout = (LinearLayout) view
					.findViewById(R.id.request_layout);
			LinearLayout failureLayout = (LinearLayout) view
					.findViewById(R.id.loading_failure_layout);
			views.add(view);
			mListMap.put(bean.getDataId(), xListView);
			mRequestLayoutMap.put(bean.getDataId(), requestLayout);
			mFailureLayoutMap.put(bean.getDataId(), failureLayout);
		}
		
		// The first page is loaded here directly, not through onPageSelected, and checking button
		// 0 moves the pager to page 0.
		mPager.setAdapter(new WeiquanPagerAdapter(views));
		((RadioButton) mGroup.findViewById(0)).setChecked(true);
		loadData(((DataBean) tags.get(0)).getDataId());
	}

	private void loadDataFromDB(String id) {
		// Builds the same URL as loadData, so the cache key matches what onSuccess saved.
		String url = Util.getUrl("weibo_group_user.php?circle_id=" + id, null);
		url_idMap.put(url, id);
		DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		LinearLayout requestLayout = mRequestLayoutMap.get(url_idMap.get(url));
		// The loading layout is hidden even when nothing is cached for this circle.
		requestLayout.setVisibility(View.GONE);
		if(bean != null){
			loadDataHandler(url, bean.getData(), bean.getSave_time());
		}
	}

	private void loadData(String id) {
		// Registers the URL before the request so both callbacks can resolve their URL to this
		// group.
		final String url = Util.getUrl("weibo_group_user.php?circle_id=" + id,null);
		url_idMap.put(url, id);
		if (!Util.isConnected(Variable.mApplicationContext)) {
			showToast(R.string.no_connection);
			loadDataFromDB(id);
		} else {
			final LinearLayout requestLayout = mRequestLayoutMap.get(url_idMap.get(url));
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String content, String url) {
					requestLayout.setVisibility(View.GONE);
					Util.save(fdb, DBListBean.class, content, url);
					// Fresh data takes the current time in milliseconds as its refresh time, while
					// cached data from loadDataFromDB uses its save time.
					loadDataHandler(url, content, System.currentTimeMillis()+ "");
				}

				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					requestLayout.setVisibility(View.GONE);
					XListView mListView = mListMap.get(url_idMap.get(url));
					// Ends the pull-to-refresh indicator that onRefresh may have started.
					mListView.stopRefresh();
					if (Util.isConnected(Variable.mApplicationContext))
						showToast(R.string.error_connection);
				}
			});
		}
	}

	private void loadDataHandler(final String url, String data, String time) {
		final XListView mListView = mListMap.get(url_idMap.get(url));
		final LinearLayout requestLayout = mRequestLayoutMap.get(url_idMap.get(url));
		final LinearLayout failureLayout = mFailureLayoutMap.get(url_idMap.get(url));

		// A parse failure is swallowed. items stays null, so the adapter and failure layout stay
		// as they were, but the refresh still stops and the listeners below are still attached.
		ArrayList<Serializable> items =null;
		try {
			items = JsonUtil.getDataJsonArrayList(data);
		} catch (Exception e) {
			
		}	
		mListView.stopRefresh();
		if (items != null && items.size() > 0) {
			failureLayout.setVisibility(View.GONE);
			mListView.setRefreshTime(time);
			WeiboAdapter adapter = new WeiboAdapter(items);
			mListView.setAdapter(adapter);
			// Pull-to-load-more is turned off, matching the empty onLoadMore below.
			mListView.setPullLoadEnable(false);
			mAdapterMap.put(url_idMap.get(url), adapter);
		}
		// Listeners are set again on every load; each call replaces the listener from the previous
		// one.
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh runs loadData again for this group, which comes back here when
				// it finishes.
				loadData(url_idMap.get(url));
			}

			@Override
			public void onLoadMore() {
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter is read at click time, so a click uses the latest items loaded for
				// this group.
				ArrayList<Serializable> items = mAdapterMap.get(url_idMap.get(url)).getList();
				// The list header occupies position 0
				DataBean bean = (DataBean) items.get(position - 1);
				Intent intent = new Intent(WeiquanUserActivity.this,
						WeiquanUserDetailActivity.class);
				// Only the user's name is passed to the detail screen.
				intent.putExtra("name", bean.getName());
				startActivity(intent);
			}
		});
		
		failureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLayout.setVisibility(View.VISIBLE);
				failureLayout.setVisibility(View.VISIBLE);
				// Tapping the failure area shows the loading layout and requests this group's
				// users again.
				loadData(url_idMap.get(url));
			}
		});
	}

	/**
	 * Turns the group id in msg.obj back into a String and starts its load; the message is handled
	 * on the main thread.
	 */
	private Handler mLoadDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadData(msg.obj + "");
		}
	};
	
	private int dip2px(float dipValue) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Adding 0.5 before truncating rounds to the nearest pixel. Example: density 1.5 and 1 dp
		// give 2 px.
		return (int) (metrics.density * dipValue + 0.5f);
	}

	@Override
	public void left2Right() {
		// The gesture is passed to the base class only while the first page is showing.
		if (mCanL2R) {
			super.left2Right();
		}
	}
	
	/**
	 * Serves the prebuilt page views in tab order; it creates no views itself.
	 */
	private class WeiquanPagerAdapter extends PagerAdapter {
		private List<View> views;

		public WeiquanPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			return views == null ? 0 : views.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// Positions inside the list remove the stored view; any other position removes the
			// object the pager passed in.
			if (position < views.size()) {
				((ViewPager) container).removeView(views.get(position));
			} else {
				((ViewPager) container).removeView((View) object);
			}
		}

		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// A view is added only if it has no parent, since Android throws IllegalStateException
			// when a view with a parent is added to another.
			if (view.getParent() == null) {
				((ViewPager) container).addView(view, 0);
			}
			// The page view is also the pager's key object, which isViewFromObject compares by
			// identity.
			return view;
		}

		// Force all pages to be recreated on notifyDataSetChanged
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	
	/**
	 * Lists the users of one group; list holds DataBean records, as getView casts them.
	 */
	private class WeiboAdapter extends BaseAdapter{
		private ArrayList<Serializable> list;

		public WeiboAdapter(ArrayList<Serializable> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null, so the item-click handler reads getList instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public ArrayList<Serializable> getList(){
			return list;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored in their tag, so each row layout is
			// inflated and looked up only once.
			ViewHolder holder = null;
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.weiquan_user_list_item, null);
				holder.logo = (ImageView) convertView
						.findViewById(R.id.item_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.location = (TextView) convertView
						.findViewById(R.id.item_location);
				holder.friends = (TextView) convertView
						.findViewById(R.id.item_friends);
				holder.followers = (TextView) convertView
						.findViewById(R.id.item_followers);
				holder.statuses = (TextView) convertView
						.findViewById(R.id.item_statuses);
				holder.description = (TextView) convertView
						.findViewById(R.id.item_description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			DataBean bean = (DataBean) list.get(position);
			// The avatar URL and target view go to mImageFetcher.
			mImageFetcher.loadImage(bean.getAvatar(), holder.logo);
			holder.name.setText(bean.getName());
			holder.location.setText(bean.getLocation());
			
			StringBuilder sb = new StringBuilder();
			// Each count is built as HTML, the number in one font colour and the label in grey,
			// and Html.fromHtml renders both colours in one TextView.
			sb.append("<font color='#e67c22'>").append(bean.getFriends_count())
			.append("</font>").append("<font color='#999999'>").append("关注").append("</font>");
			holder.friends.setText(Html.fromHtml(sb.toString()));
			
			sb = new StringBuilder();
			sb.append("<font color='#e67c22'>").append(bean.getFollowers_count())
			.append("</font>").append("<font color='#999999'>").append("粉丝").append("</font>");
			holder.followers.setText(Html.fromHtml(sb.toString()));
			
			sb = new StringBuilder();
			sb.append("<font color='#e67c22'>").append(bean.getStatuses_count())
			.append("</font>").append("<font color='#999999'>").append("微博").append("</font>");
			holder.statuses.setText(Html.fromHtml(sb.toString()));
			
			holder.description.setText(bean.getDescription());
			
			return convertView;
		}
		
	}

	/**
	 * Caches one list row's child views so getView skips repeated findViewById calls.
	 */
	static class ViewHolder {
		ImageView logo;
		TextView name;
		TextView location;
		TextView friends;
		TextView followers;
		TextView statuses;
		TextView description;
	}
}
