/*
 * Shows the signed-in member's help requests and lets them submit a new one. The list is first
 * drawn from a cache keyed by request URL and then refreshed from the network. Pull-to-refresh
 * reloads the first page, and load-more appends a page requested with the current row count as its
 * offset. A picker dialog fills account_id from a list of accounts that is loaded the same
 * cache-then-network way. Submitting hands the text, media paths and location to UploadService and
 * shows a progress dialog; isLoading blocks further submits until the broadcast receiver,
 * registered in onCreateView and unregistered in onDestroy, reports completion or an error.
 */
package com.zenbefen.android.FM104.interactive;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.component.wheelview.ArrayListWheelAdapter;
import com.zenbefen.android.FM104.component.wheelview.OnWheelChangedListener;
import com.zenbefen.android.FM104.component.wheelview.WheelView;
import com.zenbefen.android.FM104.fragment.MediaFragment;
import com.zenbefen.android.FM104.util.Action;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.bean.DBDetailBean;
import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.bean.DataBean;
import com.zenbefen.android.library.basehz.common.Variable;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.library.basehz.util.Util;
import com.zenbefen.android.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 我的求助
 */
public class MyHelpFragment extends MediaFragment implements XListView.IXListViewListener{
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout request_layout,mEmptyLayout;
	private MyHelpAdapter adapter;
	private LinearLayout no_data_layout;
	/**
	 * Set from the moment a submit passes its early checks until the upload service broadcasts
	 * completion or an error; while it is set, further submit taps are ignored.
	 */
	private boolean isLoading = false;
	private InputMethodManager imm;
	private Dialog dialog;
	/**
	 * Account chosen in the picker; stays null until the user confirms a choice and is sent as it
	 * is with each submit.
	 */
	private String account_id;
	private XListView listView;
	private TextView accountNameTv;
	/**
	 * onelist_obj and onelist_ids_obj are parallel lists: the name at index i belongs to the id at
	 * index i, because both are filled in the same loop.
	 */
	private ArrayList<String> onelist_obj;
	private ArrayList<String> onelist_ids_obj;
	private ImageView rightView;
	
	public MyHelpFragment() {}
	public MyHelpFragment(String module_id) {
		super(module_id);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mInflater = inflater;
		mContext = getActivity();
		mContentView = inflater.inflate(R.layout.my_help, null);
		// Runs first so that both account lists exist, possibly empty, before any click listener
		// can read them.
		initOneListOfObj();
		initHeader();
		initFooter();
		setFooterListener();
		initViews();
		setListener();
		// Only the upload broadcasts listed here reach mReceiver, which stays registered until
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenbefen.android.fm104.SUBMIT_UPLOAD_START");
		filter.addAction("com.zenbefen.android.fm104.SUBMIT_UPLOAD_PROGRESS");
		filter.addAction("com.zenbefen.android.fm104.SUBMIT_UPLOAD_COMPLETE");
		filter.addAction("com.zenbefen.android.fm104.SUBMIT_UPLOAD_ERROR");
		mContext.registerReceiver(mReceiver, filter);
		return mContentView;
	}

	private void initHeader(){
		RelativeLayout headerLayout = (RelativeLayout)mContentView.findViewById(R.id.header_layout);
		headerLayout.setBackgroundColor(getResources().getColor(R.color.text_blue));
		TextView title = (TextView)headerLayout.findViewById(R.id.header_title);
		title.setText(R.string.for_help);
		rightView = (ImageView) headerLayout.findViewById(R.id.header_right_btn);
		rightView.setBackgroundResource(R.drawable.head_back_green_selector);
		rightView.setVisibility(View.GONE);
		ImageView backBtn = (ImageView)headerLayout.findViewById(R.id.header_left_btn);
		backBtn.setBackgroundResource(R.drawable.head_back_green_selector);
		backBtn.setImageResource(R.drawable.button_return_2x);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The transition is overridden after finish so that this exit plays the slide
				// animation.
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}
	
