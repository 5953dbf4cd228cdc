/*
 * Shows a radio channel's live program schedule and a list of on-demand columns on two swipeable
 * pages, and controls live playback by sending play, playing and pause commands to
 * BroadcastService. Each list is first filled from a response cached in fdb under its request URL
 * and then refreshed from the server, and every successful response is saved back to that cache.
 * The channel request supplies the live stream URL and the preview image, and it starts live
 * playback when no module has been loaded yet. The handler, onResume, the pause button and the
 * telephone receiver all share the isPlaying flag and the module string, and these two values
 * decide whether a tap pauses, resumes or restarts the stream.
 */
package com.zenbefen.android.FM104.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播
 */
public class BroadcastActivity extends BaseActivity {
    /**
     * parseDate indexes this table with Calendar.DAY_OF_WEEK minus one, so Sunday (1) gives index
     * 0 and Saturday (7) gives index 6.
     */
    private static final String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    // 播放状态
    private static final int STATE_PLAY = 0;
    /**
     * Resumes the live stream without a URL extra, unlike STATE_PLAY, which takes the stream URL
     * from msg.obj.
     */
    private static final int STATE_PLAYING = 1;
    /**
     * Pauses the live stream, and the handler switches the button to its play image.
     */
    private static final int STATE_PAUSE = 2;

    private ImageView leftView;
    private TextView titleText;
    private RadioGroup mGroup;
    private RadioButton mLiveBtn;
    private RadioButton mVodBtn;
    private ViewPager mPager;

    private LiveAdapter mLiveAdapter;
    private VodAdapter mVodAdapter;

    private LayoutInflater mInflater;

    private LinearLayout mLiveRequestLayout;
    private LinearLayout mLiveFailureLayout;
    private LinearLayout mVodRequestLayout;
    private LinearLayout mVodFailureLayout;
    private TextView mLiveDate;
    private ImageView mLivePauseBtn;

    private XListView mLiveList;
    private XListView mVodList;
    private ImageView mLivePreview;

    /**
     * Holds the play state loaded in onResume from the "broadcast_play" preference.
     */
    private String play;
    /**
     * Loaded in onResume and also set to "live" by the STATE_PLAY branch; the pause button only
     * toggles when it equals "live".
     */
    private String module;
    /**
     * Stays null until getChannel succeeds, and loadVideoHandler ignores an empty URL, so an early
     * tap on the button starts nothing.
     */
    private String live_url;

    /**
     * Replaced as a whole by each successful parse, and the click listeners index into it
     * directly, so it must match the adapter currently attached.
     */
    private ArrayList<Serializable> live_items;
    private ArrayList<Serializable> vod_items;

    // 电话监听广播
    private TelephoneBroadcastReceiver telReceiver;

    /**
     * onResume overwrites this whenever the stored module is not live, or the stored play state is
     * play, playing or pause.
     */
    private boolean isPlaying = true;
    /**
     * Preview width in pixels, set in getViews and reused by getChannel to request an image of the
     * same size.
     */
    int width = 0;
    /**
     * Index of the program marked as on air, written by parseJsonData and read right after each
     * parse to select that row.
     */
    private int live_position = -1;

