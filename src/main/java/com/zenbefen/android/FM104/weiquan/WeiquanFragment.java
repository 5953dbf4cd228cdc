/*
 * Shows a tabbed feed screen: it fetches a list of groups from weibo_group.php, builds one
 * radio-button tab and one pager page with a refreshable list per group, and loads each group's
 * posts from weibo.php only when its page is first needed. Per-group views and adapters live in
 * maps keyed by the group's data id, and url_idMap maps each request URL back to that id so
 * callbacks that only receive the URL can find their views. loadTagHandler must fill the layout
 * maps before any group's data is loaded. When offline, both groups and posts are read from copies
 * cached in fdb under the same URL that successful requests save to.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.FM104.activity.ImageViewerActivity;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseFragment;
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

public class WeiquanFragment extends BaseFragment {

	private RadioGroup mGroup;
	private ImageView rightView;
	
	private ViewPager mPager;
	private HorizontalScrollView mHorizontalScrollView;
	private LayoutInflater mInflater;
	
	private ArrayList<RadioButton> btns;
	/**
	 * Index of the tab selected before the current one; scrollHorizontalScrollView reads it and
	 * then overwrites it.
	 */
	private int oldIndex = 0;
	
	/**
	 * These maps are keyed by a group's data id; a duplicate id from the server overwrites the
	 * earlier group's entries.
	 */
	private Map<String, XListView> mListMap = new HashMap<String, XListView>();
	private Map<String, WeiboAdapter> mAdapterMap = new HashMap<String, WeiboAdapter>();
	/**
	 * Maps a request URL to its group id, filled before each request so callbacks can resolve the
	 * URL.
	 */
	private Map<String, String> url_idMap = new HashMap<String, String>();
	
	private Map<String, LinearLayout> mRequestLayoutMap = new HashMap<String, LinearLayout>();
	private Map<String, LinearLayout> mFailureLayoutMap = new HashMap<String, LinearLayout>();
	
	/**
	 * Group beans in server order; index i is both the radio button id and the pager position.
	 */
	private ArrayList<Serializable> tags;

	/**
	 * The no-argument constructor lets Android re-create the fragment.
	 */
	public WeiquanFragment() {
	}

	public WeiquanFragment(String module_id) {
		super(module_id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mInflater = inflater;
		mContentView = inflater.inflate(R.layout.weiquan, null);
		initHeader();
		getViews();
		setListeners();
		// Called last because loadTagHandler uses mGroup, mPager and mInflater set up by the
		// previous steps.
		loadTag();
		return mContentView;
	}

	@Override
	public void left2Right() {
	}

	@Override
	public void onResume() {
		super.onResume();
		//清除加载中的占位图
		mImageFetcher.setLoadingImage(null);
	}
	
	private void initHeader() {
		TextView textView = (TextView) mContentView.findViewById(R.id.header_title);
		textView.setText(R.string.weiquan);
		rightView = (ImageView) mContentView.findViewById(R.id.header_right_btn);
		rightView.setImageResource(R.drawable.button_weibo_2x);
	}

	private void getViews() {
		mGroup = (RadioGroup) mContentView.findViewById(R.id.weiquan_radio_group);
		mPager = (ViewPager) mContentView.findViewById(R.id.pager);
		mHorizontalScrollView = (HorizontalScrollView) mContentView.findViewById(R.id.scroll_view);
	}

	private void setListeners() {
		// This works only because loadTagHandler gives the buttons ids 0..n-1, equal to their page
		// positions.
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//根据id设置相应的mPager页码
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
				((RadioButton) mGroup.findViewById(position)).setChecked(true);
				// Loads a group lazily, once per page visit, until it has an adapter. Adapters are
				// stored only after a non-empty result, so an empty group is requested again on
				// each visit. For example, swiping to a group with id 7 and no adapter posts "7",
				// and loadData("7") runs 500 ms later through mLoadDataHandler.
				if (mAdapterMap.get(((DataBean) tags.get(position)).getDataId()) == null) {
					Message msg = new Message();
					msg.obj = ((DataBean) tags.get(position)).getDataId();
					mLoadDataHandler.sendMessageDelayed(msg, 500);
				}
				scrollHorizontalScrollView(position);
			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		rightView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), WeiquanUserActivity.class));
			}
		});
	}
	
	//切换页面时，滚动tab栏
	private void scrollHorizontalScrollView(int index) {
		// Computes the scroll distance that centres the new tab: its left edge on screen plus half
		// a button width, minus half the screen width. The old button's width is used, which
		// matches because every tab gets the same width. Example: with a 720 px screen, the new
		// tab at x=600 and 238 px wide tabs, 600+119-360 scrolls 359 px to the right.
		int[] location = new int[2];
		btns.get(index).getLocationOnScreen(location);
		int locPosition = location[0];
		locPosition += btns.get(oldIndex).getWidth() / 2;
		mHorizontalScrollView.smoothScrollBy(locPosition -(Variable.WIDTH / 2), 0);
		oldIndex = index;
	}

	private void loadTagFromDB() {
		String url = Util.getUrl("weibo_group.php", null);
		// Reads the response cached by loadTag under the same URL. A parse failure leaves tags as
		// it was.
		DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		if (bean != null) {
			try {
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
		// Offline, the groups come from the cache. Online, a failed request only shows a toast and
		// does not fall back to the cache.
		if (!Util.isConnected(Variable.mApplicationContext)) {
			showToast(R.string.no_connection);
			loadTagFromDB();
		} else {
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					// The raw response is cached before parsing, so a body that fails to parse is
					// still stored.
					Util.save(fdb, DBListBean.class, t, url);
					try {
						tags = JsonUtil.getDataJsonArrayList(t);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (tags != null && tags.size() > 0) {
						loadTagHandler();
					}
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					// The toast is shown only if the device is still connected, so losing the
					// connection mid-request stays silent.
					if (Util.isConnected(Variable.mApplicationContext)) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}
	
	//加载tag完成事件
	private void loadTagHandler() {
		// Rebuilds all tabs and pages from tags, which must be non-empty because element 0 is used
		// below.
		mGroup.removeAllViews();
		List<View> views = new ArrayList<View>();
		// Sizes three tabs to one screen width after 2 dp of margins. Example: a 720 px screen at
		// density 2 gives (720-4)/3 = 238 px per tab.
		int width = (Variable.WIDTH - dip2px(2)) / 3;
		btns = new ArrayList<RadioButton>();
		for (int i = 0; i < tags.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.weibo_tag_item, null);
			mGroup.addView(rb);
			btns.add(rb);
			
			rb.setId(i);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.setMargins(0, 0, dip2px(1), 0);
			rb.setLayoutParams(params);
			
			DataBean bean = (DataBean) tags.get(i);
			String name = bean.getName();
			// Keeps the part of the name after the first "926". If it is absent, indexOf returns
			// -1 and the first two characters are dropped.
			String n = (String) name.subSequence(
					name.indexOf("926") + 3, name.length());
			rb.setText(n);
			
			View view = mInflater.inflate(R.layout.weiquan_list, null);
			XListView xListView = (XListView) view.findViewById(R.id.weiquan_listView);
			LinearLayout requestLayout = (LinearLayout) view.findViewById(R.id.request_layout);
			LinearLayout failureLayout = (LinearLayout) view.findViewById(R.id.loading_failure_layout);
			views.add(view);
			mListMap.put(bean.getDataId(), xListView);
			mRequestLayoutMap.put(bean.getDataId(), requestLayout);
			mFailureLayoutMap.put(bean.getDataId(), failureLayout);
		}
		// Checking button 0 moves the pager to page 0 through the group listener. The first group
		// is then loaded directly rather than waiting for a swipe.
		mPager.setAdapter(new WeiquanPagerAdapter(views));
		((RadioButton)mGroup.findViewById(0)).setChecked(true);
		//第一次进该项目自动加载第一页数据
		loadData(((DataBean) tags.get(0)).getDataId());
	}
	
	private void loadDataFromDB(String id) {
		// Builds the same URL as loadData, so it finds the copy cached by a successful request.
		String url = Util.getUrl("weibo.php?circleid=" + id, null);
		//url_id对应起来
		url_idMap.put(url, id);
		DBListBean bean = (DBListBean) Util
				.find(fdb, DBListBean.class, url);
		LinearLayout requestLayout = mRequestLayoutMap.get(url_idMap.get(url));
		// The request indicator is hidden even with no cached copy, so the failure layout shows.
		requestLayout.setVisibility(View.GONE);
		if (bean != null) {
			// The cached save time is shown as the refresh time instead of the current time.
			loadDataHandler(url, bean.getData(), bean.getSave_time());
		}
	}

	/**
	 * 有网络时从服务器加载数据，无网络时从数据库中加载数据
	 */
	private void loadData(String id) {
		String url = Util.getUrl("weibo.php?circleid=" + id, null);
		//url_id对应起来
		url_idMap.put(url, id);
		if (!Util.isConnected(Variable.mApplicationContext)) {
			showToast(R.string.no_connection);
			loadDataFromDB(id);
		} else {
			// The layout is captured now because the callback only has the URL, not the id.
			final LinearLayout requestLayout = mRequestLayoutMap.get(url_idMap.get(url));
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String url) {
					requestLayout.setVisibility(View.GONE);
					Util.save(fdb, DBListBean.class, t, url);
					// The current time in milliseconds, as a string, becomes the list's refresh
					// time.
					loadDataHandler(url, t, System.currentTimeMillis() + "");
				}
				@Override
				public void onFailure(Throwable t, String strMsg, String url) {
					requestLayout.setVisibility(View.GONE);
					
					// The callback's URL is resolved back to a group through url_idMap, which was
					// filled before the request.
					XListView mListView = mListMap.get(url_idMap.get(url));
					mListView.stopRefresh();
					
					if (Util.isConnected(Variable.mApplicationContext)) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}
	/**
	 * Handles both network and cached results. A parse error or empty result leaves the existing
	 * adapter and failure layout unchanged but still stops the refresh animation. A non-empty
	 * result replaces the adapter, so a refresh discards rows added by loadMoreData. The listeners
	 * are set again on each call and replace the previous ones.
	 */
	private void loadDataHandler(final String url, String data, String time) {
		final XListView mListView = mListMap.get(url_idMap.get(url));
		final LinearLayout requestLayout = mRequestLayoutMap.get(url_idMap.get(url));
		final LinearLayout failureLayout = mFailureLayoutMap.get(url_idMap.get(url));
		ArrayList<Serializable> items = null;
		try {
			items = JsonUtil.getDataJsonArrayList(data);
		} catch (Exception e) {
		}
		mListView.stopRefresh();
		//加载数据成功
		if (items != null && items.size() > 0) {
			failureLayout.setVisibility(View.GONE);
			mListView.setRefreshTime(time);
			
			WeiboAdapter adapter = new WeiboAdapter(items);
			mListView.setAdapter(adapter);
			mAdapterMap.put(url_idMap.get(url), adapter);
		}
		// Refresh reloads the first page; scrolling to the end fetches the next page via
		// loadMoreData.
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadData(url_idMap.get(url));
			}
			@Override
			public void onLoadMore() {
				loadMoreData(url_idMap.get(url));
			}
			
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the adapter's current list, which includes rows added by loadMoreData, and
				// shifts the list position down by one before indexing.
				ArrayList<Serializable> items = mAdapterMap.get(url_idMap.get(url)).getList();
				DataBean bean = (DataBean) items.get(position - 1);
				Intent intent = new Intent(getActivity(), WeiquanDetailActivity.class);
				intent.putExtra("weibo_id", bean.getWeibo_id());
				startActivity(intent);
			}
		});
		
		// Tapping the failure area shows the request indicator and retries the same group.
		failureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLayout.setVisibility(View.VISIBLE);
				failureLayout.setVisibility(View.VISIBLE);
				loadData(url_idMap.get(url));
			}
		});
	}
	
	/**
	 * Does nothing until the group has an adapter, which means one non-empty load has succeeded.
	 * The offset is the number of rows already shown; for example, with 20 rows loaded the request
	 * asks for offset=20. New rows are appended to the adapter's list in place.
	 */
	private void loadMoreData(final String id) {
		final WeiboAdapter adapter = mAdapterMap.get(id);
		final XListView mListView = mListMap.get(id);
		if (adapter != null) {
			fh.get(Util.getUrl("weibo.php?circleid=" + id + "&offset=" + adapter.getCount(), null), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					mListView.stopLoadMore();
					try {
						ArrayList<Serializable> more = JsonUtil.getDataJsonArrayList(t);
						adapter.addMore(more);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					mListView.stopLoadMore();
					if (Util.isConnected(Variable.mApplicationContext)) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}
	
	/**
	 * Holds a row's child views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		TextView mTitle;
		TextView mTime;
		TextView mContent;
		TextView mFrom;
		ImageView mImage;
		ImageView mHeadImg;
		TextView mSourceTv;
		FrameLayout sourceLayout;
		TextView mComments;
		TextView mReposts;
		ImageView mCommentsImg;
		ImageView mRepostsImg;
		ImageView mSourceImg;
	}
	
	/**
	 * Receives the delayed messages from onPageSelected and turns msg.obj back into a group id
	 * string.
	 */
	private Handler mLoadDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadData(msg.obj + "");
		}
	};

	/**
	 * Serves a fixed list of page views built in loadTagHandler; each view is also its own page
	 * key.
	 */
	private class WeiquanPagerAdapter extends PagerAdapter {

		private List<View> views;

		public WeiquanPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object view) {
			// Removes the stored view for in-range positions and falls back to the object
			// ViewPager passed in.
			if (position < views.size()) {
				((ViewPager) container).removeView(views.get(position));
			} else {
			((ViewPager) container).removeView((View) view);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// Adds the view only when it has no parent, because a view already attached elsewhere
			// cannot be added again.
			if (view.getParent() == null) {
				((ViewPager) container).addView(view, 0);
			}
			return view;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager drop and re-create every page whenever the adapter
			// reports a change.
			return POSITION_NONE;
		}
	}
	
	private class WeiboAdapter extends BaseAdapter {

		private ArrayList<Serializable> list;
		
		public WeiboAdapter(ArrayList<Serializable> list) {
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Expects a numeric data id; a non-numeric one throws NumberFormatException.
			return Long.parseLong(((DataBean) list.get(arg0)).getDataId());
		}
		
		/**
		 * Appends to the same list that getList returns and that item clicks read from.
		 */
		public void addMore(ArrayList<Serializable> more) {
			list.addAll(more);
		}
		
		public ArrayList<Serializable> getList() {
			return list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.weibo_list_view_item, null);
				holder = new ViewHolder();
				holder.mTitle = (TextView) convertView.findViewById(R.id.weibo_list_view_item_center_text_title);
				holder.mTime = (TextView) convertView.findViewById(R.id.weibo_list_view_item_center_text_desc);
				holder.mContent = (TextView) convertView.findViewById(R.id.weibo_list_view_item_original_text);
				holder.mFrom = (TextView) convertView.findViewById(R.id.weibo_list_view_item_from_text);
				holder.mSourceTv = (TextView) convertView.findViewById(R.id.weibo_list_view_item_source_text);
				
				holder.mSourceImg = (ImageView) convertView.findViewById(R.id.weibo_list_view_item_source_image);
				holder.mImage = (ImageView) convertView.findViewById(R.id.weibo_list_view_item_original_image);
				holder.mHeadImg = (ImageView) convertView.findViewById(R.id.weibo_list_view_item_head_img);
				
				holder.sourceLayout = (FrameLayout) convertView.findViewById(R.id.weibo_list_view_item_source_layout);
				
				holder.mComments = (TextView) convertView.findViewById(R.id.weibo_list_view_item_end_comment_count);
				holder.mReposts = (TextView) convertView.findViewById(R.id.weibo_list_view_item_end_transmit_count);
				holder.mCommentsImg = (ImageView) convertView.findViewById(R.id.weibo_list_view_item_end_comment_img);
				holder.mRepostsImg = (ImageView) convertView.findViewById(R.id.weibo_list_view_item_end_transmit_img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DataBean dataBean = (DataBean) list.get(position);
			holder.mTitle.setText(dataBean.getUname());
			// A time shorter than 19 characters gets ":00" appended before conversion. For
			// example, a 16-character value without seconds becomes 19 characters long. A null
			// time goes to the else branch unchanged.
			if (dataBean.getCreate_time() != null && dataBean.getCreate_time().length() < 19) {
				holder.mTime.setText(Util.converTime(dataBean.getCreate_time() + ":00"));
			} else {
				holder.mTime.setText(Util.converTime(dataBean.getCreate_time()));
			}
			holder.mComments.setText(dataBean.getComments_count());
			holder.mReposts.setText(dataBean.getReposts_count());
			holder.mContent.setText(dataBean.getText());
			holder.mFrom.setText("来自:" + Html.fromHtml(dataBean.getComefrom()));
			// The repost block appears only when the source user name is non-empty. Its thumbnail
			// is shown when the normal-size URL is present, but the small URL is loaded at 20 by
			// 20.
			if (dataBean.getSourceuname() != null && !dataBean.getSourceuname().equals("")) {
				holder.sourceLayout.setVisibility(View.VISIBLE);
				if (dataBean.getSourceimgnormal() != null && !dataBean.getSourceimgnormal().equals("")) {
					holder.mSourceImg.setVisibility(View.VISIBLE);
					// 显示图片的配置
	            	mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(dataBean.getSourceimgsmall(), 20, 20), holder.mSourceImg);
				} else {
					holder.mSourceImg.setVisibility(View.GONE);
				}
				holder.mSourceTv.setText(dataBean.getSourceuname() + ":" + dataBean.getSourcetext());
			} else {
				holder.sourceLayout.setVisibility(View.GONE);
			}
			if (dataBean.getOriginalimgnormal() != null && !dataBean.getOriginalimgnormal().equals("")) {
				holder.mImage.setVisibility(View.VISIBLE);
				// 显示图片的配置
            	mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(dataBean.getOriginalimgsmall(), 20, 20), holder.mImage);
			} else {
				holder.mImage.setVisibility(View.GONE);
			}
			//添加头像
            mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(dataBean.getAvatar(), 35, 35), holder.mHeadImg);
            // The click listeners are set again on every bind so they capture this row's bean even
            // when the view is recycled.
            holder.mHeadImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), WeiquanUserDetailActivity.class);
					intent.putExtra("name", dataBean.getUname());
					startActivity(intent);
				}
			});
            holder.mRepostsImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
            holder.mCommentsImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
            holder.mSourceImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//查看大图
					Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
	            	// Tapping the thumbnail opens the big-size image URL in the viewer.
	            	intent.putExtra("url", dataBean.getSourceimgbig());
	            	startActivity(intent);
				}
			});
            holder.mImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
	            	intent.putExtra("url", dataBean.getOriginalimgbig());
	            	startActivity(intent);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Converts dp to pixels, rounding to the nearest pixel, and returns 0 while the fragment has
	 * no activity. Example: 2 dp at density 1.5 gives (int)(3.0+0.5) = 3.
	 */
	private int dip2px(float dipValue) {
		if (getActivity() == null) {
			return 0;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float scale = metrics.density;
		return (int) (dipValue * scale + 0.5f);
	}
}
