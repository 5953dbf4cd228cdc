/*
 * Shows one user's profile and their timeline of posts, for the user name passed in the launching
 * Intent's "name" extra. onCreate wires the views, then fires two requests: getUserData fills the
 * header (avatar, location, counts, description) and getUserListData fills the XListView. Each
 * loader builds its URL into the shared url field, fetches it with fh when online and saves the
 * response into fdb keyed by that URL, or reads the cached copy from fdb when offline.
 * Pull-to-refresh reloads page one, and load-more appends the next page to the list that the
 * adapter already holds.
 */
package com.zenbefen.android.FM104.weiquan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiquanUserDetailActivity extends BaseActivity {
	private ImageView leftView;
	private TextView titleText;
	private ImageView mLogo;
	private TextView mLocationText;
	private TextView mFriendsText;
    private TextView mFollowersText;
    private TextView mStatusesText;
    private TextView mDescriptionText;
    private XListView mListView;
    private ArrayList<Serializable> items;
    private LinearLayout mRequestLayout;
    private LinearLayout mFailureLayout;
    private WeiBoAdapter adapter;
	/**
	 * Comes from the "name" Intent extra and is URL-encoded into every request. If the extra is
	 * absent it becomes null, which URLEncoder.encode does not accept.
	 */
	private String name = "";
	/**
	 * Shared by all loaders, and each one overwrites it before use. The async callbacks copy it
	 * into a final local so that a later loader cannot change the key used to save the response.
	 */
	private String url;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weiquan_user_detail);
        name = getIntent().getStringExtra("name");
        initHeader();
        getViews();
        setListeners();
        // Both loads start at once. Each one rewrites url, so the order between them only matters
        // for code that reads the field afterwards.
        getUserData();
        getUserListData();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Sets the shared image fetcher's loading image to null each time the screen resumes,
    	// before any rows or the avatar are loaded.
    	mImageFetcher.setLoadingImage(null);
    }
    
    private void initHeader() {
    	leftView = (ImageView)findViewById(R.id.header_left_btn);
        leftView.setVisibility(View.VISIBLE);
        
        findViewById(R.id.header_right_btn).setVisibility(View.INVISIBLE);
        
    	titleText = (TextView)findViewById(R.id.header_title);
    	titleText.setText(R.string.person_pager);
    }

	private void getViews() {
		mLocationText = (TextView)findViewById(R.id.weibo_user_detail_location);
		mFriendsText = (TextView)findViewById(R.id.weibo_user_detail_friends);
		mFollowersText = (TextView)findViewById(R.id.weibo_user_detail_followers);
		mStatusesText = (TextView)findViewById(R.id.weibo_user_detail_statuses);
		mDescriptionText = (TextView)findViewById(R.id.weibo_user_detail_description);
		mLogo = (ImageView)findViewById(R.id.weibo_user_detail_logo);
		mListView = (XListView)findViewById(R.id.weiquan_listView);
		mRequestLayout = (LinearLayout)findViewById(R.id.request_layout);
		mFailureLayout = (LinearLayout)findViewById(R.id.loading_failure_layout);
	}

	private void setListeners() {
		leftView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the back key through onKeyDown, so the header button takes the same path
				// as the hardware back key.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				getUserListData();
			}
			
			@Override
			public void onLoadMore()  {
				getMoreUserListData();
			}
		});
		
		// The id passed here comes from WeiBoAdapter.getItemId, which is the post's numeric data
		// id and not the row position. For example, dataId "12345" arrives as 12345 and is sent on
		// as the string "12345".
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WeiquanUserDetailActivity.this, WeiquanDetailActivity.class);
				intent.putExtra("weibo_id", id + "");
				startActivity(intent);
			}
		});
		mFailureLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the progress layout again before reloading both the profile and the list,
				// since a successful profile load hides the failure layout in setUserData.
				mRequestLayout.setVisibility(View.VISIBLE);
				mFailureLayout.setVisibility(View.VISIBLE);
				getUserData();
				getUserListData();
			}
		});
	}
	
	/**
	 * Offline fallback for the profile. It looks up the response cached under the same URL that
	 * getUserData would request, so both must build the URL identically or the cache misses.
	 */
	private void getUserDataFromDB() {
		try {
			url = Util.getUrl("weibo_user.php?type=1&uname="+ URLEncoder.encode(name,"utf-8"), null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		// The progress layout is hidden even when no cached copy exists, so the spinner never
		// stays up offline.
		mRequestLayout.setVisibility(View.GONE);
		if (bean!=null) {
			try {
				JSONArray arr = new JSONArray(bean.getData());
				// Only the first element of the returned array is used as the user record.
				JSONObject obj = arr.getJSONObject(0);
				JSONObject imgObj = obj.getJSONObject("avatar");
				// The avatar URL is the plain concatenation of four parts with no separator added.
				// For example, host "h/", dir "d/", filepath "p/" and filename "a.jpg" give
				// "h/d/p/a.jpg".
				String imgUrl= JsonUtil.parseJsonBykey(imgObj, "host") + JsonUtil.parseJsonBykey(imgObj, "dir") +
							   JsonUtil.parseJsonBykey(imgObj, "filepath") + JsonUtil.parseJsonBykey(imgObj, "filename");
				setUserData(imgUrl, JsonUtil.parseJsonBykey(obj, "location"), JsonUtil.parseJsonBykey(obj, "friends_count"), 
							JsonUtil.parseJsonBykey(obj, "followers_count"), JsonUtil.parseJsonBykey(obj, "statuses_count"), 
							JsonUtil.parseJsonBykey(obj, "description"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}

	private void getUserData() {
        try {
			url = Util.getUrl("weibo_user.php?type=1&uname="+ URLEncoder.encode(name,"utf-8"), null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // With no connection it warns the user and falls back to the cached response instead of
        // requesting.
        if (!Util.isConnected(Variable.mApplicationContext)) {
        	showToast(R.string.no_connection);
        	getUserDataFromDB();
        } else {
        	// the shared url field may be overwritten before the response arrives
        	final String userUrl = url;
			fh.get(userUrl, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					mRequestLayout.setVisibility(View.GONE);
					// The raw response is cached before parsing, so it is stored even if the parse
					// below fails. It is stored under the URL that was actually requested.
					Util.save(fdb, DBListBean.class, t, userUrl);
					try {
						JSONArray arr = new JSONArray(t);
						JSONObject obj = arr.getJSONObject(0);
						JSONObject imgObj = obj.getJSONObject("avatar");
						String imgUrl= JsonUtil.parseJsonBykey(imgObj, "host") + JsonUtil.parseJsonBykey(imgObj, "dir") +
									   JsonUtil.parseJsonBykey(imgObj, "filepath") + JsonUtil.parseJsonBykey(imgObj, "filename");
						setUserData(imgUrl, JsonUtil.parseJsonBykey(obj, "location"), JsonUtil.parseJsonBykey(obj, "friends_count"), 
									JsonUtil.parseJsonBykey(obj, "followers_count"), JsonUtil.parseJsonBykey(obj, "statuses_count"), 
									JsonUtil.parseJsonBykey(obj, "description"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					mRequestLayout.setVisibility(View.GONE);
					// Shows the error toast only when the device still reports a connection, so no
					// error toast follows a lost connection.
					if (Util.isConnected(Variable.mApplicationContext)) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	/**
	 * Also hides the failure layout, so any successful profile load, fresh or cached, clears an
	 * earlier failure state.
	 */
	private void setUserData(String logo, String location, String friends,
			String followers, String statuses, String description) {
		mFailureLayout.setVisibility(View.GONE);
		mImageFetcher.loadImage(logo, mLogo);
		mLocationText.setText(location);
		StringBuilder friendsBuilder = new StringBuilder();
        // The count is drawn in orange and the label "关注" in grey, both as HTML font spans
        // rendered by Html.fromHtml. The next two blocks repeat this pattern for followers and
        // posts.
        friendsBuilder.append("<font color='#e67c22'>").append(friends).append("</font>").append("<font color='#999999'>").append("关注").append("</font>");
        mFriendsText.setText(Html.fromHtml(friendsBuilder.toString()));
        StringBuilder followersBuilder = new StringBuilder();
        followersBuilder.append("<font color='#e67c22'>").append(followers).append("</font>").append("<font color='#999999'>").append("粉丝").append("</font>");
        mFollowersText.setText(Html.fromHtml(followersBuilder.toString()));
        StringBuilder statusesBuilder = new StringBuilder();
        statusesBuilder.append("<font color='#e67c22'>").append(statuses).append("</font>").append("<font color='#999999'>").append("微博").append("</font>");
        mStatusesText.setText(Html.fromHtml(statusesBuilder.toString()));
		// The description follows the fixed "简介：" label. A null description would show as the text
		// "null".
		mDescriptionText.setText("简介：" + description);
	}
	
	/**
	 * Offline fallback for the timeline. It uses the cache key that getUserListData saves under,
	 * without an offset, so only the first page is ever cached.
	 */
	private void getUserListDataFromDB() {
	    try {
			url = Util.getUrl("weibo_timeline.php?type=1&name="+ URLEncoder.encode(name,"utf-8"), null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    DBListBean listBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
	    if (listBean!=null)  {
	    	// Shows the time the cached copy was saved rather than the current time, so the
	    	// refresh header reflects how old the data is.
	    	mListView.setRefreshTime(listBean.getSave_time());
			try {
				items = JsonUtil.getDataJsonArrayList(listBean.getData());
				// An empty or null result leaves the current adapter and rows in place instead of
				// clearing them.
				if (items!=null && items.size()>0) {
			    	setUserListData();
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}

	private void getUserListData() {
        try {
			url = Util.getUrl("weibo_timeline.php?type=1&name="+ URLEncoder.encode(name,"utf-8"), null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        if (!Util.isConnected(Variable.mApplicationContext)) {
        	showToast(R.string.no_connection);
        	// The refresh indicator is stopped right away, because no callback will arrive to stop
        	// it.
        	mListView.stopRefresh();
        	getUserListDataFromDB();
        } else  {
        	// the shared url field may be overwritten before the response arrives
        	final String listUrl = url;
			fh.get(listUrl, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					mListView.stopRefresh();
					// The refresh time is the current epoch milliseconds as a string. The cache
					// path passes its stored save time instead.
					mListView.setRefreshTime(System.currentTimeMillis() + "");
					Util.save(fdb, DBListBean.class, t, listUrl);
					try {
						items = JsonUtil.getDataJsonArrayList(t);
						// A fresh non-empty page replaces the whole adapter through
						// setUserListData, so a refresh discards any pages that load-more appended
						// earlier.
						if (items!=null && items.size()>0) {
					    	setUserListData();
					    }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					mListView.stopRefresh();
					if (Util.isConnected(Variable.mApplicationContext)) {
						showToast(R.string.error_connection);
					}
				}
				
			});
	
		}
	}
	
	/**
	 * Does nothing while adapter is null, that is, before the first page has been shown. Load-more
	 * then has no indicator to stop.
	 */
	private void getMoreUserListData()  {
		if (!Util.isConnected(Variable.mApplicationContext)) {
        	showToast(R.string.no_connection);
        } else {
        	if (adapter!=null) {
        		try {
        			// The offset is the number of rows already shown. With 20 posts loaded the
        			// request adds "&offset=20", so the server returns posts after the first
        			// twenty.
        			url = Util.getUrl("weibo_timeline.php?type=1&name="+ URLEncoder.encode(name,"utf-8") + "&offset="+ adapter.getCount(), null);
        		} catch (UnsupportedEncodingException e) {
        			e.printStackTrace();
        		}
        		// The url field is read right here when the request is made, so the callback does
        		// not depend on it. Pages loaded this way are not saved to fdb.
        		fh.get(url, new AjaxCallBack<String>() {

        			@Override
        			public void onSuccess(String t) {
        				mListView.stopLoadMore();
        				try {
        					ArrayList<Serializable> moreItems = JsonUtil.getDataJsonArrayList(t);
        					// Appends to the same list object the adapter holds, so
        					// notifyDataSetChanged shows the new rows without creating a new
        					// adapter.
        					items.addAll(moreItems);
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
    }
    
    /**
     * Builds a new adapter around the current items list each time, which also resets the list's
     * scroll position.
     */
    private void setUserListData() {
    	adapter = new WeiBoAdapter(items);
    	mListView.setAdapter(adapter);
    }
    
    /**
     * Caches one row's child views so recycled rows skip repeated findViewById calls. It is stored
     * as the row view's tag.
     */
    static class ViewHolder {
    	TextView mTitle;
    	TextView mTime;
    	TextView mContent;
    	ImageView mImage;
    	TextView mFrom;
    	TextView mSourceTv;
    	ImageView mSourceImg;
    	FrameLayout sourceLayout;
    	TextView mReposts;
    	TextView mComments;
    	ImageView mRepostsImg;
    	ImageView mCommentsImg;
    }
    
	/**
	 * Binds posts, each a DataBean, into rows. It wraps the list it is given without copying it,
	 * so outside changes to items appear after notifyDataSetChanged.
	 */
	private class WeiBoAdapter extends BaseAdapter {
		private ArrayList<Serializable> list;

		public WeiBoAdapter(ArrayList<Serializable> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Each item's id is its data id parsed as a long, which the item click handler
			// forwards to the detail screen. A non-numeric id throws NumberFormatException.
			return Long.parseLong(((DataBean)list.get(position)).getDataId());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// Builds a new row only when no recycled view is supplied. Otherwise the holder
				// comes from the recycled row's tag.
				convertView = getLayoutInflater().inflate(R.layout.weiquan_user_detail_list_item,null);
				holder = new ViewHolder();
				holder.mTitle = (TextView) convertView.findViewById(R.id.weibo_list_view_item_center_text_title);
				holder.mTime = (TextView) convertView.findViewById(R.id.weibo_list_view_item_center_text_desc);
				holder.mContent = (TextView) convertView.findViewById(R.id.weibo_list_view_item_original_text);
				holder.mFrom = (TextView) convertView.findViewById(R.id.weibo_list_view_item_from_text);
				holder.mSourceTv = (TextView) convertView.findViewById(R.id.weibo_list_view_item_source_text);
				holder.mSourceImg = (ImageView) convertView.findViewById(R.id.weibo_list_view_item_source_image);
				holder.mImage = (ImageView) convertView.findViewById(R.id.weibo_list_view_item_original_image);
				holder.sourceLayout = (FrameLayout) convertView.findViewById(R.id.weibo_list_view_item_source_layout);
				holder.mComments = (TextView) convertView.findViewById(R.id.weibo_list_view_item_end_comment_count);
				holder.mReposts = (TextView) convertView.findViewById(R.id.weibo_list_view_item_end_transmit_count);
				holder.mCommentsImg = (ImageView) convertView.findViewById(R.id.weibo_list_view_item_end_comment_img);
				holder.mRepostsImg = (ImageView) convertView.findViewById(R.id.weibo_list_view_item_end_transmit_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final DataBean dataBean = (DataBean)list.get(position);
			holder.mTitle.setText(dataBean.getScreen_name());
			holder.mComments.setText(dataBean.getComments_count());
			holder.mReposts.setText(dataBean.getReposts_count());
			holder.mContent.setText(dataBean.getText());
			// create_at is read as seconds and multiplied by 1000 for Util.convertTime. For
			// example, "60" becomes 60000 ms. The "from" HTML is rendered by Html.fromHtml and
			// then joined as plain text.
			holder.mFrom.setText(Util.convertTime(Long.parseLong(dataBean.getCreate_at()) * 1000) + 
								 "    来自:" + Html.fromHtml(dataBean.getFrom()));

			// Each visibility is set in both branches because rows are recycled. Without the GONE
			// branches a row could keep the source block or image of the post shown in it before.
			if (dataBean.getSourceuname()!=null && !dataBean.getSourceuname().equals("")) {
				holder.sourceLayout.setVisibility(View.VISIBLE);
				// The presence check uses the normal-size image URL, while the thumbnail loaded is
				// the small one passed through Util.getImageUrlByWidthHeight with 20 and 20.
				if (dataBean.getSourceimgnormal()!=null && !dataBean.getSourceimgnormal().equals("")) {
					holder.mSourceImg.setVisibility(View.VISIBLE);
					mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(dataBean.getSourceimgsmall(), 20, 20),holder.mSourceImg);
				} else {
					holder.mSourceImg.setVisibility(View.GONE);
				}
				holder.mSourceTv.setText(dataBean.getSourceuname() + ":" + dataBean.getSourcetext());
				
			} else {
				holder.sourceLayout.setVisibility(View.GONE);
			}
			
			if (dataBean.getOriginalimgnormal()!=null && !dataBean.getOriginalimgnormal().equals("")) {
				holder.mImage.setVisibility(View.VISIBLE);
				mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(dataBean.getOriginalimgsmall(), 20, 20),holder.mImage);
			} else {
				holder.mImage.setVisibility(View.GONE);
			}
			
			// Listeners are reassigned on every bind so that each click uses this row's current
			// dataBean and not the one bound when the view was first built.
			holder.mRepostsImg.setOnClickListener(new View.OnClickListener()  {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WeiquanUserDetailActivity.this, WeiquanCommentActivity.class);
					intent.putExtra("weibo_id", dataBean.getDataId());
					// The "flag" extra tells WeiquanCommentActivity whether it was opened from the
					// repost or the comment icon. Both icons pass the same post id.
					intent.putExtra("flag", "repost");
					startActivity(intent);
				}
			});
			
			holder.mCommentsImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WeiquanUserDetailActivity.this, WeiquanCommentActivity.class);
					intent.putExtra("weibo_id", dataBean.getDataId());
					intent.putExtra("flag", "comment");
					startActivity(intent);
				}
			});
			
			holder.mSourceImg.setOnClickListener(new View.OnClickListener()  {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WeiquanUserDetailActivity.this, ImageViewerActivity.class);
					// The viewer gets the big image URL even though the row shows the small one.
					intent.putExtra("url", dataBean.getSourceimgbig());
					startActivity(intent);
				}
			});
			
			holder.mImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WeiquanUserDetailActivity.this, ImageViewerActivity.class);
					intent.putExtra("url", dataBean.getOriginalimgbig());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
