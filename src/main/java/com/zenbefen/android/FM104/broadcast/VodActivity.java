/*
 * Shows the episode list of one on-demand column and controls playback by sending intents to
 * BroadcastService, which plays the audio outside the activity. The list is first filled from the
 * database cache, then refreshed from the network under the same cache key. Play state lives in
 * the isPlaying, nowPosition, url, play and module fields and is mirrored in shared preferences.
 * "vod_play_id" and "vod_play_position" are written here, while "broadcast_play" and
 * "broadcast_module" are only read, so onResume can restore the button and the highlighted row.
 * The Handler turns STATE_* messages into service commands and UI updates, and two receivers bring
 * playback progress and telephone events back into the same fields.
 */
package com.zenbefen.android.FM104.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbefen.android.FM104.service.BroadcastService;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.bean.DataBean;
import com.zenbefen.android.library.basehz.common.Variable;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.library.basehz.util.Util;
import com.zenbefen.android.widget.xlistview.XListView;

import io.vov.vitamio.LibsChecker;

import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public class VodActivity extends BaseActivity {
	private ImageView leftView;
	private TextView titleText;
	
	private String column_name;
	private String logo_url;
	private String brief;
	private boolean isPlaying = false;
	private TextView mVodName;
	private TextView mVodBrief;
	private XListView mListView;
	private ImageView mVodLogo;
	private ImageView mPlayBtn;
	private SeekBar mSeekBar;
	/**
	 * Stays empty until a row is picked; the play button treats an empty url together with
	 * nowPosition < 0 as "nothing chosen yet".
	 */
	private String url = "";
	private String id;
	private String play;
	
	private String module;
	/**
	 * Handler message codes: STATE_PLAY starts the stream at url, STATE_PLAYING resumes without a
	 * url, and STATE_PAUSE pauses.
	 */
	private static final int STATE_PLAY = 0;
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSE = 2;
	private MyProgressBroadCastReceiver receiver;
	
	private LinearLayout mVodRequestLayout;
    private LinearLayout mVodFailureLayout;
	private TelephoneBroadcastReceiver telReceiver;
	
	private VodAdapter adapter;
	private ArrayList<Serializable> items;
	
	/**
	 * Zero-based index into items, or -1 for no row; it is stored as "vod_play_position" and
	 * restored in onResume.
	 */
	private int nowPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the check returns false, onCreate stops here, so no layout is set and no receivers
		// or data loading are started.
		if (!LibsChecker.checkVitamioLibs(this)) {
			return;
        }
		setContentView(R.layout.vod);
		
		id = getIntent().getStringExtra("id");
		column_name = getIntent().getStringExtra("column_name");
		logo_url = getIntent().getStringExtra("logo_url");
		brief = getIntent().getStringExtra("brief");
		 
		// Registered once in onCreate and unregistered in onDestroy, so telephone events reach
		// this screen for its whole life.
		telReceiver = new TelephoneBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.zenbefen.android.FM104.telephone");
    	registerReceiver(telReceiver, filter);
		
		initHeader();
		getViews();
		setListeners();
		getDataFromDB();
	}
	 
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground; the null check keeps the progress
		// receiver registered only once, until onDestroy.
		if (receiver == null) {
			receiver = new MyProgressBroadCastReceiver();
			IntentFilter filter = new IntentFilter("com.zenbefen.android.FM104.progress");
			registerReceiver(receiver, filter);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// These two values are written by code outside this class and describe what the service
		// last did.
		play = mSharedPreferenceService.get("broadcast_play", "");
		module = mSharedPreferenceService.get("broadcast_module", "");
			
		Log.d("fm104", "module = " + module);
		Log.d("fm104", "play = " + play);
		Log.d("fm104", "id = " + id);
		Log.d("fm104", "mSharedPreferenceService id = " + mSharedPreferenceService.get("vod_play_id", ""));
		
		// State is restored only when the last played on-demand column is this one; otherwise the
		// fields keep their defaults and no row is highlighted.
		if ("vod".equals(module) && id.equals(mSharedPreferenceService.get("vod_play_id", ""))) {
			nowPosition = mSharedPreferenceService.get("vod_play_position", -1);
			Log.d("fm104", "nowPosition = " + nowPosition);
			
			if ("play".equals(play) || "playing".equals(play)) {
				isPlaying = true;
				mPlayBtn.setImageResource(R.drawable.icon_pause_players_2x);
				
				// The adapter is still null if neither the cache nor the network has produced
				// rows; getData's success path reapplies nowPosition later.
				if (adapter != null) {
					adapter.setSelectedItem(nowPosition);
					adapter.notifyDataSetInvalidated();
				}
				
			} else if ("pause".equals(play)) {
				isPlaying = false;
				mPlayBtn.setImageResource(R.drawable.icon_play_players_2x);
				
				if (adapter != null) {
					adapter.setSelectedItem(nowPosition);
					adapter.notifyDataSetInvalidated();
				}
				
			} else {
				isPlaying = false;
				mPlayBtn.setImageResource(R.drawable.icon_play_players_2x);
			}
			
		} 
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (telReceiver != null) {
			unregisterReceiver(telReceiver);
		}
		
		// The service keeps playing after this screen is gone, so the toast warns about mobile
		// data use.
		if (BroadcastService.playing) {
			showToast("后台播放中，请注意流量!"); 
		}
		super.onDestroy();
	}
	
	private void initHeader() {
		leftView = (ImageView) findViewById(R.id.header_left_btn);
		titleText = (TextView) findViewById(R.id.header_title);
		
		leftView.setVisibility(View.VISIBLE);
		findViewById(R.id.header_right_btn).setVisibility(View.INVISIBLE);
		if (!TextUtils.isEmpty(column_name)) {
			titleText.setText(column_name);
		}
	}

	private void getViews() {
		mVodName = (TextView) findViewById(R.id.vod_name);
		mVodBrief = (TextView) findViewById(R.id.vod_brief);
		mListView = (XListView) findViewById(R.id.vod_listView);
		mVodLogo = (ImageView) findViewById(R.id.vod_logo);
		mPlayBtn = (ImageView) findViewById(R.id.footer_left_btn);
		mSeekBar = (SeekBar) findViewById(R.id.footer_seekbar);
		mVodRequestLayout = (LinearLayout) findViewById(R.id.request_layout);
        mVodFailureLayout = (LinearLayout) findViewById(R.id.loading_failure_layout);
		
		if (!TextUtils.isEmpty(logo_url)) {
			mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(logo_url, 100, 100), mVodLogo);
		}
		
		if (!TextUtils.isEmpty(column_name)) {
			mVodName.setText(column_name);
		}
		
		if (!TextUtils.isEmpty(brief)) {
			mVodBrief.setText(brief);
		}
	}
	
	static class ViewHolder {
		TextView name, time;
		ImageView play;
	}
	
	private void setListeners() {
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header back button is routed through onKeyDown, so it behaves like the
				// hardware back key.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Log.d("fm104", "play = " + play);
				Log.d("fm104", "module = " + module);
				
				// XListView puts its refresh header at position 0, so the first episode arrives as
				// position 1; for example, position 3 is items[2].
				int index = position - 1;
				DataBean vodBean = (DataBean) items.get(index);
				url = vodBean.getVideo();
				
				if ("vod".equals(module)) {
					// A tap on the row that is already loaded for this column toggles pause and
					// resume; any other row loads its url from scratch.
					if (VodActivity.this.id.equals(mSharedPreferenceService.get("vod_play_id", "")) && index == nowPosition) {
						if (isPlaying) {
							handler.sendEmptyMessage(STATE_PAUSE);
						} else {
							handler.sendEmptyMessage(STATE_PLAYING);
						}
					} else {
						loadVideoHandler();
					}
				} else {
					loadVideoHandler();
				}
				
				// sendEmptyMessage only queues the message, so by the time handleMessage runs,
				// nowPosition already holds the new index used to highlight the row.
				nowPosition = index;
				mSharedPreferenceService.put("vod_play_position", nowPosition);
			}
		});
		
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getData();
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
		
		// 播放和暂停
		mPlayBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty url and no restored row mean nothing has been chosen yet, so the play
				// button starts the first item, once the list has one.
				if (TextUtils.isEmpty(url) && nowPosition < 0) {
					if (items == null || items.isEmpty()) {
						return;
					}
					// Starts the first episode and sets the same state that the STATE_PLAY branch
					// would set.
					DataBean vodBean = (DataBean) items.get(0);
					url = vodBean.getVideo();
					
					loadVideoHandler();
					
					isPlaying = true;
					mPlayBtn.setImageResource(R.drawable.icon_pause_players_2x);
					
					nowPosition = 0;
					adapter.setSelectedItem(nowPosition);
					adapter.notifyDataSetInvalidated();
					mSharedPreferenceService.put("vod_play_position", nowPosition);
					
					return;
				}
				 
				// A chosen or restored item exists, so the button only toggles between pause and
				// resume.
				if (isPlaying) {
					handler.sendEmptyMessage(STATE_PAUSE);
				} else {
					handler.sendEmptyMessage(STATE_PLAYING);
				}
			}
		});
		
		// 拖动条
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is a 0–100 percentage, as set by the progress receiver, and is passed
				// to the service as "seekBarPosition".
				int position = seekBar.getProgress();
				mSeekBar.setProgress(position);
				
				Intent intent = new Intent("com.zenbefen.android.FM104.seekBar");
				intent.putExtra("seekBarPosition", position);
				sendBroadcast(intent);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
			}
		});
		
		// Tapping the failure area retries the request; onSuccess and onFailure hide the request
		// layout again.
		mVodFailureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVodRequestLayout.setVisibility(View.VISIBLE);
				mVodFailureLayout.setVisibility(View.VISIBLE);
				
				getData();
			}
		});
	}

	public class MyProgressBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Progress broadcasts are ignored unless this column is the last one played, so
			// another column's position never moves this bar.
			if (VodActivity.this.id.equals(mSharedPreferenceService.get("vod_play_id", ""))) {
				long position = intent.getLongExtra("position", 0);
				long duration = intent.getLongExtra("total", 0);
				
				if (duration > 0) {
					// Multiplies before dividing, in long arithmetic; for example, position 30000
					// and total 120000 give 25. The duration > 0 test avoids division by zero.
					int progress = (int) (100 * position / duration);
					mSeekBar.setProgress(progress);
					mSeekBar.invalidate();
				}
			}
		}
	}
	
	public class TelephoneBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the UI is switched to paused here; no command is sent to the service.
			isPlaying = false;
			mPlayBtn.setImageResource(R.drawable.icon_play_players_2x);
			
			if (adapter != null) {
				adapter.setSelectedItem(nowPosition);
				adapter.notifyDataSetInvalidated();
			}
		}
		
	}
	
	/**
	 * Created as a field of the activity on the main thread, so every message is handled on the UI
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 播放
			case STATE_PLAY:
				try {
					// The id is stored before the service starts, and module and play are set
					// locally, so the next tap on this row takes the toggle path.
					mSharedPreferenceService.put("vod_play_id", VodActivity.this.id);
					
					Intent service = new Intent(VodActivity.this, BroadcastService.class);
					service.putExtra("play", "play");
					service.putExtra("url", url);
					service.putExtra("module", "vod");
					startService(service);
					
					isPlaying = true;
					mPlayBtn.setImageResource(R.drawable.icon_pause_players_2x);
					
					adapter.setSelectedItem(nowPosition);
					adapter.notifyDataSetInvalidated();
					
					module = "vod";
					play = "play";
					 
					// Unqualified id here resolves to the activity's id field, so this writes the
					// same value as above.
					mSharedPreferenceService.put("vod_play_id", id);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				break;
				
			// 播放中
			case STATE_PLAYING:
				// No url is sent, so the service resumes whatever it already has loaded.
				Intent service1 = new Intent(VodActivity.this, BroadcastService.class);
				service1.putExtra("play", "playing");
				service1.putExtra("module", "vod");
				startService(service1);
				
				isPlaying = true;
				mPlayBtn.setImageResource(R.drawable.icon_pause_players_2x);
				
				adapter.setSelectedItem(nowPosition);
				adapter.notifyDataSetInvalidated();
				
				play = "playing";
				break;
			// 暂停
			case STATE_PAUSE:
				Intent service2 = new Intent(VodActivity.this, BroadcastService.class);
				service2.putExtra("play", "pause");
				service2.putExtra("module", "vod");
				startService(service2);
				
				isPlaying = false;
				mPlayBtn.setImageResource(R.drawable.icon_play_players_2x);
				
				adapter.setSelectedItem(nowPosition);
				adapter.notifyDataSetInvalidated();
				
				play = "pause";
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	private void loadVideoHandler() {
		// When offline, only a toast is shown; an empty url sends nothing.
		if (!Util.isConnected(Variable.mApplicationContext)) {
			showToast(R.string.no_connection);
		} else {
			if (!TextUtils.isEmpty(url)) {
				handler.sendEmptyMessage(STATE_PLAY);
			}
		}
	}

	private void getDataFromDB() {
		// The request url is the cache key; getData saves its response under the same key, so the
		// next visit reads it here.
		String url = Util.getUrl("vod.php?column_id=" + id, null);
		DBListBean dataBean = (DBListBean) Util.find(fdb, DBListBean.class,
				url);
		if (dataBean != null) {
			try {
				items = parseJsonData(dataBean.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The loading and failure layouts are hidden only when the cache has rows; getData is
			// always called afterwards to refresh.
			if (items != null && items.size() > 0) {
				mVodRequestLayout.setVisibility(View.GONE);
				mVodFailureLayout.setVisibility(View.GONE);
				
				mListView.setRefreshTime(dataBean.getSave_time());
				adapter = new VodAdapter(items);
				mListView.setAdapter(adapter);
			}
		}

		getData();
	}
	
	private void getData() {
		final String url = Util.getUrl("vod.php?column_id=" + id, null);
		Log.d("fm104", "url = " + url);
		
		// The request is still sent while offline; onFailure skips its own toast in that case, so
		// only one message appears.
		if (!Util.isConnected(Variable.mApplicationContext)) {
			showToast(R.string.no_connection);
		}
		
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				mVodRequestLayout.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.setRefreshTime(System.currentTimeMillis() + "");
				
				Util.save(fdb, DBListBean.class, t, url);
				
				try {
					// If parsing throws, the assignment does not happen and items keeps its
					// previous list.
					items = parseJsonData(t);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (items != null && items.size() > 0) {
				    mVodFailureLayout.setVisibility(View.GONE);
				    
					adapter = new VodAdapter(items);
					mListView.setAdapter(adapter); 
					
					// A new adapter starts with no selection, so the current row is reapplied
					// here.
					adapter.setSelectedItem(nowPosition);
					adapter.notifyDataSetInvalidated();
				}
				// Load-more is turned off because the whole list comes in one request.
				mListView.setPullLoadEnable(false);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				mVodRequestLayout.setVisibility(View.GONE);
				mListView.stopRefresh();
				
				if (Util.isConnected(Variable.mApplicationContext)) {
					showToast(R.string.error_connection);
				}
			}
		});
	}
	
	private ArrayList<Serializable> parseJsonData(String data) throws Exception {
		ArrayList<Serializable> listData = new ArrayList<Serializable>();
		JSONArray ja = new JSONArray(data);
		
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jsonObject = ja.getJSONObject(i);
			DataBean vodBean = new DataBean();
			
			vodBean.setDataId(JsonUtil.parseJsonBykey(jsonObject, "id"));
			vodBean.setTitle(JsonUtil.parseJsonBykey(jsonObject, "title"));
			// Keeps the first 10 characters of publish_time; a shorter value throws, and callers
			// catch the exception.
			vodBean.setPublish_time(JsonUtil.parseJsonBykey(jsonObject, "publish_time").substring(0, 10));
			
			JSONObject videoObject = jsonObject.getJSONObject("video");
			// The stream url is built as host + dir + "/" + filepath + filename.
			vodBean.setVideo(JsonUtil.parseJsonBykey(videoObject, "host") + JsonUtil.parseJsonBykey(videoObject, "dir")
					+ "/" + JsonUtil.parseJsonBykey(videoObject, "filepath") + JsonUtil.parseJsonBykey(videoObject, "filename"));
			vodBean.setDuration(JsonUtil.parseJsonBykey(videoObject, "duration"));

			listData.add(vodBean);
		}
		
		return listData;
	}
	
	
	public String toTime(int time) {
        // Milliseconds in, whole minutes'seconds out: 3725000 ms is 3725 s, which is 62 min 5 s
        // and shows as 62'05".
        time /= 1000;
        int minute = time / 60;
        int second = time % 60;
        return String.format("%02d'%02d\"", minute, second);
    }
	
	
	private class VodAdapter extends BaseAdapter {

		private ArrayList<Serializable> list;
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedId = -1;

		public VodAdapter(ArrayList<Serializable> items) {
			this.list = items;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are read from the items list directly by the click handlers, not through
			// getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedItem(int seletedId) {
			selectedId = seletedId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.vod_list_item, null);
				holder.time = (TextView) convertView.findViewById(R.id.item_time);
				holder.name = (TextView) convertView.findViewById(R.id.item_name);
				holder.play = (ImageView) convertView.findViewById(R.id.item_play_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DataBean itemBean = (DataBean) list.get(position);
			holder.name.setText(itemBean.getTitle() + " "+ itemBean.getPublish_time());
			// The duration is parsed as an integer number of milliseconds for toTime; non-numeric
			// text makes Integer.parseInt throw.
			holder.time.setText(toTime(Integer.parseInt(itemBean.getDuration())));

			// Only the selected row can show the pause icon, and it does so only while isPlaying
			// is true.
			if (position == selectedId) {
				if (isPlaying) {
					holder.play.setImageResource(R.drawable.icon_pause_list_2x);
				} else {
					holder.play.setImageResource(R.drawable.icon_play_list_2x);
				}
				holder.name.setTextColor(0xff46a5cb);
			} else {
				// Recycled views may still carry the highlight from another row, so both the icon
				// and the text colour are reset.
				holder.play.setImageResource(R.drawable.icon_play_list_2x);
				holder.name.setTextColor(0xff000000);
			}

			return convertView;
		}
	}
	 
	/**
	 * Overridden with an empty body, so calling left2Right does nothing on this screen.
	 */
	@Override
	public void left2Right() {
		
	}
}
