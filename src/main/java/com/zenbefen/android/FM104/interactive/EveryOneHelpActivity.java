/*
 * Lists help requests from seekhelp.php?is_push=1&status=1, first from a copy cached in the local
 * database, then from the network. getDataFromDB looks up the row saved under the request URL. If
 * a cached copy exists, it is parsed and shown before a network refresh; otherwise the screen goes
 * to the network, or shows the no-data panel when offline. getDataFromNet saves each usable reply
 * under that same URL and replaces the adapter. getMoreDataFromNet appends the next page, using
 * the adapter's row count as the offset. request_layout and no_data_layout serve as the loading
 * and empty indicators.
 */
package com.zenbefen.android.FM104.interactive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.bean.HelpBean;
import com.zenbefen.android.library.basehz.util.Util;
import com.zenbefen.android.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class EveryOneHelpActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView listView;
	private EveryOneHelpAdapter adapter;
	private LinearLayout no_data_layout, request_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.every_one);
		initHeadView();
		initView();
	}

	private void initHeadView() {
		RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
		header.setBackgroundColor(getResources().getColor(R.color.text_blue));
		ImageView backBtn = (ImageView) header.findViewById(R.id.header_left_btn);
		backBtn.setBackgroundResource(R.drawable.head_back_green_selector);
		backBtn.setImageResource(R.drawable.button_return_2x);
		backBtn.setVisibility(View.VISIBLE);
		// The header's right button is hidden on this screen.
		header.findViewById(R.id.header_right_btn).setVisibility(View.GONE);
		TextView title = (TextView) header.findViewById(R.id.header_title);
		title.setText(getResources().getString(R.string.we_for_help));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.listView);
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);
		if (Util.isConnected(mContext)) {
			// The refresh spinner is shown only when online; delayStopRefreshAndLoadMore stops it
			// after a load finishes.
			listView.showRefreshProgress();
		}
		no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
		request_layout = (LinearLayout) findViewById(R.id.request_layout);
		setListener();
		getDataFromDB();
	}

	private void setListener() {
		// Tapping the empty panel retries: it swaps to the loading panel and reruns the
		// cache-then-network path.
		no_data_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				no_data_layout.setVisibility(View.GONE);
				request_layout.setVisibility(View.VISIBLE);
				getDataFromDB();
			}
		});

	}

	private void getDataFromDB() {
		// The same string is both the cache key and the request URL, so the save in getDataFromNet
		// overwrites what this lookup reads.
		final String url = Util.getUrl("seekhelp.php?is_push=1&status=1", null);
		DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		if (bean == null) {
			if (Util.isConnected(mContext)) {
				request_layout.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.GONE);
				getDataFromNet();
				return;
			} else {
				request_layout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.VISIBLE);
				return;
			}
		}

		final AsyncHandleData handler = new AsyncHandleData();
		request_layout.setVisibility(View.GONE);
		listView.setRefreshTime(bean.getSave_time());
		// Cached text with no "{" is treated as unusable, and the screen goes straight to the
		// network.
		if (!TextUtils.isEmpty(bean.getData())
				&& bean.getData().contains("{")) {

			handler.setOnCompleteListener(new AsyncHandleData.CompleteCallback() {
				@Override
				public void onComplete(ArrayList<Serializable> data_list) {
					delayStopRefreshAndLoadMore();
					if (data_list != null && data_list.size() > 0) {
						adapter = new EveryOneHelpAdapter(data_list);
						listView.setAdapter(adapter);
						// A page shorter than ten rows is taken as the last one, so load-more is
						// switched off.
						if (data_list.size() < 10) {
							listView.setPullLoadEnable(false);
						}
					}
					// The network request starts only after the cache parse completes, so cached
					// rows appear first and are then replaced.
					getDataFromNet();
				}
			});
			handler.handleData(bean.getData());
		} else
			getDataFromNet();
	}

	private void getDataFromNet() {
		if (!Util.isConnected(mContext)) {
			showToast(getResources().getString(R.string.no_connection));
			return;
		}
		final String url = Util.getUrl("seekhelp.php?is_push=1&status=1", null);
		fh.get(url, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(final String t) {
				delayStopRefreshAndLoadMore();
				request_layout.setVisibility(View.GONE);
				// An empty or brace-less reply is neither saved nor parsed, and any rows already
				// shown stay in place.
				if (TextUtils.isEmpty(t) || !t.contains("{")) {
					no_data_layout.setVisibility(View.VISIBLE);
					return;
				}
				// The reply is saved before parsing, so text that later parses to an empty list is
				// still cached for the next launch.
				Util.save(fdb, DBListBean.class,t , url);
				AsyncHandleData handler = new AsyncHandleData();			
				handler.setOnCompleteListener(new AsyncHandleData.CompleteCallback() {

					@Override
					public void onComplete(ArrayList<Serializable> data_list) {
						if (data_list != null && data_list.size() > 0) {
							adapter = new EveryOneHelpAdapter(data_list);
							listView.setAdapter(adapter);
							// The refresh time is set as a millisecond string, while the cached
							// path uses the bean's save time.
							listView.setRefreshTime(System
									.currentTimeMillis() + "");
							// Unlike the cache path, a full page switches load-more back on,
							// because a refresh restarts paging.
							if (data_list.size() < 10) {
								listView.setPullLoadEnable(false);
							} else
								listView.setPullLoadEnable(true);
						} else {
							// When the parse returns no rows, the old adapter is kept and the
							// empty panel is shown over it.
							no_data_layout.setVisibility(View.VISIBLE);
						}
					}
				});
				handler.handleData(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				delayStopRefreshAndLoadMore();
				request_layout.setVisibility(View.GONE);
				// A toast appears only when the device is offline; other request failures just end
				// the spinners.
				if (!Util.isConnected(mContext))
					showToast(getResources().getString(R.string.no_connection));
			}

		});
	}

	private void getMoreDataFromNet() {
		if (!Util.isConnected(mContext)) {
			showToast(getResources().getString(R.string.no_connection));
			return;
		}
		// With no rows loaded yet, load-more fetches the first page.
		if (adapter == null) {
			getDataFromNet();
			return;
		}

		// Example: with 10 rows loaded, offset=10 asks for the rows after them.
		final String url = Util.getUrl("seekhelp.php?is_push=1&status=1&offset=" + adapter.getCount(), null);
		fh.get(url, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t, String url) {
				// The reply goes to the parser without the empty or brace check used in
				// getDataFromNet; a parse failure gives an empty list, so nothing is appended.
				AsyncHandleData handler = new AsyncHandleData();
				handler.setOnCompleteListener(new AsyncHandleData.CompleteCallback() {

					@Override
					public void onComplete(ArrayList<Serializable> data_list) {
						delayStopRefreshAndLoadMore();
						if (data_list != null && data_list.size() > 0) {
							adapter.addList(data_list);
							adapter.notifyDataSetChanged();
							listView.setRefreshTime(System
									.currentTimeMillis() + "");
							// A short page marks the end of the list and disables further
							// load-more.
							if (data_list.size() < 10) {
								listView.setPullLoadEnable(false);
							}
						}
					}
				});
				handler.handleData(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				delayStopRefreshAndLoadMore();

				if (!Util.isConnected(mContext))
					showToast(getResources().getString(R.string.no_connection));
			}
		});

	}

	private void delayStopRefreshAndLoadMore() {
		// Each call makes a Handler on the calling thread's looper, which stops both spinners 200
		// ms later.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				stopRefreshAndLoadMore();
			}
		};
		handler.sendEmptyMessageDelayed(0, 200);
	}

	private void stopRefreshAndLoadMore() {
		// Both are stopped because either a refresh or a load-more may be running.
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		getDataFromNet();
	}

	@Override
	public void onLoadMore() {
		getMoreDataFromNet();
	}

	/**
	 * Holds the parsed list by reference; addList appends to it in place, and the caller calls
	 * notifyDataSetChanged.
	 */
	class EveryOneHelpAdapter extends BaseAdapter {
		private ArrayList<Serializable> list;

		public EveryOneHelpAdapter(ArrayList<Serializable> list) {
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
			HelpBean bean = (HelpBean) list.get(position);
			// The data id string is parsed as a long, so a non-numeric id throws
			// NumberFormatException.
			return Long.parseLong(bean.getDataId());
		}

		public void addList(ArrayList<Serializable> data_list) {
			list.addAll(data_list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once, and their child views are cached in a ViewHolder tag
			// for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.everyone_help_list_item, null);
				holder = new ViewHolder();
				holder.isReplyImg = (ImageView) convertView
						.findViewById(R.id.everyone_is_reply_img);
				holder.headImg = (ImageView) convertView
						.findViewById(R.id.everyone_is_head_img);
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.every_one_name_tv);
				holder.contentTv = (TextView) convertView
						.findViewById(R.id.every_one_content_tv);
				holder.commentNumTv = (TextView) convertView
						.findViewById(R.id.every_one_comment_count_tv);
				holder.timeTv = (TextView) convertView
						.findViewById(R.id.every_one_time_tv);
				holder.accountNameTv = (TextView) convertView
						.findViewById(R.id.every_one_account_tv);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			final HelpBean bean = (HelpBean) list.get(position);
			holder.nameTv.setText(bean.getMember_name());
			holder.contentTv.setText(bean.getTitle());
			// A missing comment count, or the literal text "null", is shown as "0".
			if (!TextUtils.isEmpty(bean.getComment_num_help())
					&& !"null".equals(bean.getComment_num_help())) {
				holder.commentNumTv.setText(bean.getComment_num_help());
			} else
				holder.commentNumTv.setText("0");
			if (isValidate(bean.getAccount_name())) {
				holder.accountNameTv.setText(bean.getAccount_name());
				holder.accountNameTv.setVisibility(View.VISIBLE);
				// This label is not in the holder, so it is looked up on every bind, and it is
				// shown only together with the account name.
				convertView.findViewById(R.id.every_one_seek_tv).setVisibility(
						View.VISIBLE);
			} else {
				holder.accountNameTv.setVisibility(View.GONE);
				convertView.findViewById(R.id.every_one_seek_tv).setVisibility(
						View.GONE);
			}
			if (isValidate(bean.getCreate_time())) {
				// The create time is in seconds; appending "000" turns it into milliseconds, e.g.
				// "12" becomes 12000.
				holder.timeTv.setText(Util.convertTime(Long.parseLong(bean
						.getCreate_time() + "000")));
			} else
				holder.timeTv.setText("检测不到时间");
			if (!TextUtils.isEmpty(bean.getMember_avatar())
					&& !"null".equals(bean.getMember_avatar())) {
				// The avatar is requested at 50 by 50; with no avatar, the default image replaces
				// whatever a recycled row held.
				mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(
						bean.getMember_avatar(), 50, 50), holder.headImg);
			} else
				holder.headImg.setImageResource(R.drawable.default_user_2x);
			if (!TextUtils.isEmpty(bean.getIs_reply())
					&& "1".equals(bean.getIs_reply())) {
				holder.isReplyImg.setVisibility(View.VISIBLE);
			} else
				holder.isReplyImg.setVisibility(View.INVISIBLE);
			
			// The listener is rebound on every bind, so a recycled row opens the bean it currently
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HelpDetailActivity.class);
					intent.putExtra("id", bean.getDataId());
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

		private boolean isValidate(String value) {
			// Treats both an empty string and the literal text "null" as missing.
			return !TextUtils.isEmpty(value) && !"null".equals(value);
		}

		class ViewHolder {
			ImageView isReplyImg, headImg;
			TextView nameTv, contentTv, commentNumTv, timeTv, accountNameTv;
		}
	}
}
