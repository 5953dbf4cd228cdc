/*
 * Shows a live radio channel header with play/pause, SMS and dial shortcuts, a pull-to-refresh
 * list of posts, and a text box whose contents are posted through UploadService. The list is first
 * rendered from the local cache entry keyed by the list URL, then fetched from the network, which
 * overwrites that cache entry and rebuilds the adapter; load-more appends pages using the
 * adapter's row count as the offset. Playback state is shared through the play field, which
 * Receiver writes from broadcasts and the header click reads to pick the next command. A submit
 * sets isLoading and shows dialog, and mReceiver clears both when an upload broadcast arrives.
 * Both receivers are registered during creation and unregistered in onDestroy.
 */
package com.zenbefen.android.FM104.interactive;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.fragment.MediaFragment;
import com.zenbefen.android.FM104.more.LoginActivity;
import com.zenbefen.android.FM104.service.BroadcastService;
import com.zenbefen.android.FM104.util.Action;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.common.Variable;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.library.basehz.util.Util;
import com.zenbefen.android.widget.xlistview.XListView;

import io.vov.vitamio.LibsChecker;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so pulling the list down calls onRefresh and pulling it up calls
 * onLoadMore.
 */
public class InteractiveFragment extends MediaFragment implements XListView.IXListViewListener {
	
	private XListView listView;
	private LinearLayout no_data_layout, mEmptyLayout, reqest_layout;
	private InteractiveAdapter adapter;
	private LayoutInflater mInflater;
	private ImageView rightView;
	/**
	 * Set by onSubmitAction when it starts the upload service; only mReceiver resets it.
	 */
	private boolean isLoading = false;
	/**
	 * play holds the last state string received by Receiver and stays "" until the first
	 * broadcast; live_url comes from getChannel and is null until that response parses; edit is
	 * the text onSendAction captures for CThread to send as the title.
	 */
	private String edit, play = "", live_url;
	/**
	 * Shared progress dialog; created by onSendAction or onSubmitAction and dismissed by handler
	 * or mReceiver.
	 */
	private ProgressDialog dialog;
	private ImageView roundImg,smsImg,telImg,playBtn;
	private TextView nameTv,timeTv,hotlineTv;
	/**
	 * Used both as the dial target and in the hotline text set by getChannel.
	 */
	private String hotLineTelNum="0000-00000001";
	private String hotLineSMSNum="0000-00000002";
	private RelativeLayout audio_layout;
	/**
	 * Receives playback-state broadcasts; stays null when the Vitamio check in onCreate fails.
	 */
	private Receiver receiver;
	EditText bodyEt;
	public InteractiveFragment() {
	}