	private void initViews(){
		listView = (XListView) mContentView.findViewById(R.id.listView);
		listView.setXListViewListener(this);
		// The refresh indicator starts only when a network is available; getDataFromNet later
		// stops it through delayStopRefreshAndLoadMore.
		if (Util.isConnected(getActivity())) {
			listView.showRefreshProgress();
		}
		mLeftBtn.setFocusable(true);
		mLeftBtn.setFocusableInTouchMode(true);
		mLeftBtn.requestFocus();
		accountNameTv = (TextView) mContentView.findViewById(R.id.my_help_account_tv);
		no_data_layout = (LinearLayout) mContentView.findViewById(R.id.no_data_layout);
		request_layout = (LinearLayout) mContentView.findViewById(R.id.request_layout_);
		mEmptyLayout = (LinearLayout) mContentView.findViewById(R.id.empty_layout);
		if (onelist_ids_obj != null && onelist_obj != null && onelist_ids_obj.size()>0) {
		    onelist_obj.size();
		}
		getDataFromDB();
	}
	
	private void setListener(){
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmitAction();
			}
		});
		// Tapping the no-data placeholder hides it and retries the cache-then-network load.
		no_data_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				no_data_layout.setVisibility(View.GONE);
				getDataFromDB();
			}
		});
		
		accountNameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showChooseDialogObj(onelist_obj);
			}
		});
	}
	
	/**
	 * Resets both account lists to empty. When online, it fills them from a cached response if one
	 * exists and then starts a network fetch whose success replaces them again and updates the
	 * cache. When offline, it returns with both lists empty, even if a cached response exists. A
	 * parse error leaves the lists only as full as they got before the error.
	 */
	private void initOneListOfObj() {
		onelist_obj = new ArrayList<String>();
		onelist_ids_obj = new ArrayList<String>();
		String url = Util.getUrl("seekhelp_account.php?",null);
		DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
		if (bean == null) {
			if (!Util.isConnected(mContext)) {
				return;
			}
		}else {
			if(!Util.isConnected(mContext)){
				return;
			}
			if (!TextUtils.isEmpty(bean.getData())) {
				try {
					ArrayList<Serializable> data_list = JsonUtil.getDataJsonArrayList(bean.getData());
					onelist_obj = new ArrayList<String>();
					onelist_ids_obj = new ArrayList<String>();
					for (int i = 0; i < data_list.size(); i++) {
						onelist_obj.add(((DataBean)data_list.get(i)).getName());
						onelist_ids_obj.add(((DataBean)data_list.get(i)).getDataId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				if(TextUtils.isEmpty(t)){return;}
				ArrayList<Serializable> data_list;
				try {
					data_list = JsonUtil.getDataJsonArrayList(t);
					onelist_obj = new ArrayList<String>();
					onelist_ids_obj = new ArrayList<String>();
					// The response is stored only after it parses, so a body that fails to parse
					// does not overwrite the cache.
					Util.save(fdb, DBDetailBean.class, t, url);
					for (int i = 0; i < data_list.size(); i++) {
						onelist_obj.add(((DataBean)data_list.get(i)).getName());
						onelist_ids_obj.add(((DataBean)data_list.get(i)).getDataId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
			}
		});
	}
	
	/**
	 * Shows a single wheel of account names; confirming stores the matching id in account_id and
	 * the name in accountNameTv. With a null or empty list, only a toast appears.
	 */
	private void showChooseDialogObj(final ArrayList<String> onelist){
		if (onelist!=null && onelist.size()>0) {
			final Dialog dialog = new Dialog(mContext, R.style.dialog);
			View view = LayoutInflater.from(mContext).inflate(R.layout.my_help_choose_dialog,null);
			TextView wheelNameTv = (TextView) view.findViewById(R.id.wheel_name_tv);
			Button wheelOkBtn = (Button) view.findViewById(R.id.wheel_ok_btn);
			Button wheelCancleBtn = (Button) view.findViewById(R.id.wheel_cancle_btn);
			final WheelView wheelOne = (WheelView) view.findViewById(R.id.wheel_one);
			WheelView wheelTwo = (WheelView) view.findViewById(R.id.wheel_two);
			wheelTwo.setVisibility(View.GONE);
			
			wheelNameTv.setText("选择对象");
			wheelOne.setAdapter(new ArrayListWheelAdapter(onelist));
			// The wheel starts at the middle entry, e.g. index 3 for 7 names.
			wheelOne.setCurrentItem(onelist.size()/2);
			wheelOne.setVisibleItems(5);
			// The cast applies to DESITY before the multiplication, so a density of 1.5 gives 1 *
			// 20 = 20.
			wheelOne.TEXT_SIZE = (int)Variable.DESITY * 20;
			wheelOne.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
				}
			});
			wheelOkBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The wheel index selects from onelist_ids_obj, so this relies on that list
					// matching the order and length of the names shown.
					int currentOne = wheelOne.getCurrentItem();
					account_id = onelist_ids_obj.get(currentOne);
					accountNameTv.setText(onelist.get(currentOne));
					dialog.cancel();
				}
			});
			wheelCancleBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
			// The dialog is 80% of Variable.WIDTH wide, e.g. 864 for a width of 1080, and as tall
			// as its content.
			dialog.setContentView(view, new LinearLayout.LayoutParams((int) (Variable.WIDTH*0.8),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			dialog.show();
		}else {
			showToast("没有求助对象");
		}
	}
	
	/**
	 * Checks run in this order: network, an upload already running, empty text, then the login
	 * token. Only after all of them pass does the request go to UploadService, packed in a Bundle
	 * under "REQUEST".
	 */
	private void onSubmitAction(){
		if(!Util.isConnected(mContext)){
			showToast(getResources().getString(R.string.no_connection));
			return;
		}
		if (isLoading) {
			return;
		}
		
		String edit = mEditText.getText().toString();
		if (Util.isEmpty(edit)) {
			showToast("请输入求助内容！");
			return;
		}
		
		// Set before the token check; the token-failure path clears it again because no upload
		// starts.
		isLoading = true;
		if(TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
			showToast("请先登录");
			isLoading = false;
			return;
		}
		String url = Util.getUrl("seekhelp_create.php?access_token="+Variable.SETTING_USER_TOKEN,null);
		Intent intent = new Intent(mContext, UploadService.class);
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putString("pathOfVideo", getVideo_path());
		b.putString("pathOfAudio", getAudioPath());
		ArrayList<String> photo_list = new ArrayList<String>(); 
		// The single photo path goes into the list only when present; an empty list is still sent.
		if (!TextUtils.isEmpty(getPhoto_path())) {
			photo_list.add(getPhoto_path());
		}
		b.putStringArrayList("pathOfPhotos", photo_list);
		b.putString("edit", edit);
		// Missing coordinates are sent as empty strings rather than null.
		b.putString("lat", TextUtils.isEmpty(getLatitude())?"":getLatitude());
		b.putString("lon", TextUtils.isEmpty(getLongitude())?"":getLongitude());
		b.putString("account_id", account_id);
		intent.putExtra("REQUEST", b);
		
		// This dialog is dismissed only by mReceiver, on completion or on an error.
		dialog = ProgressDialog.show(mContext, null, "正在上传...");
		mContext.startService(intent);
	}
	
	/**
	 * When a cached response exists for the list URL, draws it first and then refreshes from the
	 * network once the cached rows are parsed. Without a cache, it shows the loading layout and
	 * fetches; when offline, it shows the no-data placeholder instead.
	 */
	private void getDataFromDB() {
		String url = Util.getUrl("seekhelp.php?access_token="+Variable.SETTING_USER_TOKEN+"&member_id="+com.zenbefen.android.FM104.util.Variable.SETTING_USER_ID,null);
		DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class,url);
		if (bean == null) {
			if(!Util.isConnected(mContext)){
				showToast(getResources().getString(R.string.no_connection));
				request_layout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.VISIBLE);
			}else {
				request_layout.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.GONE);
				getDataFromNet();
			}
			return;
		}else {
			AsyncHandleData handler = new AsyncHandleData();
			listView.setRefreshTime(bean.getSave_time());
			request_layout.setVisibility(View.GONE);
			handler.setOnCompleteListener(new AsyncHandleData.CompleteCallback() {
				@Override
				public void onComplete(ArrayList<Serializable> data_list) {
					adapter = new MyHelpAdapter(mContext, data_list);
					listView.setAdapter(adapter);
					// Fewer than 10 rows is treated as the last page, so load-more is turned off.
					if (data_list.size()<10) {
						listView.setPullLoadEnable(false);
					}
					getDataFromNet();
				}
			});
			handler.handleData(bean.getData());
			return;
		}
	}
	
	/**
	 * Fetches the first page. On success it saves the raw body under its URL, replaces the adapter
	 * with the parsed rows and turns load-more on or off by row count. An empty result shows the
	 * empty layout and leaves any earlier adapter in place. Each path stops the refresh and
	 * load-more indicators.
	 */
	private void getDataFromNet() {
		if(!Util.isConnected(mContext)){
			delayStopRefreshAndLoadMore();
			request_layout.setVisibility(View.GONE);
			showToast(getResources().getString(R.string.no_connection));
			return;
		}
		String url = Util.getUrl("seekhelp.php?access_token="+Variable.SETTING_USER_TOKEN+"&member_id="+com.zenbefen.android.FM104.util.Variable.SETTING_USER_ID,null);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, final String url) {
				request_layout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.GONE);
				// Saved before parsing, so the cache holds whatever body the server returned.
				Util.save(fdb, DBListBean.class, t, url);
				delayStopRefreshAndLoadMore();
				AsyncHandleData handler = new AsyncHandleData();
				handler.setOnCompleteListener(new AsyncHandleData.CompleteCallback() {
					@Override
					public void onComplete(ArrayList<Serializable> data_list) {
						if (data_list != null && data_list.size() > 0) {
							adapter = new MyHelpAdapter(mContext, data_list);
							listView.setAdapter(adapter);
							// The refresh time is recorded as the current time in milliseconds, as
							// text.
							listView.setRefreshTime(System.currentTimeMillis()+"");
							if (data_list.size()<10) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
						}else {
							mEmptyLayout.setVisibility(View.VISIBLE);
						}
					}
				});
				handler.handleData(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				delayStopRefreshAndLoadMore();
				request_layout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.GONE);
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
				}
				return;
			}
		});
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The START and PROGRESS codes fall to the default branch and change nothing.
			int action_code = Action.getCode(intent.getAction());
			intent.getBundleExtra("RESPONSE");
			switch (action_code) {
			// Only the complete and error codes end an upload. Both dismiss the progress dialog and
			// clear isLoading. Completion also reloads the list.
			case Action.Code.SUBMIT_UPLOAD_COMPLETE:
				if (dialog != null) {
					dialog.dismiss();
				}
				showToast("上传成功");
				isLoading = false;
				getDataFromNet();
				clear();
				break;

			case Action.Code.SUBMIT_UPLOAD_ERROR:
				if (dialog != null) {
					dialog.dismiss();
				}
				showToast("上传失败");
				isLoading = false;
				break;

			default:
				break;
			}
			
		}
	};

	@Override
	public void onDestroy() {
		// Matches the registration in onCreateView; without it, the receiver would stay registered
		// after the fragment is gone.
		mContext.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Stops the list's refresh and load-more indicators 200 ms later rather than at once, through
	 * a Handler bound to the calling thread's looper.
	 */
	private void delayStopRefreshAndLoadMore(){
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				stopRefreshAndLoadMore();
			}
		}.sendEmptyMessageDelayed(0, 200);
	}

	private void stopRefreshAndLoadMore(){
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
	 * Appends the next page to the current adapter; when offline, it shows the no-data placeholder
	 * instead.
	 */
	private void getMoreDataFromNet(){
		if(!Util.isConnected(mContext)){
			delayStopRefreshAndLoadMore();
			request_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.VISIBLE);
			showToast(getResources().getString(R.string.no_connection));
			return ;
		}
		// With no list shown yet, the first page is what comes next.
		if (adapter == null) {
			getDataFromNet();
			return;
		}
		// The offset is the number of rows already shown, e.g. 20 loaded rows request offset=20.
		String url = Util.getUrl("seekhelp.php?member_id="+com.zenbefen.android.FM104.util.Variable.SETTING_USER_ID+"&access_token="+Variable.SETTING_USER_TOKEN+"&offset="+adapter.getCount(),null);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				delayStopRefreshAndLoadMore();
				no_data_layout.setVisibility(View.GONE);
				AsyncHandleData handler = new AsyncHandleData();
				handler.setOnCompleteListener(new AsyncHandleData.CompleteCallback() {

					@Override
					public void onComplete(ArrayList<Serializable> data_list) {
						// An empty page changes nothing and leaves load-more as it was; a page of
						// fewer than 10 rows turns load-more off.
						if(data_list != null && data_list.size() > 0){
							adapter.addList(data_list);
							adapter.notifyDataSetChanged();
							if (data_list.size()<10) {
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
				if(!Util.isConnected(mContext)){
					showToast(getResources().getString(R.string.no_connection));
				}
				return ;
			}
		});
	}
}