    /**
     * Turns each state message into a command intent for BroadcastService, and updates the button
     * image and isPlaying to match. It is created on the main thread, so its messages run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                case STATE_PLAY:
                    try {
                        intent = new Intent(BroadcastActivity.this, BroadcastService.class);
                        intent.putExtra("play", "play");
                        // The concatenation turns msg.obj into text; loadVideoHandler only posts
                        // non-empty URLs here.
                        intent.putExtra("url", "" + msg.obj);
                        intent.putExtra("module", "live");
                        startService(intent);
                        mLivePauseBtn.setImageResource(R.drawable.button_pause_live_2x);
                        isPlaying = true;
                        // Only this branch sets module to "live", so after the first start the
                        // pause button toggles the stream instead of restarting it.
                        module = "live";

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    break;
                case STATE_PLAYING:
                    intent = new Intent(BroadcastActivity.this, BroadcastService.class);
                    // Carries no URL and leaves module unchanged, so it only resumes what the
                    // "play" command started.
                    intent.putExtra("play", "playing");
                    intent.putExtra("module", "live");
                    startService(intent);
                    isPlaying = true;
                    mLivePauseBtn.setImageResource(R.drawable.button_pause_live_2x);
                    break;
                case STATE_PAUSE:
                    intent = new Intent(BroadcastActivity.this, BroadcastService.class);
                    intent.putExtra("play", "pause");
                    intent.putExtra("module", "live");
                    startService(intent);

                    isPlaying = false;
                    mLivePauseBtn.setImageResource(R.drawable.button_play_live_2x);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the Vitamio libraries are not ready, onCreate stops before any view or receiver is
        // set up; the null check on telReceiver in onDestroy covers this path.
        if (!LibsChecker.checkVitamioLibs(this)) {
            return;
        }

        setContentView(R.layout.broadcast);
        mInflater = getLayoutInflater();

        // 注册电话广播监听
        telReceiver = new TelephoneBroadcastReceiver();
        // The receiver only gets broadcasts sent with this exact action string.
        IntentFilter filter = new IntentFilter("com.zenbefen.android.FM104.telephone");
        registerReceiver(telReceiver, filter);

        // initHeader and getViews must run before setListeners, because setListeners dereferences
        // leftView and the page views those two methods assign.
        initHeader();
        getViews();
        setListeners();

        // Asynchronous: its callback fills live_url and the preview image later, and it reads
        // module to decide on auto-play.
        getChannel();

        // Each loader first shows any cached response and then always requests fresh data, so
        // cached lists are briefly visible before the network result replaces them.
        getLiveDataFromDB();
        getVodDataFromDB();
    }

    @Override
    public void onDestroy() {
        if (null != telReceiver) {
            unregisterReceiver(telReceiver);
        }
        // Shows a warning toast when the service's static playing flag says audio keeps playing
        // after this screen closes.
        if (BroadcastService.playing) {
            showToast("后台播放中，请注意流量!");
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both values come from preferences that this class never writes, so this method re-syncs
        // the button with the state stored for the service.
        play = mSharedPreferenceService.get("broadcast_play", "");
        module = mSharedPreferenceService.get("broadcast_module", "");
        // For any module other than "live", including an empty one, the button shows play and a
        // tap restarts the channel stream through loadVideoHandler.
        if ("live".equals(module)) {

            if ("play".equals(play) || "playing".equals(play)) {
                isPlaying = true;
                mLivePauseBtn.setImageResource(R.drawable.button_pause_live_2x);
            } else if ("pause".equals(play)) {
                isPlaying = false;
                mLivePauseBtn.setImageResource(R.drawable.button_play_live_2x);
            }
        } else {
            isPlaying = false;
            mLivePauseBtn.setImageResource(R.drawable.button_play_live_2x);
        }
    }

    /**
     * Inflates the live and on-demand pages and gives them to the pager in order: page 0 is live
     * and page 1 is on demand. The radio and page listeners depend on this order.
     */
    private void getViews() {
        mGroup = (RadioGroup) findViewById(R.id.broadcast_group);
        mLiveBtn = (RadioButton) findViewById(R.id.broadcast_live_radio);
        mVodBtn = (RadioButton) findViewById(R.id.broadcast_vod_radio);
        mPager = (ViewPager) findViewById(R.id.pager);

        // 生成几种页卡
        List<View> views = new ArrayList<>();
        View mLiveView = mInflater.inflate(R.layout.broadcast_live, null);
        mLiveList = (XListView) mLiveView.findViewById(R.id.live_listView);
        mLivePreview = (ImageView) mLiveView.findViewById(R.id.live_preview);

        // Example: if Variable.WIDTH is 1080 and the density is 3, dip2px(30) returns 90, so width
        // is 990 and the preview height is (int)(990 * 0.51) = 504.
        width = Variable.WIDTH - dip2px(30);
        mLivePreview.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (width * 0.51)));
        mLiveDate = (TextView) mLiveView.findViewById(R.id.live_date);
        mLivePauseBtn = (ImageView) mLiveView.findViewById(R.id.live_pause_btn);

        mLiveRequestLayout = (LinearLayout) mLiveView.findViewById(R.id.request_layout);
        mLiveFailureLayout = (LinearLayout) mLiveView.findViewById(R.id.loading_failure_layout);

        View mVodView = mInflater.inflate(R.layout.broadcast_vod, null);
        mVodList = (XListView) mVodView.findViewById(R.id.vod_listView);
        mVodRequestLayout = (LinearLayout) mVodView.findViewById(R.id.request_layout);
        mVodFailureLayout = (LinearLayout) mVodView.findViewById(R.id.loading_failure_layout);

        views.add(mLiveView);
        views.add(mVodView);
        mPager.setAdapter(new BroadcastPagerAdapter(views));
        mPager.setCurrentItem(0);
    }

    private void setListeners() {
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a synthetic back key through onKeyDown, so the header button gets the same
                // handling as the hardware back key.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });
        // Radio selection drives the pager, and the page listener below drives the radio buttons
        // the other way. When setChecked fires this listener again, it asks for the page that is
        // already shown.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.broadcast_live_radio:
                        mPager.setCurrentItem(0);
                        break;
                    case R.id.broadcast_vod_radio:
                        mPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        // mCanL2R gates left2Right; it is enabled only on the live page,
                        // presumably so a swipe on the on-demand page does not trigger it.
                        mCanL2R = true;
                        mLiveBtn.setChecked(true);
                        break;
                    case 1:
                        mCanL2R = false;
                        mVodBtn.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Pull-to-refresh re-fetches the schedule, and load-more is switched off after every load
        // by setPullLoadEnable(false).
        mLiveList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getLiveData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        mVodList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getVodData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        mLiveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats list position 1 as the first program, so it subtracts one before
                // indexing live_items.
                int p = position - 1;
                DataBean item = (DataBean) live_items.get(p);
                // Rows whose display value is "0" are ignored; any other row is highlighted and
                // played.
                if (!item.getDisplay().equals("0")) {
                    mLiveAdapter.setSelectedItem(p);
                    mLiveAdapter.notifyDataSetInvalidated();
                    // A program marked zhi_play "1" plays the channel's live URL from getChannel,
                    // and every other program plays its own m3u8 URL.
                    if (item.getZhi_play().equals("1")) {
                        loadVideoHandler(live_url);
                    } else {
                        Log.d("fm104", "m3u8 = " + item.getM3u8());
                        loadVideoHandler(item.getM3u8());
                    }
                }
            }
        });
        mVodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifted by one like the live list. The id sent on is the adapter's getItemId,
                // which is the bean's dataId parsed as a long.
                DataBean bean = (DataBean) vod_items.get(position - 1);
                Intent intent = new Intent(BroadcastActivity.this, VodActivity.class);
                intent.putExtra("id", "" + id);
                intent.putExtra("column_name", bean.getName());
                intent.putExtra("logo_url", bean.getIndexpic());
                intent.putExtra("brief", bean.getContent());
                startActivity(intent);
            }
        });
        mLivePauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When module is "live", the tap toggles between STATE_PAUSE and STATE_PLAYING
                // based on isPlaying. Otherwise it starts the channel stream from scratch.
                if ("live".equals(module)) {
                    if (isPlaying) {
                        handler.sendEmptyMessage(STATE_PAUSE);
                    } else {
                        handler.sendEmptyMessage(STATE_PLAYING);
                    }
                } else {
                    loadVideoHandler(live_url);
                }
            }
        });
        // A tap on the failure layout shows the loading layout again and retries the request.
        mLiveFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLiveRequestLayout.setVisibility(View.VISIBLE);
                mLiveFailureLayout.setVisibility(View.GONE);
                getLiveData();
            }
        });
        mVodFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mVodRequestLayout.setVisibility(View.VISIBLE);
                mVodFailureLayout.setVisibility(View.GONE);
                getVodData();
            }
        });
    }

    private void initHeader() {
        leftView = (ImageView) findViewById(R.id.header_left_btn);
        titleText = (TextView) findViewById(R.id.header_title);
        leftView.setVisibility(View.VISIBLE);
        findViewById(R.id.header_right_btn).setVisibility(View.INVISIBLE);
        titleText.setText(R.string.broadcast);
    }

    /**
     * Posts STATE_PLAY with the URL only when the device is online and the URL is non-empty. When
     * offline it only shows a toast, and when the URL is empty it does nothing.
     */
    private void loadVideoHandler(String url) {
        if (!Util.isConnected(Variable.mApplicationContext)) {
            showToast(R.string.no_connection);
        } else if (!TextUtils.isEmpty(url)) {
            Message msg = new Message();
            msg.what = STATE_PLAY;
            msg.obj = url;
            handler.sendMessage(msg);
        }
    }

    /**
     * Uses only the first object of the channel array. Without a connection it shows a toast and
     * sends no request, so live_url stays unset.
     */
    private void getChannel() {
        String url = Util.getUrl("channel.php", null);
        if (!Util.isConnected(Variable.mApplicationContext)) {
            showToast(R.string.no_connection);
        } else {
            fh.get(url, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONArray array = new JSONArray(s);
                        JSONObject channel = array.getJSONObject(0);
                        live_url = JsonUtil.parseJsonBykey(channel, "m3u8");
                        if (TextUtils.isEmpty(module)) { // 首次进入时，直播自动播放
                            loadVideoHandler(live_url);
                        }

                        // 设置直播预览图片
                        JSONObject backgroundObject = channel.getJSONObject("snap");
                        // The snapshot URL is built by joining host, dir, filepath and filename in
                        // that order, with no separators added.
                        String backgroundUrl = JsonUtil.parseJsonBykey(backgroundObject, "host") + JsonUtil.parseJsonBykey(backgroundObject, "dir") + JsonUtil.parseJsonBykey(backgroundObject, "filepath")
                                + JsonUtil.parseJsonBykey(backgroundObject, "filename");

                        // Asks for the image at the preview's own size, width by width * 0.51, so
                        // it matches the layout set in getViews.
                        mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(backgroundUrl, width, (int) (width * 0.51)), mLivePreview);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    // The error toast appears only while connected, because the offline case has
                    // already shown its own toast.
                    if (Util.isConnected(Variable.mApplicationContext)) {
                        showToast(R.string.error_connection);
                    }
                }
            });
        }
    }

    private void getLiveDataFromDB() {
        String url = Util.getUrl("program.php", null);
        // Cached responses are keyed by the request URL, the same key that getLiveData saves
        // under.
        DBListBean item = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (item != null) {
            try {
                live_items = parseJsonData(item.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (live_items != null && live_items.size() > 0) {
                mLiveRequestLayout.setVisibility(View.GONE);
                mLiveFailureLayout.setVisibility(View.GONE);
                mLiveList.setRefreshTime(item.getSave_time());
                mLiveAdapter = new LiveAdapter(live_items);
                mLiveList.setAdapter(mLiveAdapter);
                mLiveAdapter.setSelectedItem(live_position);
                // live_position comes from the parse just above; it stays -1 when no program has
                // zhi_play "1".
                mLiveList.setSelection(live_position);
                DataBean first = (DataBean) live_items.get(0);
                // The date label uses the first program: its dates text, then the weekday taken
                // from its start_time in seconds.
                mLiveDate.setText(first.getDates() + " " + parseDate(first.getStime()));
            }
        }
        mLiveList.setPullLoadEnable(false);
        // Runs whether or not the cache hit, so the network result always replaces the cached list
        // when it parses.
        getLiveData();
    }

    private void getLiveData() {
        final String url = Util.getUrl("program.php", null);
        // The toast is only a warning; the request below is still sent, and its failure path hides
        // the loading layout.
        if (!Util.isConnected(Variable.mApplicationContext)) {
            showToast(R.string.no_connection);
        }
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                mLiveRequestLayout.setVisibility(View.GONE);
                mLiveList.stopRefresh();
                // A fresh load records the current time in milliseconds as text, while a cached
                // load uses the cache's save_time.
                mLiveList.setRefreshTime(System.currentTimeMillis() + "");
                // The raw response is saved before parsing, so the cache holds exactly what the
                // server returned.
                Util.save(fdb, DBListBean.class, s, url);
                try {
                    live_items = parseJsonData(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If parsing threw, live_items keeps the previous list, so the adapter is rebuilt
                // from the older data. If that list is still null or empty, the views are left as
                // they are.
                if (live_items != null && live_items.size() > 0) {
                    mLiveFailureLayout.setVisibility(View.GONE);
                    mLiveAdapter = new LiveAdapter(live_items);
                    mLiveList.setAdapter(mLiveAdapter);
                    mLiveAdapter.setSelectedItem(live_position);
                    mLiveList.setSelection(live_position);
                    DataBean item = (DataBean) live_items.get(0);
                    mLiveDate.setText(item.getDates() + " " + parseDate(item.getStime()));
                }
                mLiveList.setPullLoadEnable(false);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Only the loading layout is hidden here, so a list shown earlier from the cache
                // stays visible.
                mLiveRequestLayout.setVisibility(View.GONE);
                mLiveList.stopRefresh();
                if (Util.isConnected(Variable.mApplicationContext)) {
                    showToast(R.string.error_connection);
                }
            }
        });
    }

    /**
     * Converts start_time from seconds to milliseconds and reads the weekday in the device's
     * default time zone; for example, a Wednesday gives DAY_OF_WEEK 4 and so week[3]. A
     * non-numeric value throws NumberFormatException.
     */
    private String parseDate(String time) {
        Date date = new Date(Long.parseLong(time) * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return week[index];
    }

    private void getVodDataFromDB() {
        String url = Util.getUrl("column.php", null);
        // Looks up the cached on-demand response under its request URL, mirroring
        // getLiveDataFromDB.
        DBListBean item = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (item != null) {
            try {
                vod_items = parseJsonData2(item.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (vod_items != null && vod_items.size() > 0) {
                mVodRequestLayout.setVisibility(View.GONE);
                mVodFailureLayout.setVisibility(View.GONE);
                mVodList.setRefreshTime(item.getSave_time());
                mVodAdapter = new VodAdapter(vod_items);
                mVodList.setAdapter(mVodAdapter);
            }
        }
        mVodList.setPullLoadEnable(false);
        // Always followed by a network refresh, as in the live loader.
        getVodData();
    }

    private void getVodData() {
        final String url = Util.getUrl("column.php", null);
        if (!Util.isConnected(Variable.mApplicationContext)) {
            showToast(R.string.no_connection);
        }
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                mVodRequestLayout.setVisibility(View.GONE);
                mVodList.stopRefresh();
                mVodList.setRefreshTime(System.currentTimeMillis() + "");
                // Caches the raw column response before parsing, under the same URL key used by
                // getVodDataFromDB.
                Util.save(fdb, DBListBean.class, s, url);
                try {
                    vod_items = parseJsonData2(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // As in the live loader, a failed parse leaves vod_items with its previous list.
                if (vod_items != null && vod_items.size() > 0) {
                    mVodFailureLayout.setVisibility(View.GONE);
                    mVodAdapter = new VodAdapter(vod_items);
                    mVodList.setAdapter(mVodAdapter);
                }
                mVodList.setPullLoadEnable(false);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                mVodRequestLayout.setVisibility(View.GONE);
                mVodList.stopRefresh();
                if (Util.isConnected(Variable.mApplicationContext)) {
                    showToast(R.string.error_connection);
                }
            }
        });
    }

    /**
     * Parses the schedule array into DataBeans and also resets live_position as a side effect. Any
     * JSONException aborts the whole parse, and the caller then keeps its old list.
     */
    private ArrayList<Serializable> parseJsonData(String data) throws Exception {
        ArrayList<Serializable> list = new ArrayList<Serializable>();
        JSONArray array = new JSONArray(data);
        DataBean bean;
        JSONObject object;
        live_position = -1;
        for (int i = 0; i < array.length(); i++) {
            object = array.getJSONObject(i);
            bean = new DataBean();
            bean.setDataId(JsonUtil.parseJsonBykey(object, "id"));
            bean.setTheme(JsonUtil.parseJsonBykey(object, "theme"));
            bean.setDisplay(JsonUtil.parseJsonBykey(object, "display"));
            bean.setZhi_play(JsonUtil.parseJsonBykey(object, "zhi_play"));
            bean.setM3u8(JsonUtil.parseJsonBykey(object, "m3u8"));
            bean.setStart_time(JsonUtil.parseJsonBykey(object, "start"));
            bean.setEnd_time(JsonUtil.parseJsonBykey(object, "end"));
            bean.setDates(JsonUtil.parseJsonBykey(object, "dates"));
            bean.setStime(JsonUtil.parseJsonBykey(object, "start_time"));
            if ("1".equals(JsonUtil.parseJsonBykey(object, "zhi_play"))) {
                // This ends as the index of the last program whose zhi_play is "1". Each parse
                // starts it at -1, so a list with no such program selects no row.
                live_position = i;
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * Parses the column array. A missing or malformed indexpic object is swallowed for that item
     * only, so its indexpic stays unset while the rest of the list still loads.
     */
    private ArrayList<Serializable> parseJsonData2(String data) throws Exception {
        ArrayList<Serializable> list = new ArrayList<Serializable>();
        JSONArray array = new JSONArray(data);
        DataBean bean;
        JSONObject object;
        for (int i = 0; i < array.length(); i++) {
            object = array.getJSONObject(i);
            bean = new DataBean();
            bean.setDataId(JsonUtil.parseJsonBykey(object, "id"));
            bean.setName(JsonUtil.parseJsonBykey(object, "name"));
            bean.setContent(JsonUtil.parseJsonBykey(object, "content"));
            bean.setKeywords(JsonUtil.parseJsonBykey(object, "keywords"));
            try {
                JSONObject imgObject = object.getJSONObject("indexpic");
                bean.setIndexpic(JsonUtil.parseJsonBykey(imgObject, "host") + JsonUtil.parseJsonBykey(imgObject, "dir") + JsonUtil.parseJsonBykey(imgObject, "filepath")
                        + JsonUtil.parseJsonBykey(imgObject, "filename"));
            } catch (Exception e) {
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 30 dip at density
     * 2.75 gives 82.5 + 0.5 = 83.
     */
    private int dip2px(float dipValue) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (int) (dipValue * dm.density + 0.5f);
    }

    /**
     * Colours each schedule row by its state: on air, already aired, or not yet aired. The row at
     * selectedId gets the highlight colour, and -1 selects no row.
     */
    private class LiveAdapter extends BaseAdapter {
        private ArrayList<Serializable> list;
        private int selectedId = -1;

        public LiveAdapter(ArrayList<Serializable> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns null for every row; the click listeners read the activity's lists instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            // Row ids are the numeric dataId values, and a non-numeric id throws
            // NumberFormatException.
            return Long.parseLong(((DataBean) list.get(arg0)).getDataId());
        }

        public void setSelectedItem(int selectedId) {
            this.selectedId = selectedId;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {
            ViewHolder holder = null;
            // Inflates and caches the child views only for a new row; a recycled row reuses its
            // ViewHolder from the tag, so every field must be set again below.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = mInflater.inflate(R.layout.broadcast_live_list_item, null);
                holder.time = (TextView) contentView.findViewById(R.id.item_time);
                holder.name = (TextView) contentView.findViewById(R.id.item_name);
                holder.live = (TextView) contentView.findViewById(R.id.item_live);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            DataBean bean = (DataBean) list.get(position);
            holder.time.setText(bean.getStart_time() + "-" + bean.getEnd_time());
            holder.name.setText(bean.getTheme());
            holder.live.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // This first chain decides whether the live label is visible and what colour it has.
            if (bean.getZhi_play().equals("1")) {// 播出时
                holder.live.setVisibility(View.VISIBLE);
                holder.time.setTextColor(0xff2fbdf2);
                holder.name.setTextColor(0xff2fbdf2);
                holder.live.setTextColor(0xff00a1dd);
            } else {
                holder.live.setVisibility(View.INVISIBLE);
                if (bean.getDisplay().equals("1")) {// 回顾
                    holder.time.setTextColor(0xff333333);
                    holder.name.setTextColor(0xff333333);
                } else {// 未出
                    holder.time.setTextColor(0xff999999);
                    holder.name.setTextColor(0xff999999);
                }
            }
            // 若该节目是选定播放的节目
            if (position == selectedId) {
                holder.time.setTextColor(0xff2fbdf2);
                holder.name.setTextColor(0xff2fbdf2);
            } else if (bean.getDisplay().equals("1")) {// 回顾
                holder.time.setTextColor(0xff333333);
                holder.name.setTextColor(0xff333333);
            } else {// 未出
                holder.time.setTextColor(0xff999999);
                holder.name.setTextColor(0xff999999);
            }
            return contentView;
        }
    }

    /**
     * Binds each on-demand column to its name, its keywords (shown in the time field) and its
     * index picture.
     */
    private class VodAdapter extends BaseAdapter {
        private ArrayList<Serializable> list;

        public VodAdapter(ArrayList<Serializable> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return Long.parseLong(((DataBean) list.get(arg0)).getDataId());
        }

        @Override
        public View getView(int position, View contentView, ViewGroup arg2) {
            ViewHolder holder = null;
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = mInflater.inflate(R.layout.broadcast_vod_list_item, null);
                holder.time = (TextView) contentView.findViewById(R.id.item_time);
                holder.name = (TextView) contentView.findViewById(R.id.item_name);
                holder.preview = (ImageView) contentView.findViewById(R.id.item_preview);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            DataBean bean = (DataBean) list.get(position);
            holder.name.setText(bean.getName());
            holder.time.setText(bean.getKeywords());
            // Loads the picture again on each bind, so a recycled row gets the image for its new
            // position.
            mImageFetcher.loadImage(bean.getIndexpic(), holder.preview);
            return contentView;
        }
    }

    /**
     * Serves a fixed list of two prebuilt page views instead of creating pages on demand.
     */
    private class BroadcastPagerAdapter extends PagerAdapter {
        private List<View> views;

        public BroadcastPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view for a known position, and falls back to the object the pager
            // passed in for any other position.
            if (position < views.size()) {
                container.removeView(views.get(position));
            } else {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // A page is added only when it has no parent, so re-instantiating a page that is still
            // attached does not add it twice.
            if (view.getParent() == null) {
                container.addView(view, 0);
            }
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called, so it destroys and re-creates the views.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Shared by both adapters: live rows use time, name and live, and on-demand rows use time,
     * name and preview.
     */
    static class ViewHolder {
        TextView time;
        TextView name;
        TextView live;
        ImageView preview;
    }

    // 电话广播接收器
    public class TelephoneBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends nothing to BroadcastService; it only marks the stream as stopped, so the next
            // button tap in the live module sends STATE_PLAYING.
            isPlaying = false;
            mLivePauseBtn.setImageResource(R.drawable.button_play_live_2x);
        }
    }

    @Override
    public void left2Right() {
        // mCanL2R is set by onPageSelected, so the base behaviour runs only while the live page is
        // shown.
        if (mCanL2R) {
            super.left2Right();
        }
    }
}