	public InteractiveFragment(String module_id) {
		super(module_id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the check returns false, creation stops before the receiver exists, so onDestroy's
		// null check skips unregistering it.
		if (!LibsChecker.checkVitamioLibs(getActivity()))
			return;
		receiver = new Receiver();
		// Broadcasts on this action carry the playback state in the "play" extra, which Receiver
		// reads.
		IntentFilter filter = new IntentFilter("com.zenbefen.android.FM104.interactive");
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mInflater = inflater;
		mContentView = inflater.inflate(R.layout.interactive, null);
		// All header, footer and view lookups run before setListener and getChannel, which use the
		// fields these calls fill.
		initFooter();
		initHeader();
		setFooterListener();
		initViews();
		setListener();
		getChannel();

		// Upload progress broadcasts are mapped to codes by Action.getCode inside mReceiver; only
		// the complete and error codes act.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenbefen.android.fm104.SUBMIT_UPLOAD_START");
		filter.addAction("com.zenbefen.android.fm104.SUBMIT_UPLOAD_PROGRESS");
		filter.addAction("com.zenbefen.android.fm104.SUBMIT_UPLOAD_COMPLETE");
		filter.addAction("com.zenbefen.android.fm104.SUBMIT_UPLOAD_ERROR");
		mContext.registerReceiver(mReceiver, filter);
		return mContentView;
	}

	private void initHeader() {
		((TextView) mContentView.findViewById(R.id.header_title)).setText(R.string.interactive_join);
		rightView = (ImageView) mContentView.findViewById(R.id.header_right_btn);
		// Focus is given to the left button so the edit text does not take focus when the view
		// opens, which would run its focus listener and show the login prompt.
		mLeftBtn.setFocusable(true);
		mLeftBtn.setFocusableInTouchMode(true);
		mLeftBtn.requestFocus();
		rightView.setVisibility(View.GONE);
		ImageView backBtn = (ImageView) mContentView.findViewById(R.id.header_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	private void initViews() {
		listView = (XListView) mContentView.findViewById(R.id.listView);
		listView.setXListViewListener(this);
		// The refresh spinner is shown only when a network request can follow.
		if (Util.isConnected(getActivity()))
			listView.showRefreshProgress();
		no_data_layout = (LinearLayout) mContentView.findViewById(R.id.no_data_layout);
		reqest_layout = (LinearLayout) mContentView.findViewById(R.id.request_layout);
		mEmptyLayout = (LinearLayout) mContentView.findViewById(R.id.empty_layout);
		roundImg = (ImageView) mContentView.findViewById(R.id.interactive_round_img);
		smsImg = (ImageView) mContentView.findViewById(R.id.interactive_sms_img);
		telImg = (ImageView) mContentView.findViewById(R.id.interactive_tel_img);
		nameTv = (TextView) mContentView.findViewById(R.id.interactive_name_tv);
		timeTv = (TextView) mContentView.findViewById(R.id.interactive_time_tv);
		hotlineTv = (TextView) mContentView.findViewById(R.id.interactive_hotline_tv);
		audio_layout = (RelativeLayout)mContentView.findViewById(R.id.interactive_head_layout);
		playBtn = (ImageView) mContentView.findViewById(R.id.interactive_play_btn);
		// Must run after the three layouts are found, since getDataFromDB toggles their
		// visibility.
		getDataFromDB();
	}

	private void setListener() {
		// An empty user token means not logged in; focusing the input then shows the login prompt
		// instead of allowing typing unprompted.
		this.mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
						showAlert();
					}
				}

			}

		});
		// Submitting also requires a token; without one the login prompt is shown and nothing is
		// sent.
		this.mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					showAlert();
				} else {
					onSubmitAction();
				}
			}
		});
		// Tapping the no-data view retries the cache-then-network load.
		no_data_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				no_data_layout.setVisibility(View.GONE);
				reqest_layout.setVisibility(View.VISIBLE);
				getDataFromDB();
			}
		});
		
		smsImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(hotLineSMSNum)) {
					 // ACTION_SENDTO with an smsto: URI opens a message composer addressed to the
					 // SMS hotline.
					 Uri uri = Uri.parse("smsto:"+hotLineSMSNum); 
				        Intent reit = new Intent(android.content.Intent.ACTION_SENDTO, uri); 
				        mContext.startActivity(reit);
				}
			}
		});
		
		telImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(hotLineTelNum)) {
					Uri uri=Uri.parse("tel:"+hotLineTelNum);
			        Intent it=new Intent(Intent.ACTION_DIAL,uri);
			        // NEW_TASK lets the dialer start from mContext even if it is not an Activity
			        // context.
			        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        mContext.startActivity(it);
				}
			}
		});
		
		// Toggles playback from the last broadcast state: "" or null starts "play" with live_url,
		// "play" or "playing" sends "pause", "pause" sends "playing" with no URL, and any other
		// value restarts "play" with live_url. The icon is set at once and replaced when the next
		// state broadcast arrives.
		audio_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(play)) {
					Intent intent = new Intent(getActivity(), BroadcastService.class);
					intent.putExtra("play", "play");
					intent.putExtra("url", live_url);
					getActivity().startService(intent);
					playBtn.setImageResource(R.drawable.button_pause_interactive_2x);
				}else {
					if (play.equals("playing") || play.equals("play")) {
						Intent intent = new Intent(getActivity(), BroadcastService.class);
						intent.putExtra("play", "pause");
						getActivity().startService(intent);
						playBtn.setImageResource(R.drawable.button_play_interactive_2x);
					}else if (play.equals("pause")) {
						Intent intent = new Intent(getActivity(), BroadcastService.class);
						intent.putExtra("play", "playing");
						getActivity().startService(intent);
						playBtn.setImageResource(R.drawable.button_pause_interactive_2x);
					}else {
						Intent intent = new Intent(getActivity(), BroadcastService.class);
						intent.putExtra("play", "play");
						intent.putExtra("url", live_url);
						getActivity().startService(intent);
						playBtn.setImageResource(R.drawable.button_pause_interactive_2x);
					}
				}
			}
		});
	}

	/**
	 * 获取电台信息
	 */
	private void getChannel() {
		// Fetches channel info and fills the header; offline it only shows a toast and the header
		// keeps its layout defaults.
		String url = Util.getUrl("channel.php", null);
		if (!Util.isConnected(Variable.mApplicationContext)){
			showToast(R.string.no_connection);
		}else {
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						// The response must be a JSON array whose first element holds the channel.
						// A missing cur_program, next_program or snap key throws JSONException,
						// caught below, leaving the header views untouched while live_url is
						// already assigned.
						JSONObject obj = new JSONArray(t).getJSONObject(0);
						live_url = JsonUtil.parseJsonBykey(obj, "m3u8");
						JSONObject curObj = obj.getJSONObject("cur_program");
						JSONObject nextObj = obj.getJSONObject("next_program");
						obj.getJSONObject("snap");
						nameTv.setText(JsonUtil.parseJsonBykey(curObj, "program"));
						// Shows a time range from the current program's start to the next
						// program's start, for example "08:00-09:00".
						timeTv.setText(JsonUtil.parseJsonBykey(curObj, "start_time")+ "-" + JsonUtil.parseJsonBykey(nextObj, "start_time"));
						hotlineTv.setText("电台热线："+hotLineTelNum);
						roundImg.setImageResource(R.drawable.hd_jn);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// A failure toast is shown only while connected, so a drop in connection
					// during the request stays silent.
					if (Util.isConnected(Variable.mApplicationContext)) {
						showToast(R.string.error_connection);
					}
				}
			});
		}
	}

	/**
	 * Alternate send path: stores the text in the edit field, shows dialog, and starts CThread,
	 * whose handler messages dismiss it.
	 */
	private void onSendAction() {
		edit = this.mEditText.getText().toString();
		if (!Util.isConnected(mContext)) {
			showToast(getResources().getString(R.string.no_connection));
		} else {
			if (TextUtils.isEmpty(edit)) {
				showToast("输入的内容不能为空");
			} else {

				dialog = new ProgressDialog(mContext);
				dialog.setMessage("正在发布...");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				new CThread().start();
			}
		}
	}

	/**
	 * Shows the loading layout, renders any cached list, then refreshes from the network; only an
	 * empty cache while offline stops early and shows the no-data layout.
	 */
	private void getDataFromDB() {
		reqest_layout.setVisibility(View.VISIBLE);
		no_data_layout.setVisibility(View.GONE);
		String url = Util.getUrl("contribute_show_hd.php?", null);
		DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class,
				url);
		if (bean != null) {
			// A cached body is rendered only if it is non-empty and contains "{", a minimal sign
			// that it holds JSON objects.
			if (!TextUtils.isEmpty(bean.getData()) && bean.getData().contains("{")) {
				listView.setRefreshTime(bean.getSave_time());
				setListAdapter(bean.getData());
			}
		}else{
			if (!Util.isConnected(mContext)) {
				showToast(getResources().getString(R.string.no_connection));
				reqest_layout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.VISIBLE);
				return;
			}
		}
		getDataFromNet();
	}

	private void getDataFromNet() {
		if (!Util.isConnected(mContext)) {
			delayStopRefreshAndLoadMore();
			showToast(getResources().getString(R.string.no_connection));
		} else {
			// Same URL as getDataFromDB, so the save below replaces the entry that method reads.
			final String url = Util.getUrl("contribute_show_hd.php?", null);
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					reqest_layout.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(t) && t.contains("{")) {

						// The raw response is cached before parsing, so a body that later parses
						// to no rows is still what the next cache load shows.
						Util.save(fdb, DBListBean.class, t,url);
						listView.setRefreshTime(System.currentTimeMillis() + "");
						AsyncHandleData handler = new AsyncHandleData();
						handler.setOnCompleteListener(new AsyncHandleData.CompleteCallback() {
							@Override
							public void onComplete(ArrayList<Serializable> data_list) {
								delayStopRefreshAndLoadMore();
								if (data_list != null && data_list.size() > 0) {
									mEmptyLayout.setVisibility(View.GONE);
									// A new adapter replaces the whole list, so after a refresh
									// the next load-more offset is this page's row count.
									adapter = new InteractiveAdapter(mContext,
											data_list,
											mImageFetcher);
									listView.setAdapter(adapter);
									// Pages hold at most 10 rows, so a shorter first page means
									// there is nothing more to load, and a full one that there may be.
									if (data_list.size() < 10) {
										listView.setPullLoadEnable(false);
									} else {
										listView.setPullLoadEnable(true);
									}
								} else {
									mEmptyLayout.setVisibility(View.VISIBLE);
								}
							}
						});
						handler.handleData(t);
					} else {
						// Responses without "{" count as empty: the spinner stops and the empty
						// layout is shown.
						delayStopRefreshAndLoadMore();
						mEmptyLayout.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// On failure both the loading and empty layouts are hidden, so whatever list
					// was shown before remains.
					reqest_layout.setVisibility(View.GONE);
					mEmptyLayout.setVisibility(View.GONE);
					delayStopRefreshAndLoadMore();
					if (!Util.isConnected(mContext)) {
						showToast(getResources().getString(R.string.no_connection));
					}

				}

			});

		}
	}

	private void getMoreDataFromNet() {

		if (!Util.isConnected(mContext)) {
			delayStopRefreshAndLoadMore();
			showToast(getResources().getString(R.string.no_connection));
		} else if (adapter == null) {
			// No rows are loaded yet, so load-more fetches the first page.
			getDataFromNet();
		} else {
			// The offset is the number of rows already loaded. These pages are not written to the
			// cache.
			String url = Util.getUrl("contribute_show_hd.php?offset="
					+ adapter.getCount(), null);
			// With 20 rows loaded the request carries offset=20, and its rows are appended after
			// the existing ones.
			fh.get(url, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					AsyncHandleData handler = new AsyncHandleData();
					handler.setOnCompleteListener(new AsyncHandleData.CompleteCallback() {

						@Override
						public void onComplete(ArrayList<Serializable> data_list) {
							delayStopRefreshAndLoadMore();
							if (data_list != null && data_list.size() > 0) {
								adapter.addList(data_list);
								adapter.notifyDataSetChanged();
								// A short page means the end was reached: load-more is turned off
								// and the user is told there is no more data.
								if (data_list.size() < 10) {
									listView.setPullLoadEnable(false);
									showToast("没有更多数据");
								}
							} else {
								// An empty or unparsable page also ends paging.
								listView.setPullLoadEnable(false);
								showToast("没有更多数据");
							}
						}
					});
					handler.handleData(t);

				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					delayStopRefreshAndLoadMore();
					if (!Util.isConnected(mContext)) {
						showToast(getResources().getString(R.string.no_connection));
					}
				}

			});

		}

	}

	/**
	 * Renders cached data without touching pull-load state or the empty layout; the network load
	 * that follows sets those.
	 */
	private void setListAdapter(String data) {
		AsyncHandleData handler = new AsyncHandleData();
		handler.setOnCompleteListener(new AsyncHandleData.CompleteCallback() {

			@Override
			public void onComplete(ArrayList<Serializable> data_list) {
				reqest_layout.setVisibility(View.GONE);
				delayStopRefreshAndLoadMore();
				adapter = new InteractiveAdapter(mContext,
						data_list, mImageFetcher);
				listView.setAdapter(adapter);
			}
		});
		handler.handleData(data);
	}

	private void delayStopRefreshAndLoadMore() {
		// The Handler binds to the calling thread's looper and stops both list indicators 200 ms
		// later.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopRefreshAndLoadMore();
			};
		};
		handler.sendEmptyMessageDelayed(0, 200);
	}

	private void stopRefreshAndLoadMore() {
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

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// SUBMIT_UPLOAD_COMPLETE and SUBMIT_UPLOAD_ERROR both dismiss dialog, which onSubmitAction
			// creates before starting the service; a fragment recreated during the upload has none.
			int actionCode = Action.getCode(action);
			intent.getBundleExtra("RESPONSE");
			switch (actionCode) {
			case Action.Code.SUBMIT_UPLOAD_COMPLETE:
				if (dialog != null) {
					dialog.dismiss();
				}
				showToast("上传成功");
				isLoading = false;
				clear();
				break;
			case Action.Code.SUBMIT_UPLOAD_ERROR:
				if (dialog != null) {
					dialog.dismiss();
				}
				showToast("上传失败");
				isLoading=false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any value other than "play", "playing" or "pause", including a missing extra, shows the play
	 * icon.
	 */
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The received state replaces play, which the header click reads to pick the next
			// command.
			play = intent.getStringExtra("play");
			if ("play".equals(play) || "playing".equals(play)) {
				playBtn.setImageResource(R.drawable.button_pause_interactive_2x);
			}else if ("pause".equals(play)) {
				playBtn.setImageResource(R.drawable.button_play_interactive_2x);
			}else {
				playBtn.setImageResource(R.drawable.button_play_interactive_2x);
			}
			Log.d("fm104", "play = "+play);
		}
	}

	private void onSubmitAction() {
		if (!Util.isConnected(mContext)) {
			showToast(getResources().getString(R.string.no_connection));
			return;
		}
		
		// isLoading blocks a second submit while one is running. Only the SUBMIT_UPLOAD_COMPLETE or
		// SUBMIT_UPLOAD_ERROR broadcast in mReceiver clears it.
		if(!isLoading){
			// Reads the text into a local variable; the edit field used by CThread is left
			// unchanged.
			String edit = mEditText.getText().toString();
			if(Util.isEmpty(edit)){
				showToast("输入内容不能为空！");
				return;
			}
			
			
			dialog= new ProgressDialog(mContext);
			dialog.setMessage("正在发布...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			isLoading=true;

			// The user token goes in the query string; the login check before this call ensures it
			// is non-empty.
			String url = Util.getUrl("contribute_hd.php?access_token="+Variable.SETTING_USER_TOKEN, null);
			Intent intent = new Intent(mContext, UploadService.class);

			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			// These bundle keys are what UploadService receives under "REQUEST"; media paths come
			// from the MediaFragment getters.
			bundle.putString("pathOfVideo", getVideo_path());
			bundle.putString("pathOfAudio", getAudioPath());
			// Holds at most one photo path and is empty when no photo was chosen.
			ArrayList<String> photo_list = new ArrayList<String>();
			if(!TextUtils.isEmpty(getPhoto_path())){
				photo_list.add(getPhoto_path());
			}
			bundle.putStringArrayList("pathOfPhotos",photo_list);
			
			bundle.putString("edit", edit);
			// Null or empty coordinates are sent as "".
			String lat=TextUtils.isEmpty(getLatitude())?"":getLatitude();
			String lon=TextUtils.isEmpty(getLongitude())?"":getLongitude();
			bundle.putString("lat", lat);
			bundle.putString("lon", lon);

			intent.putExtra("REQUEST", bundle);
			mContext.startService(intent);

		}

	}

	@Override
	public void onDestroy() {
		// mReceiver is set at field initialization, so its check always passes; receiver may be
		// null as noted at its field.
		if(mReceiver!=null) mContext.unregisterReceiver(mReceiver);
		if (receiver != null) mContext.unregisterReceiver(receiver);
		// Playback may continue after the fragment is gone, so the user is reminded about data
		// use.
		if (BroadcastService.playing) {
			showToast("后台播放中，请注意流量!");
		}
		super.onDestroy();

	}

	/**
	 * Set by CThread before sending and used as the divisor for progress; 0 until a send computes
	 * it.
	 */
	float totalSize = 0;
	/**
	 * Receives CThread's result: what 0 means the post succeeded and the list is refetched, 1
	 * means it failed; both dismiss dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				showToast("上传成功");
				getDataFromNet();
				clear();
				dialog.dismiss();
				break;
			case 1:
				showToast("上传失败");
				dialog.dismiss();
				break;

			}
		};
	};

	/**
	 * Builds a multipart POST to contribute.php with optional video, photo and audio files plus
	 * the title from edit, then reports the result through handler.
	 */
	class CThread extends Thread {
		public HttpClient httpClient;

		@Override
		public void run() {
			try {

				httpClient = new DefaultHttpClient();
				HttpContext httpContext = new BasicHttpContext();
				String url = Util.getUrl("contribute.php?",
						null);
				HttpPost httpPost = new HttpPost(url);
				CustomMultipartEntity customMultipartEntity = new CustomMultipartEntity(
						new CEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// Progress percent is bytes written over the total length; 512 of
								// 2048 bytes prints 25.
								System.out.println("total:" + (int) ((num / totalSize) * 100));
							}
						});

				if (!TextUtils.isEmpty(getVideo_path())) {
					customMultipartEntity.addPart("video[]", new FileBody(
							new File(getVideo_path())));
				}

				/** 添加照片 */
				ArrayList<File> files=new ArrayList<File>();
				if(!TextUtils.isEmpty(getPhoto_path())){
					customMultipartEntity.addPart("photos[]", new FileBody(
							new File(getPhoto_path())));
				}
				if(!TextUtils.isEmpty(getAudioPath())){
					// Audio goes under the same "video[]" name as the video, so the server
					// receives both in one array.
					customMultipartEntity.addPart("video[]", new FileBody(
							new File(getAudioPath())));
				}

				customMultipartEntity.addPart("title", new StringBody(edit,
						Charset.forName("UTF-8")));

				//每次执行时获取totalSize才是正确的大小
				totalSize = customMultipartEntity.getContentLength();

				httpPost.setEntity(customMultipartEntity);
				HttpResponse response = httpClient.execute(httpPost,httpContext);
				String serverResponse = EntityUtils.toString(response.getEntity());
				System.out.println("server:" + serverResponse);
				// The connection manager is shut down before the success message is sent.
				httpClient.getConnectionManager().shutdown();
				// The listener is called directly, so success is posted to handler right after the
				// response is read.
				CEntity.CompleteListener completeListener = new CEntity.CompleteListener() {
					@Override
					public void complete() {
						handler.sendEmptyMessage(0);
					}
				};

				completeListener.complete();
				
				for(File file:files){
					if(file.exists()) file.delete();
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
				if (httpClient != null)
					httpClient.getConnectionManager().shutdown();
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Passes writes through to the wrapped stream and reports the running byte total after each
	 * one; writes of 4096 then 1 byte report 4096 and then 4097.
	 */
	public static class CountingOutputStream extends FilterOutputStream {
		private final CEntity.ProgressListener listener;
		private Long transferred;

		public CountingOutputStream(OutputStream out, CEntity.ProgressListener listener) {
			super(out);
			this.listener = listener;
			transferred = 0l;
		}

		@Override
		public void write(byte[] buffer, int offset, int length)
				throws IOException {
			// Writes the whole range in one call instead of the byte-by-byte loop
			// FilterOutputStream would use, and counts it as one step.
			out.write(buffer, offset, length);
			transferred += length;
			listener.transferred(transferred);
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			transferred += 1;
			listener.transferred(transferred);
		}

	}

	/**
	 * Counts bytes as the multipart body is serialized by wrapping the output stream in writeTo.
	 */
	class CustomMultipartEntity extends MultipartEntity {

		private final CEntity.ProgressListener listener;

		public CustomMultipartEntity(final CEntity.ProgressListener listener) {
			super();
			this.listener = listener;
		}

		public CustomMultipartEntity(final CEntity.ProgressListener listener,
				final HttpMultipartMode mode, final String boundary,
				final Charset charset) {
			super(mode, boundary, charset);
			this.listener = listener;
		}

		public CustomMultipartEntity(final CEntity.ProgressListener listener,
				HttpMultipartMode mode) {
			super(mode);
			this.listener = listener;
		}

		@Override
		public void writeTo(final OutputStream outstream) throws IOException {
			super.writeTo(new CountingOutputStream(outstream, this.listener));
		}

	}
	
	
	 /**
	  * Shows a login prompt: the first button opens LoginActivity with flag "interactive" and
	  * closes the dialog, the second only closes it. Its width is 80% of Variable.WIDTH, for
	  * example 864 for 1080.
	  */
	 private void showAlert() {
			final Dialog dialog = new Dialog(mContext, R.style.dialog);

			View view = LayoutInflater.from(mContext).inflate(
					R.layout.alert, null);

			Button okBtn = (Button) view.findViewById(R.id.alert_login);
			Button cancleBtn = (Button) view.findViewById(R.id.alert_cancle);
			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("flag", "interactive");
					mContext.startActivity(intent);
					dialog.cancel();
				}
			});
			cancleBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			dialog.setCanceledOnTouchOutside(false);

			dialog.setContentView(
					view,
					new LinearLayout.LayoutParams((int) (Variable.WIDTH * 0.8),
							LinearLayout.LayoutParams.WRAP_CONTENT));
			dialog.show();
		}
}
