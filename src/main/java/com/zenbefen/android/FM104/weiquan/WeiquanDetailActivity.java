/*
 * Shows one weibo post with its comment list beneath it, loading both over HTTP with a fallback to
 * a local database cache. onCreate calls the layout setup first, then starts two independent
 * requests. The detail request fills the header row built in getViews and initWeiboView. The
 * comment request builds the list adapter, and pull-up paging appends to that adapter's list. Each
 * successful response is saved under its request URL, and that same URL is used to read the cached
 * copy back when the device is offline or a request fails.
 */
package com.zenbefen.android.FM104.weiquan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiquanDetailActivity extends BaseActivity{
	/**
	 * Post id from the "weibo_id" intent extra; it is put into every request URL and passed on to
	 * the comment screen.
	 */
	private String id;
	private TextView titleText;
	private ImageView leftView;

	private TextView mName;
	private ImageView mLogo;
	private TextView mContent;
	private TextView mCreateTime;
	private TextView mComeFrom;
	private TextView mCommentCount;
	private TextView mTransmitCount;
	private LinearLayout mRequestLayout;
	private LinearLayout mFailureLayout;
	
	private ImageView mImage;
	private FrameLayout mSourceLayout;
	private ImageView mSourceImage;
	private TextView mSourceContent;
	
	private ImageView mRepostsImg;
	private ImageView mCommentsImg;
	
	private View view;
	
	private XListView mListView;
	private WeiboCommentAdapter adapter;
	/**
	 * Backing list of the current comment adapter; loadMoreComments appends to this same list
	 * object.
	 */
	private ArrayList<Serializable> items;
	
	/**
	 * Full-size image URL for the viewer; it is set only when the post has an original image, and
	 * stays "" until then.
	 */
	private String imageUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiquan_detail);
		
		id = getIntent().getStringExtra("weibo_id");
		Log.d("fm104", "id = " + id);
		
		// Order matters: initWeiboView reads the header view and failure layout that getViews
		// assigns, and setListeners needs the views from both.
		initHeader();
		getViews();
		initWeiboView();
		setListeners();
		loadComments();
		loadDetail();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		mImageFetcher.setLoadingImage(null);
	}
	
	private void initHeader(){
		leftView = (ImageView) findViewById(R.id.header_left_btn);
		leftView.setVisibility(View.VISIBLE);
		findViewById(R.id.header_right_btn).setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.header_title);
		titleText.setText(R.string.weibo_detail);
	}
	
	private void getViews(){
		// Post header row, inflated without a parent and added above the comments; mName and mLogo
		// come from the activity layout rather than from this row.
		view = getLayoutInflater().inflate(R.layout.weibo_timeline_list_view_item, null);
		mName = (TextView) findViewById(R.id.weibo_detail_name);
		mLogo = (ImageView) findViewById(R.id.weibo_detail_logo);
		mListView = (XListView) findViewById(R.id.weiquan_listView);
		mListView.addHeaderView(view);
		mRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
		mFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
	}
	
	private void initWeiboView(){
		mContent = (TextView) view.findViewById(R.id.weibo_list_view_item_original_text);
		mImage = (ImageView) view.findViewById(R.id.weibo_list_view_item_original_image);
		mSourceImage = (ImageView) view.findViewById(R.id.weibo_list_view_item_source_image);
		mSourceContent = (TextView) view.findViewById(R.id.weibo_list_view_item_source_text);
		mCreateTime = (TextView) view.findViewById(R.id.weibo_list_view_item_center_text_desc);
		mComeFrom = (TextView) view.findViewById(R.id.weibo_list_view_item_from_text);
		mCommentCount = (TextView) view.findViewById(R.id.weibo_list_view_item_end_comment_count);
		mTransmitCount = (TextView) view.findViewById(R.id.weibo_list_view_item_end_transmit_count);
		mSourceLayout = (FrameLayout) view.findViewById(R.id.weibo_list_view_item_source_layout);
		// A title strip is not needed in the detail header because the name and logo sit outside
		// the list.
		view.findViewById(R.id.weibo_list_view_item_title_layout).setVisibility(View.GONE);
		mCommentsImg = (ImageView) view.findViewById(R.id.weibo_list_view_item_end_comment_img);
		mRepostsImg = (ImageView) view.findViewById(R.id.weibo_list_view_item_end_transmit_img);
		// Tapping the failure area starts both loads again.
		mFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRequestLayout.setVisibility(View.VISIBLE);
				mFailureLayout.setVisibility(View.VISIBLE);
				loadComments();
				loadDetail();
			}
		});
	}
	
	private void setListeners(){
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes the header back button through the same key handling as the hardware back
				// key.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setBackgroundResource(com.zenbefen.android.widget.R.color.transparent);
			}
		});
		
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeiquanDetailActivity.this, ImageViewerActivity.class);
				intent.putExtra("url", imageUrl);
				startActivity(intent);
			}
		});
		
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			// Pull-to-refresh reloads the first page and replaces the whole list, while load-more
			// appends.
			public void onRefresh() {
				loadComments();
			}
			
			public void onLoadMore() {
				loadMoreComments();
			}
		});
		
		mRepostsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The repost and comment buttons open the same screen, and only the "flag" extra
				// tells them apart.
				Intent intent = new Intent(WeiquanDetailActivity.this, WeiquanCommentActivity.class);
				intent.putExtra("weibo_id", id);
				intent.putExtra("flag", "repost");
				startActivity(intent);
			}
		});
		
		mCommentsImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeiquanDetailActivity.this, WeiquanCommentActivity.class);
				intent.putExtra("weibo_id", id);
				intent.putExtra("flag", "comment");
				startActivity(intent);
			}
		});
	}
	
	private void loadDetailFromDB(){
		String url = Util.getUrl("weibo_detail.php?type=1&weibo_id=" + id, null);
		DBListBean db = (DBListBean) Util.find(fdb, DBListBean.class, url);
		// The loading layout is hidden even with no cached copy, so the failure layout shows.
		mRequestLayout.setVisibility(View.GONE);
		if (db != null) {
			setDetail(db.getData());
		}
	}
	
	private void loadDetail(){
		// The same string is the cache key in Util.save and in loadDetailFromDB, so the two must
		// stay identical.
		final String url = Util.getUrl("weibo_detail.php?type=1&weibo_id=" + id, null);
		if (!Util.isConnected(Variable.mApplicationContext)) {
			showToast(R.string.no_connection);
			loadDetailFromDB();
		}else{
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					mRequestLayout.setVisibility(View.GONE);
					Util.save(fdb, DBListBean.class, t, url);
					setDetail(t);
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					// Failure shows the error toast only if the device still reports a connection,
					// then falls back to the cached copy.
					mRequestLayout.setVisibility(View.GONE);
					if (Util.isConnected(Variable.mApplicationContext)) {
						showToast(R.string.error_connection);
					}
					loadDetailFromDB();
				}
			});
		}
	}
	
	private void setDetail(String t){
		try {
			// Local list, separate from the items field that backs the comment adapter; only its
			// first entry is shown.
			ArrayList<Serializable> items = JsonUtil.getDataJsonArrayList(t);
			if (items != null && items.size() > 0) {
				// The failure layout is hidden only when at least one item parsed, so an empty or
				// unreadable reply leaves it showing.
				mFailureLayout.setVisibility(View.GONE);
				DataBean bean = (DataBean) items.get(0);
				mName.setText(bean.getScreen_name());
				mContent.setText(bean.getText());
				// the server sends seconds, appending "000" gives milliseconds
				mCreateTime.setText(getRefrshTime(Long.parseLong(bean.getCreate_at() + "000")));
				mComeFrom.setText("来自:" + Html.fromHtml(bean.getFrom()));
				mCommentCount.setText(bean.getComments_count());
				mTransmitCount.setText(bean.getReposts_count());
				// A repost is recognised by a non-empty source user name; otherwise the
				// quoted-source block is hidden.
				if (bean.getSourceuname() != null && !bean.getSourceuname().equals("")) {
					mSourceLayout.setVisibility(View.VISIBLE);
					if (bean.getSourceimgnormal() != null && !bean.getSourceimgnormal().equals("")) {
						mSourceImage.setVisibility(View.VISIBLE);
						// Visibility is decided by the normal-size URL, but the small URL is
						// loaded at 20x20.
						mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(bean.getSourceimgsmall(), 20, 20), mSourceImage);
					}else {
						mSourceImage.setVisibility(View.GONE);
					}
					mSourceContent.setText(bean.getSourceuname() + ":" + bean.getSourcetext());
				}else {
					mSourceLayout.setVisibility(View.GONE);
				}
				
				if (bean.getOriginalimgnormal() != null && !bean.getOriginalimgnormal().equals("")) {
					mImage.setVisibility(View.VISIBLE);
					mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(bean.getOriginalimgsmall(), 20, 20), mImage);
					// The big URL is kept for ImageViewerActivity while only the small one is
					// shown inline.
					imageUrl = bean.getOriginalimgbig();
				}else {
					mImage.setVisibility(View.GONE);
				}
				mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(bean.getAvatar(), 35, 35), mLogo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadCommentsFromDB(){
		String url = Util.getUrl("weibo_comment.php?type=1&weibo_id=" + id, null);
		DBListBean db = (DBListBean) Util.find(fdb, DBListBean.class, url);
		if (db != null) {
			setComments(db.getData());
		}
	}
	
	private void loadComments(){
		final String url = Util.getUrl("weibo_comment.php?type=1&weibo_id=" + id, null);
		if (!Util.isConnected(Variable.mApplicationContext)) {
			showToast(R.string.no_connection);
			// The refresh indicator is stopped on every path (offline, success and failure) so a
			// pull never stays spinning.
			mListView.stopRefresh();
			loadCommentsFromDB();
		}else{
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					mListView.stopRefresh();
					Util.save(fdb, DBListBean.class, t, url);
					if (t != null) {
						setComments(t);
					}
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					mListView.stopRefresh();
					if (Util.isConnected(Variable.mApplicationContext)) {
						showToast(R.string.error_connection);
					}
					loadCommentsFromDB();
				}
			});
		}
	}
	
	private void loadMoreComments(){
		// Before the first setComments there is no adapter, so load-more does nothing.
		if (adapter != null) {
			// The offset is the number of comments already held, since the adapter counts only its
			// own list and not the header. For example, with 20 loaded the next request uses
			// offset=20.
			String url = Util.getUrl("weibo_comment.php?type=1&weibo_id=" + id + "&offset=" + adapter.getCount(), null);
			if (!Util.isConnected(Variable.mApplicationContext)) {
				showToast(R.string.no_connection);
			}else{
				fh.get(url, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						mListView.stopLoadMore();
						try {
							ArrayList<Serializable> moreItems = parseJsonData(t);
							if (moreItems != null && moreItems.size() > 0) {
								// This adds to the list the adapter holds, so notifyDataSetChanged
								// is enough to show the new rows.
								items.addAll(moreItems);
								adapter.notifyDataSetChanged();
							}else {
								// An empty page turns load-more off, and the next setComments
								// turns it back on.
								mListView.setPullLoadEnable(false);
							}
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
	}
	
	private void setComments(String t){
		try {
			// Every refresh builds a new list and a new adapter, so rows appended by load-more are
			// dropped.
			items = parseJsonData(t);
			
			Log.d("fm104", "items = " + items);
			
			adapter = new WeiboCommentAdapter(items);
			mListView.setAdapter(adapter);
			mListView.setPullLoadEnable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// The comments are in the first element of the top-level array; a parse error keeps what was read so far.
	private ArrayList<Serializable> parseJsonData(String result) throws Exception {
		Log.d("fm104", "data = " + result);
		ArrayList<Serializable> items = new ArrayList<Serializable>();
		try {
			JSONArray jsonarr = new JSONArray(result);
			JSONArray datas = jsonarr.getJSONArray(0);
			for (int i = 0; i < datas.length(); i++) {
				JSONObject data = datas.getJSONObject(i);
				DataBean item = new DataBean();
				
				// Each comment must carry a "user" object with a nested "avatar" object, or
				// getJSONObject throws and the loop stops.
				JSONObject user = data.getJSONObject("user");
				item.setUser_name(JsonUtil.parseJsonBykey(user, "name"));
				item.setUser_time(JsonUtil.parseJsonBykey(data, "created_at"));
				item.setText(JsonUtil.parseJsonBykey(data, "text"));
				
				JSONObject avatar = user.getJSONObject("avatar");
				// The avatar URL is the plain concatenation of host, dir, filepath and filename,
				// with no separators added.
				String img_url = JsonUtil.parseJsonBykey(avatar, "host") + JsonUtil.parseJsonBykey(avatar, "dir") + JsonUtil.parseJsonBykey(avatar, "filepath") + JsonUtil.parseJsonBykey(avatar, "filename");
				item.setUser_avatar(img_url);
				
				items.add(item);
			}
		} catch (JSONException e) {
		}
		Log.d("fm104", "list = " + items);
		return items;
	}
	
	/**
	 * Turns a millisecond timestamp into a relative label using whole, truncated units. For
	 * example, 150 minutes ago gives 150/60 = 2 hours; 3000 minutes gives 3000/60 = 50, which is
	 * not under 24, so 50/24 = 2 days.
	 */
	private String getRefrshTime(long time) {
		String refresh_time = null;

		// Zero gets the "never" label. A time in the future gives a negative diff, which falls
		// into the under-one-minute branch.
		if (time == 0) {
			refresh_time = "从未";
		} else {
			long cur_time = System.currentTimeMillis();
			long diff = (cur_time - time) / 1000 / 60;
			if (diff < 60) {
				if (diff < 1) {
					refresh_time = "刚刚";
				} else {
					refresh_time = diff + " 分钟前";
				}
			} else if ((diff = diff / 60) < 24) {
				refresh_time = diff + " 小时前";
			} else {
				diff = diff / 24;
				refresh_time = diff + " 天前";
			}
		}
		return refresh_time;
	}
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView avatar;
		TextView uname;
		TextView time;
		TextView source_text;
		FrameLayout sourceLayout;
		ImageView image;
	}
	
	private class WeiboCommentAdapter extends BaseAdapter{
		private ArrayList<Serializable> comment_list;
		
		public WeiboCommentAdapter(ArrayList<Serializable> list){
			// Keeps the caller's list reference rather than a copy, which is what lets
			// loadMoreComments append in place.
			comment_list = list;
		}
		
		@Override
		public int getCount() {
			return comment_list.size();
		}
		@Override
		public Object getItem(int position) {
			return comment_list.get(position);
		}
		@Override
		public long getItemId(int position) {
			DataBean bean = (DataBean) comment_list.get(position);
			return bean.getId();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.weibo_list_view_item, null);
				holder.avatar = (ImageView) convertView.findViewById(R.id.weibo_list_view_item_head_img);
				holder.uname = (TextView) convertView.findViewById(R.id.weibo_list_view_item_center_text_title);
				holder.time = (TextView) convertView.findViewById(R.id.weibo_list_view_item_center_text_desc);
				holder.source_text = (TextView) convertView.findViewById(R.id.weibo_list_view_item_original_text);
				holder.sourceLayout = (FrameLayout) convertView.findViewById(R.id.weibo_list_view_item_source_layout);
				holder.image = (ImageView) convertView.findViewById(R.id.weibo_list_view_item_original_image);
				// Hidden once at inflation; nothing binds it visible again, so recycled rows keep
				// it hidden.
				convertView.findViewById(R.id.weibo_list_view_item_from_layout).setVisibility(View.GONE);
				
				convertView.setBackgroundResource(com.zenbefen.android.widget.R.color.transparent);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setBackgroundResource(com.zenbefen.android.widget.R.color.transparent);
					}
				});
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Comments never have a source block or image, so both are reset on every bind,
			// including for recycled rows.
			holder.sourceLayout.setVisibility(View.GONE);
			holder.image.setVisibility(View.GONE);
			final DataBean bean = (DataBean) comment_list.get(position);
			holder.uname.setText(bean.getUser_name());
			// Comment times also arrive in seconds, so three zeros are appended before computing
			// the relative label.
			holder.time.setText(getRefrshTime(Long.parseLong(bean.getUser_time() + "000")));
			holder.source_text.setText(bean.getText());
			mImageFetcher.loadImage(bean.getUser_avatar(), holder.avatar);
			
			// Set on every bind rather than at inflation so the click uses this position's bean,
			// not the one the row was first built for.
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WeiquanDetailActivity.this, WeiquanUserDetailActivity.class);
					intent.putExtra("name", bean.getUser_name());
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
	}
	
}
