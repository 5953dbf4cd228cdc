/*
 * Shows social posts split into groups, with one tab and one swipeable page per group. The group
 * list is fetched, or read from the local cache when offline, and then loadTagHandler builds the
 * radio buttons and pages and loads the first group. Each group's posts load through loadData, and
 * loadDataHandler binds them to that group's list. The per-group maps are keyed by the group's
 * dataId, and url_idMap turns the request URL that callbacks receive back into that id. Radio
 * button ids equal page indices, so checking a tab and selecting a page drive each other.
 */
package com.zenbefen.android.FM104.weiquan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zenbefen.android.FM104.activity.ImageViewerActivity;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.bean.DataBean;
import com.zenbefen.android.library.basehz.common.Variable;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.library.basehz.util.Util;
import com.zenbefen.android.widget.xlistview.XListView;
import com.zenbefen.android.widget.xlistview.XListView.IXListViewListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class WeiquanActivity extends BaseActivity {
	private RadioGroup mGroup;
	private ViewPager mPager;
	private HorizontalScrollView mHorizontalScrollView;
	private ImageView leftView,rightView;
	private TextView titleText;
	private LayoutInflater mInflater;
	/**
	 * Index of the tab selected before the current one. scrollHorizontalScrollView reads its width
	 * and then moves it to the new index.
	 */
	private int oldIndex = 0;
	/**
	 * Group entries, each cast to DataBean. Entry i matches radio button id i and pager page i.
	 */
	private ArrayList<Serializable> tags;
	private ArrayList<RadioButton> btns;
	/**
	 * The list view of each group's page, keyed by group dataId.
	 */
	private Map<String, XListView> mListMap = new HashMap<String, XListView>();
	/**
	 * An adapter exists for a group only after a non-empty load. onPageSelected requests data only
	 * when it is missing, and loadMoreData does nothing without it.
	 */
	private Map<String, WeiboAdapter> mAdapterMap = new HashMap<String, WeiboAdapter>();
	/**
	 * Maps each full request URL back to its group id, so code that only has the URL can find the
	 * group's views.
	 */
	private Map<String, String> url_idMap = new HashMap<String, String>();
	/**
	 * Per-group loading indicator and load-failure panel, filled by loadTagHandler.
	 */
	private Map<String, LinearLayout> mRequestLayoutMap=new HashMap<String, LinearLayout>();
	private Map<String, LinearLayout> mFailureLayoutMap=new HashMap<String, LinearLayout>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiquan);
		mInflater = getLayoutInflater();
		initHeader();
		getViews();
		setListeners();
		// Must come after getViews and setListeners, because when offline it builds the tabs at
		// once from the cache, using mGroup and mPager.
		loadTag();
	}
	private void initHeader() {
		leftView=(ImageView)findViewById(R.id.header_left_btn);
		leftView.setVisibility(View.VISIBLE);
		titleText=(TextView)findViewById(R.id.header_title);
		titleText.setText(R.string.weiquan);
		rightView=(ImageView)findViewById(R.id.header_right_btn);
		rightView.setImageResource(R.drawable.button_weibo_2x);
	}
	@Override
	public void onResume() {
		super.onResume();
		mImageFetcher.setLoadingImage(null);
	}
	/**
	 * Runs a group load later on the thread that created the activity. The id in msg.obj is turned
	 * into a string by concatenation.
	 */
	private Handler mLoadDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadData(msg.obj + "");
		};
	};
	private void getViews() {
		mGroup = (RadioGroup) findViewById(R.id.weiquan_radio_group);
		mPager = (ViewPager) findViewById(R.id.pager);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
	}

	private void setListeners() {
		leftView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is a page index because loadTagHandler sets each button's id to its
				// position. Checking the button that is already checked is not a change, so the
				// two listeners do not loop.
				mPager.setCurrentItem(checkedId);
			}
		});

		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Enables left2Right only on the first page.
				if (position == 0) {
					mCanL2R = true;
				} else {
					mCanL2R = false;
				}
				((RadioButton)mGroup.findViewById(position)).setChecked(true);
				// Loads a group only if it has no adapter yet, after 500 ms through the handler. A
				// group whose last load gave no items has no adapter, so it is requested again
				// each time its page is selected.
				if(mAdapterMap.get(((DataBean) tags.get(position)).getDataId())==null){
					Message msg = new Message();
					msg.obj = ((DataBean) tags.get(position)).getDataId();
					mLoadDataHandler.sendMessageDelayed(msg, 500);
				}
				scrollHorizontalScrollView(position);
			}

		});
		rightView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WeiquanActivity.this, WeiquanUserActivity.class));
			}
		});
	} 
	/**
	 * Centres the new tab. Its left edge on screen plus half a tab width gives its centre, and
	 * half the screen width is subtracted from that to get the scroll distance. Example: with a
	 * width of 720, tabs 238 wide and the new tab at x=476, the centre is 476+119=595, so the view
	 * scrolls 595-360=235 pixels right.
	 */
	private void scrollHorizontalScrollView(int index) {
		int[] location = new int[2];
		btns.get(index).getLocationOnScreen(location);
		int locPosition = location[0];
		locPosition += btns.get(oldIndex).getWidth() / 2;
		mHorizontalScrollView.smoothScrollBy(locPosition - Variable.WIDTH / 2, 0);
		oldIndex = index;
	}

	/**
	 * Reads the group list that loadTag's onSuccess saved under the same URL key. On a parse
	 * error, tags keeps its earlier value. Tabs are built only when there are entries.
	 */
	private void loadTagFromDB() {
		String url = Util.getUrl("weibo_group.php", null);
		DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		if(bean!=null){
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
		// When offline, shows a toast and falls back to the cached group list instead of
		// requesting it.
		if(!Util.isConnected(Variable.mApplicationContext)){
			showToast(R.string.no_connection);
			loadTagFromDB();
			return;
		}
		fh.get(url,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						// The raw response is stored before parsing, so the cache holds it even if
						// parsing fails.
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
						// The error toast appears only while a connection is still reported.
						if(Util.isConnected(Variable.mApplicationContext)){
						showToast(R.string.error_connection);
						}
					}
				});
	}

	/**
	 * Rebuilds every tab and page from tags. It needs at least one entry, because it ends by
	 * reading entry 0.
	 */
	private void loadTagHandler() {
		// Clears any earlier tabs so that a second build does not duplicate them. The maps are
		// overwritten per id.
		mGroup.removeAllViews();
		List<View> views = new ArrayList<View>();
		// Fits three tabs across the screen. Example: with a width of 720 and density 2,
		// dip2px(2)=4, so each tab is (720-4)/3=238 wide, and three tabs plus their 2 px margins
		// fill 720.
		int width = (Variable.WIDTH - dip2px(2)) / 3;
		btns = new ArrayList<RadioButton>();
		for (int i = 0; i < tags.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.weibo_tag_item, null);
			mGroup.addView(rb);
			btns.add(rb);
			// The id doubles as the page index, which the check listener and onPageSelected rely
			// on.
			rb.setId(i);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(width,
					RadioGroup.LayoutParams.FILL_PARENT);
			params.setMargins(0, 0, dip2px(1), 0);
			rb.setLayoutParams(params);
			DataBean bean = (DataBean) tags.get(i);
			String name = bean.getName();
			// The label is the part of the name after the first "926", so "ab926Name" gives
			// "Name". If the name has no "926", indexOf returns -1 and the first two characters
			// are dropped.
			String n = (String) name.subSequence(name.indexOf("926") + 3,
					name.length());
			rb.setText(n);
			View view = mInflater.inflate(R.layout.weiquan_list, null);
			XListView xListView = (XListView) view
					.findViewById(R.id.weiquan_listView);
			LinearLayout requestLayout=(LinearLayout)view.findViewById(R.id.request_layout);
			LinearLayout failureLayout=(LinearLayout)view.findViewById(R.id.loading_failure_layout);
			views.add(view);
			// Registers the page's views under the group id, so later loads and callbacks can find
			// them.
			mListMap.put(bean.getDataId(), xListView);
			mRequestLayoutMap.put(bean.getDataId(), requestLayout);
			mFailureLayoutMap.put(bean.getDataId(), failureLayout);
		}
		mPager.setAdapter(new WeiquanPagerAdapter(views));
		((RadioButton) mGroup.findViewById(0)).setChecked(true);
		loadData(((DataBean) tags.get(0)).getDataId());
	}

	/**
	 * Builds the same URL as loadData, so the lookup hits the entry that loadData's onSuccess
	 * saved. The loading indicator is hidden whether or not a cached entry exists.
	 */
	private void loadDataFromDB(String id) {
		String url = Util
				.getUrl("weibo.php?circleid=" + id, null);
		url_idMap.put(url, id);
		DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		LinearLayout requestLayout=mRequestLayoutMap.get(url_idMap.get(url));
		requestLayout.setVisibility(View.GONE);
		if(bean!=null){
			loadDataHandler(url, bean.getData(), bean.getSave_time());
		}
	}
	private void loadData(String id) {
		final String url = Util
				.getUrl("weibo.php?circleid=" + id, null);
		// The URL is registered before the request, because the callbacks and loadDataHandler find
		// the group only through it.
		url_idMap.put(url, id);
		if(!Util.isConnected(Variable.mApplicationContext)){
			showToast(R.string.no_connection);
			loadDataFromDB(id);
			return;
		}
		final LinearLayout requestLayout=mRequestLayoutMap.get(url_idMap.get(url));
		fh.get(url,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				requestLayout.setVisibility(View.GONE);
				Util.save(fdb, DBListBean.class, t, url);
				// Fresh data is stamped with the current time in milliseconds. Cached data uses
				// its saved time instead.
				loadDataHandler(url, t,System.currentTimeMillis()+"");
			}
			@Override
			public void onFailure(Throwable t, String strMsg, String url) {
				requestLayout.setVisibility(View.GONE);
				XListView mListView=mListMap.get(url_idMap.get(url));
				// Ends the pull-to-refresh state even when the request fails.
				mListView.stopRefresh();
				if(Util.isConnected(Variable.mApplicationContext)){
				showToast(R.string.error_connection);
				}
			}
		});
	}
	
	/**
	 * Binds one group's response to that group's list. It finds the views through url_idMap. When
	 * the data is empty or fails to parse, the list keeps its previous adapter, the failure panel
	 * stays as it was, and no adapter is recorded.
	 */
	private void loadDataHandler(final String url,String data,String time){
		final XListView mListView=mListMap.get(url_idMap.get(url));
		final LinearLayout requestLayout=mRequestLayoutMap.get(url_idMap.get(url));
		final LinearLayout failureLayout=mFailureLayoutMap.get(url_idMap.get(url));
		
		ArrayList<Serializable> items = null;
		try {
			items = JsonUtil.getDataJsonArrayList(data);
		} catch (Exception e1) {
		}
		// Ends any pull-to-refresh first, whatever the data holds.
		mListView.stopRefresh();
		if (items != null && items.size() > 0) {
			failureLayout.setVisibility(View.GONE);
			mListView.setRefreshTime(time);
			final WeiboAdapter adapter = new WeiboAdapter(items);
			mListView.setAdapter(adapter);
			mAdapterMap.put(url_idMap.get(url), adapter);
		}

		// Listeners are set again on every load, replacing the previous ones. Pull-down reloads
		// the group, and pulling past the end appends more.
		mListView.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				loadData(url_idMap.get(url));
			}
			
			@Override
			public void onLoadMore() {
				loadMoreData(url_idMap.get(url));
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArrayList<Serializable> items = mAdapterMap.get(url_idMap.get(url))
						.getList();
				// The code treats position 0 as a header row, so row 1 maps to item 0.
				DataBean bean = (DataBean) items.get(position - 1);
				Intent intent = new Intent(WeiquanActivity.this,
						WeiquanDetailActivity.class);
				intent.putExtra("weibo_id", bean.getWeibo_id());
				startActivity(intent);
			}
		});
		
		// Tapping the failure panel shows the loading indicator and requests the group again.
		failureLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestLayout.setVisibility(View.VISIBLE);
				failureLayout.setVisibility(View.VISIBLE);
				loadData(url_idMap.get(url));
			}
		});
	}
	
	/**
	 * Appends the next page of a loaded group. The offset is the number of items already shown, so
	 * with 20 items the request asks for offset 20.
	 */
	private void loadMoreData(final String id){
		final WeiboAdapter adapter = mAdapterMap.get(id);
		final XListView mListView = mListMap.get(id);
		if(adapter==null){
			return;
		}
		fh.get(Util.getUrl("weibo.php?circleid=" + id + "&offset="
						+ adapter.getCount(), null),
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						ArrayList<Serializable> more;
						// The footer is reset before parsing, so a bad response still ends the
						// load-more state. A parse failure leaves the list unchanged.
						mListView.stopLoadMore();
						try {
							more = JsonUtil.getDataJsonArrayList(t);
							adapter.addMore(more);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(Throwable t, String strMsg) {
						mListView.stopLoadMore();
						if(Util.isConnected(Variable.mApplicationContext)){
						showToast(R.string.error_connection);
						}
					}
				});
	}

	/**
	 * Serves the prebuilt page views. Pages are attached and detached, never recreated.
	 */
	private class WeiquanPagerAdapter extends PagerAdapter{
		private List<View> views;
		
		public WeiquanPagerAdapter(List<View> views){
			this.views= views;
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
		public void destroyItem(ViewGroup collection, int position, Object view)
		{
			// Removes the stored view for positions in range, and otherwise the object the pager
			// passed in.
			if(position<views.size()){
				((ViewPager) collection).removeView(views.get(position));
			}else{
				((ViewPager) collection).removeView((View) view);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position){
			View view = views.get(position);
			// Adds the view only when it is detached, since adding a view that already has a
			// parent throws.
			if (view.getParent() == null) {
				((ViewPager) collection).addView(view, 0);
			}
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}
	}
	
	/**
	 * Adapter for one group's posts. getList returns the same list that addMore appends to, so row
	 * clicks see the items loaded later.
	 */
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
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the item's dataId parsed as a long. A non-numeric id throws
			// NumberFormatException.
			return Long.parseLong(((DataBean) list.get(position)).getDataId());
		}

		public void addMore(ArrayList<Serializable> more) {
			list.addAll(more);
		}
		public ArrayList<Serializable> getList(){
			return list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates a row only when there is no recycled one, and keeps its child views in the
			// tag for reuse.
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.weibo_list_view_item,null);
				holder = new ViewHolder();
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.weibo_list_view_item_center_text_title);
				holder.mTime = (TextView) convertView
						.findViewById(R.id.weibo_list_view_item_center_text_desc);
				holder.mContent = (TextView) convertView
						.findViewById(R.id.weibo_list_view_item_original_text);
				holder.mFrom = (TextView) convertView
						.findViewById(R.id.weibo_list_view_item_from_text);
				holder.mSourceTv = (TextView) convertView
						.findViewById(R.id.weibo_list_view_item_source_text);
				holder.mSourceImg = (ImageView) convertView
						.findViewById(R.id.weibo_list_view_item_source_image);
				holder.mImage = (ImageView) convertView
						.findViewById(R.id.weibo_list_view_item_original_image);
				holder.mHeadImg = (ImageView) convertView
						.findViewById(R.id.weibo_list_view_item_head_img);
				holder.sourceLayout = (FrameLayout) convertView
						.findViewById(R.id.weibo_list_view_item_source_layout);
				holder.mComments = (TextView) convertView
						.findViewById(R.id.weibo_list_view_item_end_comment_count);
				holder.mReposts = (TextView) convertView
						.findViewById(R.id.weibo_list_view_item_end_transmit_count);
				holder.mCommentsImg = (ImageView) convertView
						.findViewById(R.id.weibo_list_view_item_end_comment_img);
				holder.mRepostsImg = (ImageView) convertView
						.findViewById(R.id.weibo_list_view_item_end_transmit_img);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			final DataBean dataBean = (DataBean) list.get(position);
			holder.mTitle.setText(dataBean.getUname());

			// Times shorter than 19 characters get ":00" appended before conversion, so a
			// 16-character value becomes 19 characters.
			if (dataBean.getCreate_time() != null
					&& dataBean.getCreate_time().length() < 19) {
				holder.mTime.setText(Util.converTime(dataBean.getCreate_time()
						+ ":00"));
			} else {
				holder.mTime.setText(Util.converTime(dataBean.getCreate_time()));
			}

			holder.mComments.setText(dataBean.getComments_count());
			holder.mReposts.setText(dataBean.getReposts_count());
			holder.mContent.setText(dataBean.getText());
			// Markup in the source field is parsed by Html.fromHtml. Concatenating it keeps only
			// the text.
			holder.mFrom.setText("来自:" + Html.fromHtml(dataBean.getComefrom()));

			// The quoted-post area shows only when a source user name is present. Its thumbnail
			// shows only when the normal image URL is set, and the small image is loaded at 20 by
			// 20.
			if (dataBean.getSourceuname() != null
					&& !dataBean.getSourceuname().equals("")) {
				holder.sourceLayout.setVisibility(View.VISIBLE);
				if (dataBean.getSourceimgnormal() != null
						&& !dataBean.getSourceimgnormal().equals("")) {
					holder.mSourceImg.setVisibility(View.VISIBLE);
					mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(
							dataBean.getSourceimgsmall(), 20, 20),
							holder.mSourceImg);
				}else{
					holder.mSourceImg.setVisibility(View.GONE);
				}
				holder.mSourceTv.setText(dataBean.getSourceuname() + ":"
						+ dataBean.getSourcetext());

			} else {
				holder.sourceLayout.setVisibility(View.GONE);
			}

			// The post's own thumbnail follows the same rule, loading the small image at 20 by 20.
			if (dataBean.getOriginalimgnormal() != null
					&& !dataBean.getOriginalimgnormal().equals("")) {
				holder.mImage.setVisibility(View.VISIBLE);
				mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(
						dataBean.getOriginalimgsmall(), 20, 20), holder.mImage);
			}else{
				holder.mImage.setVisibility(View.GONE);
			}

			mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(
					dataBean.getAvatar(), 35, 35), holder.mHeadImg);
			// 监听
			holder.mHeadImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WeiquanActivity.this,
							WeiquanUserDetailActivity.class);
					intent.putExtra("name", dataBean.getUname());
					startActivity(intent);
				}
			});
			holder.mRepostsImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			holder.mCommentsImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			// Tapping a thumbnail opens the large version of that image in the viewer.
			holder.mSourceImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WeiquanActivity.this,
							ImageViewerActivity.class);
					intent.putExtra("url", dataBean.getSourceimgbig());
					startActivity(intent);
				}
			});
			holder.mImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WeiquanActivity.this,
							ImageViewerActivity.class);
					intent.putExtra("url", dataBean.getOriginalimgbig());
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Holds the row's child views so they are looked up only when the row is first inflated.
	 */
	static class ViewHolder {
		TextView mTitle, mTime, mContent, mComments, mReposts, mFrom,
				mSourceTv;
		ImageView mHeadImg, mCommentsImg, mRepostsImg, mImage, mSourceImg;
		FrameLayout sourceLayout;
	}
	/**
	 * Converts dp to pixels, rounding to the nearest pixel. Example: density 1.5 and 1 dp give
	 * 1.5+0.5=2.0, which is 2 px.
	 */
	private int dip2px(float dipValue) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return (int) (metrics.density * dipValue + 0.5f);
	}
	/**
	 * The swipe-back action runs only while mCanL2R is set, which onPageSelected does only for
	 * page 0.
	 */
	@Override
	public void left2Right(){
		if(mCanL2R){
		super.left2Right();}
	}
}
