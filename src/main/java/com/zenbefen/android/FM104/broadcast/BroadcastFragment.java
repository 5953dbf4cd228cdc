/*
 * Drives a two-page radio screen: a live programme schedule with a player control, and a list of
 * on-demand columns. A radio group and a ViewPager are kept in step to switch between the two
 * pages. onCreateView builds the views and wires the listeners, then shows any lists cached in the
 * local database under their request URLs. It then requests fresh lists and the channel stream URL
 * over HTTP, and saves each list response back under the same URL. Playback runs in
 * BroadcastService, which this fragment drives only through intents whose "play" extra is "play",
 * "pause" or "playing". The isPlaying flag and the pause button image track that state, a
 * registered receiver resets them, and live_items and live_position are rebuilt on each live load
 * and read by the click and selection code.
 */
package com.zenbefen.android.FM104.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.zenbefen.android.library.basehz.BaseFragment;
import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.bean.DataBean;
import com.zenbefen.android.library.basehz.common.Variable;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.library.basehz.util.Util;
import com.zenbefen.android.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastFragment extends BaseFragment {

    private RadioGroup mGroup;
    private RadioButton mLiveBtn;
    private RadioButton mVodBtn;
    private ViewPager mPager;
    private XListView mLiveList;
    private XListView mVodList;
    private ImageView mLivePreview;
    private TextView mLiveDate;
    private ImageView mLivePauseBtn;
    /**
     * Starts true because getChannel begins playback on load unless the service is already
     * playing; the pause button flips it and the telephone receiver clears it.
     */
    private boolean isPlaying = true;

    private LinearLayout mLiveRequestLayout;
    private LinearLayout mLiveFailureLayout;
    private LinearLayout mVodRequestLayout;
    private LinearLayout mVodFailureLayout;

    private LayoutInflater mInflater;
    private LiveAdapter mLiveAdapter;
    private VodAdapter mVodAdapter;

    /**
     * Replaced only when a parse finishes; if parsing throws, the previous list (null at first)
     * stays in place.
     */
    private ArrayList<Serializable> live_items;
    private ArrayList<Serializable> vod_items;

    /**
     * Index into live_items of the last row whose zhi_play is "1", or -1 when none; parseJsonData
     * sets it and the loaders pass it to the adapter highlight and list selection.
     */
    private int live_position = -1;

    private TelephoneBroadcastReceiver telReceiver;

    /**
     * Channel stream URL from getChannel; null until that request succeeds, and passed to the
     * player when an on-air row is tapped.
     */
    private String live_url;

    /**
     * parseDate indexes this with 1 for Monday through 7 for Sunday, so element 0 is never read by
     * it.
     */
    private static final String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四",
            "星期五", "星期六", "星期日" };

    /**
     * No-argument form lets the framework re-create the fragment; no module id reaches
     * BaseFragment from here.
     */
    public BroadcastFragment() {
    }

    public BroadcastFragment(String module_id) {
        super(module_id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment, not just its view.
        telReceiver = new TelephoneBroadcastReceiver();
        IntentFilter filter = new IntentFilter("com.zenbefen.android.FM104.telephone");
        getActivity().registerReceiver(telReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mInflater = inflater;
        mContentView = inflater.inflate(R.layout.broadcast, null);
        // getViews must run before setListeners and the loaders, because all of them dereference
        // the view fields it assigns.
        getViews();
        setListeners();
        // Each loader shows its cached list first and then always issues a network request that
        // replaces it.
        getLiveDataFromDB();
        getVodDataFromDB();
        getChannel();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        // Skipped once the fragment is detached, because getActivity then returns null.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(telReceiver);
        }
        // Playback lives in the service and outlives this fragment, so the user is warned when it
        // is still running.
        if (BroadcastService.playing) {
            showToast("后台播放中，请注意流量!");
        }
        super.onDestroy();
    }

    private void getViews() {
        mGroup = (RadioGroup) mContentView.findViewById(R.id.broadcast_group);
        mLiveBtn = (RadioButton) mContentView.findViewById(R.id.broadcast_live_radio);
        mVodBtn = (RadioButton) mContentView.findViewById(R.id.broadcast_vod_radio);
        mPager = (ViewPager) mContentView.findViewById(R.id.pager);

        List<View> views = new ArrayList<View>();

        View mLiveView = mInflater.inflate(R.layout.broadcast_live, null);
        mLiveList = (XListView) mLiveView.findViewById(R.id.live_listView);
        mLivePreview = (ImageView) mLiveView.findViewById(R.id.live_preview);
        // The preview spans the screen width less 30 dip at a height of 0.51 of that; e.g.
        // Variable.WIDTH 720 at density 2.0 gives 720 - 60 = 660 wide and (int) 336.6 = 336 high.
        int width = Variable.WIDTH - dip2px(30);
        mLivePreview.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (width * 0.51)));
        mLiveDate = (TextView) mLiveView.findViewById(R.id.live_date);
        mLivePauseBtn = (ImageView) mLiveView.findViewById(R.id.live_pause_btn);
        mLiveRequestLayout = (LinearLayout) mLiveView.findViewById(R.id.request_layout);
        mLiveFailureLayout = (LinearLayout) mLiveView.findViewById(R.id.loading_failure_layout);

        View mVodView = mInflater.inflate(R.layout.broadcast_vod, null);
        mVodList = (XListView) mVodView.findViewById(R.id.vod_listView);
        mVodRequestLayout = (LinearLayout) mVodView.findViewById(R.id.request_layout);
        mVodFailureLayout = (LinearLayout) mVodView.findViewById(R.id.loading_failure_layout);

        // Insertion order fixes the page indices: 0 is the live page and 1 the on-demand page,
        // matching both listeners in setListeners.
        views.add(mLiveView);
        views.add(mVodView);

        mPager.setAdapter(new BroadcastPagerAdapter(views));
        mPager.setCurrentItem(0);
    }

    private void setListeners() {
        // This listener and the page listener below mirror each other, so tapping a tab turns the
        // page and swiping checks the matching tab.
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
                }
            }
        });

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                case 0:
                    mLiveBtn.setChecked(true);
                    break;
                case 1:
                    mVodBtn.setChecked(true);
                    break;
                }
            }
        });

        // Pull-to-refresh reloads the whole list; load-more does nothing because both lists
        // disable it after every load.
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
                // the list's first row is the pull-to-refresh header
                int index = position - 1;
                DataBean bean = (DataBean) live_items.get(index);
                // Taps on rows whose display is "0" are ignored; other rows become the highlighted
                // row and start playback, using the channel URL for on-air rows (zhi_play "1") and
                // the row's own m3u8 URL otherwise.
                if (!bean.getDisplay().equals("0")) {// 隐藏
                    mLiveAdapter.setSelectedItem(index);
                    // Forces the list to rebind every row, so getView repaints the new selection
                    // and clears the old one.
                    mLiveAdapter.notifyDataSetInvalidated();
                    if (bean.getZhi_play().equals("1")) {
                        loadVideoHandler(live_url);
                    } else {
                        Log.d("fm104", "m3u8 = " + bean.getM3u8());
                        loadVideoHandler(bean.getM3u8());
                    }
                }
            }
        });

        mVodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same header offset as the live list.
                int index = position - 1;
                DataBean bean = (DataBean) vod_items.get(index);
                Intent i = new Intent(getActivity(), VodActivity.class);
                // id is the row's dataId parsed by VodAdapter.getItemId, sent as a string together
                // with the column name and picture URL.
                i.putExtra("id", "" + id);
                i.putExtra("column_name", bean.getName());
                i.putExtra("logo_url", bean.getIndexpic());
                startActivity(i);
            }
        });

        mLivePauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the opposite command from the current flag, then updates the flag and
                // swaps the button image to match.
                if (isPlaying) {
                    Intent intent = new Intent(getActivity(), BroadcastService.class);
                    intent.putExtra("play", "pause");
                    getActivity().startService(intent);
                    isPlaying = false;
                    mLivePauseBtn.setImageResource(R.drawable.button_play_live_2x);
                } else {
                    Intent intent = new Intent(getActivity(), BroadcastService.class);
                    intent.putExtra("play", "playing");
                    getActivity().startService(intent);
                    isPlaying = true;
                    mLivePauseBtn.setImageResource(R.drawable.button_pause_live_2x);
                }
            }
        });

        // Tapping the failure area re-issues the request; both callbacks of getLiveData hide the
        // request layout again.
        mLiveFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveRequestLayout.setVisibility(View.VISIBLE);
                mLiveFailureLayout.setVisibility(View.VISIBLE);
                getLiveData();
            }
        });

        mVodFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVodRequestLayout.setVisibility(View.VISIBLE);
                mVodFailureLayout.setVisibility(View.VISIBLE);
                getVodData();
            }
        });
    }

    /**
     * Starts a new stream in the service with the URL and module "live", then shows the pause
     * image and sets isPlaying, since a fresh stream counts as playing; does nothing while
     * detached.
     */
    private void loadVideoHandler(String url) {
        if (getActivity() != null) {
            try {
                Intent intent = new Intent(getActivity(), BroadcastService.class);
                intent.putExtra("play", "play");
                intent.putExtra("url", url);
                intent.putExtra("module", "live");
                getActivity().startService(intent);
                mLivePauseBtn.setImageResource(R.drawable.button_pause_live_2x);
                isPlaying = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void getChannel() {
        // The response must be a JSON array whose first object carries "m3u8"; a parse error is
        // logged and live_url keeps its previous value.
        String url = Util.getUrl("channel.php", null);
        if (!Util.isConnected(Variable.mApplicationContext)) {
            showToast(R.string.no_connection);
        } else {
            fh.get(url, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    try {
                        JSONObject obj = new JSONArray(t).getJSONObject(0);
                        live_url = JsonUtil.parseJsonBykey(obj, "m3u8");
                        // Autoplays only while the service's static playing flag is false, so
                        // reopening the screen does not restart a stream that is already running.
                        if (!BroadcastService.playing) {
                            loadVideoHandler(live_url);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    // The error toast appears only while connected, since without a connection no
                    // request was sent and the no-connection toast was already shown.
                    if (Util.isConnected(Variable.mApplicationContext)) {
                        showToast(R.string.error_connection);
                    }
                }
            });
        }
    }

    private void getLiveDataFromDB() {
        String url = Util.getUrl("program.php", null);
        // Looks up the cached body under the request URL, the same key getLiveData saves under.
        DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (bean != null) {
            try {
                live_items = parseJsonData(bean.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (live_items != null && live_items.size() > 0) {
                mLiveRequestLayout.setVisibility(View.GONE);
                mLiveFailureLayout.setVisibility(View.GONE);
                // The refresh label shows the save time stored with the cache entry.
                mLiveList.setRefreshTime(bean.getSave_time());
                mLiveAdapter = new LiveAdapter(live_items);
                mLiveList.setAdapter(mLiveAdapter);
                // live_position was just recomputed by parseJsonData from this cached body; -1
                // means no row is on air.
                mLiveAdapter.setSelectedItem(live_position);
                mLiveList.setSelection(live_position);
                DataBean b = (DataBean) live_items.get(0);
                // The date label is the first row's "dates" plus the weekday of its start_time; a
                // non-numeric start_time makes parseDate throw NumberFormatException, which is not
                // caught here.
                mLiveDate.setText(b.getDates() + " " + parseDate(b.getStime()));
            }
        }
        mLiveList.setPullLoadEnable(false);
        // Runs even after a cache hit, so the cached list is only a placeholder until the network
        // answers.
        getLiveData();
    }

    private void getLiveData() {
        final String url = Util.getUrl("program.php", null);
        // Offline, the toast is shown but the request still goes out, and its failure callback
        // stops the refresh animation.
        if (!Util.isConnected(Variable.mApplicationContext)) {
            showToast(R.string.no_connection);
        }
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                mLiveRequestLayout.setVisibility(View.GONE);
                mLiveList.stopRefresh();
                mLiveList.setRefreshTime(System.currentTimeMillis() + "");
                // The raw body is saved before parsing, so the next cached load reads exactly this
                // response even if parsing here fails.
                Util.save(fdb, DBListBean.class, t, url);
                try {
                    live_items = parseJsonData(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On a parse failure or an empty array, the list and adapter already on screen
                // stay as they are.
                if (live_items != null && live_items.size() > 0) {
                    mLiveFailureLayout.setVisibility(View.GONE);
                    mLiveAdapter = new LiveAdapter(live_items);
                    mLiveList.setAdapter(mLiveAdapter);
                    mLiveAdapter.setSelectedItem(live_position);
                    mLiveList.setSelection(live_position);
                    DataBean bean = (DataBean) live_items.get(0);
                    mLiveDate.setText(bean.getDates() + " " + parseDate(bean.getStime()));
                }
                mLiveList.setPullLoadEnable(false);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                mLiveRequestLayout.setVisibility(View.GONE);
                mLiveList.stopRefresh();
                if (Util.isConnected(Variable.mApplicationContext)) {
                    showToast(R.string.error_connection);
                }
            }
        });
    }

    private String parseDate(String time) {
        // start_time holds seconds, so it is scaled to milliseconds; Calendar numbers SUNDAY as 1
        // through SATURDAY as 7, so Sunday maps to 7 and any other day to DAY_OF_WEEK - 1, e.g.
        // Wednesday (4) gives 3, in the device's default time zone.
        Date d = new Date(Long.parseLong(time) * 1000L);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        int dayForWeek = 0;
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            dayForWeek = 7;
        } else {
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        }
        return week[dayForWeek];
    }

    private void getVodDataFromDB() {
        // Cache key for the column list, matching the URL getVodData saves under.
        String url = Util.getUrl("column.php", null);
        DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (bean != null) {
            try {
                vod_items = parseJsonData2(bean.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (vod_items != null && vod_items.size() > 0) {
                mVodRequestLayout.setVisibility(View.GONE);
                mVodFailureLayout.setVisibility(View.GONE);
                mVodList.setRefreshTime(bean.getSave_time());
                mVodAdapter = new VodAdapter(vod_items);
                mVodList.setAdapter(mVodAdapter);
            }

        }
        // Load-more is disabled here and again after each successful fetch, so only
        // pull-to-refresh triggers loads.
        mVodList.setPullLoadEnable(false);
        getVodData();
    }

    private void getVodData() {
        final String url = Util.getUrl("column.php", null);
        if (!Util.isConnected(Variable.mApplicationContext)) {
            showToast(R.string.no_connection);
        }
        fh.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                mVodRequestLayout.setVisibility(View.GONE);
                mVodList.stopRefresh();
                mVodList.setRefreshTime(System.currentTimeMillis() + "");
                // As with the live list, the raw body is cached before parsing.
                Util.save(fdb, DBListBean.class, t, url);
                try {
                    vod_items = parseJsonData2(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A failed parse or an empty array leaves the current on-demand list in place.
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

    private ArrayList<Serializable> parseJsonData(String data) throws Exception {
        ArrayList<Serializable> list = new ArrayList<Serializable>();
        JSONArray array = new JSONArray(data);
        // Reset only after the array has parsed, so a body that is not a JSON array leaves the
        // previous index untouched.
        live_position = -1;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            DataBean bean = new DataBean();
            bean.setDataId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setTheme(JsonUtil.parseJsonBykey(obj, "theme"));
            bean.setDisplay(JsonUtil.parseJsonBykey(obj, "display"));
            bean.setZhi_play(JsonUtil.parseJsonBykey(obj, "zhi_play"));
            bean.setM3u8(JsonUtil.parseJsonBykey(obj, "m3u8"));
            bean.setStart_time(JsonUtil.parseJsonBykey(obj, "start"));
            bean.setEnd_time(JsonUtil.parseJsonBykey(obj, "end"));
            bean.setDates(JsonUtil.parseJsonBykey(obj, "dates"));
            bean.setStime(JsonUtil.parseJsonBykey(obj, "start_time"));

            // live_position ends up as the last row flagged as on air, or -1 (set above) when no
            // row matches.
            if ("1".equals(JsonUtil.parseJsonBykey(obj, "zhi_play"))) {
                live_position = i;
            }
            list.add(bean);
        }

        return list;
    }

    /**
     * Builds on-demand rows with only id, name and a picture URL; the schedule fields used by
     * LiveAdapter are not filled.
     */
    private ArrayList<Serializable> parseJsonData2(String data) throws Exception {
        ArrayList<Serializable> list = new ArrayList<Serializable>();
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            DataBean bean = new DataBean();
            bean.setDataId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
            try {
                // The picture URL is host, dir, filepath and filename joined with no separator; a
                // missing or non-object "indexpic" is swallowed and the row gets no URL set.
                JSONObject imgObj = obj.getJSONObject("indexpic");
                String indexpic = JsonUtil.parseJsonBykey(imgObj, "host") + JsonUtil.parseJsonBykey(imgObj, "dir")
                        + JsonUtil.parseJsonBykey(imgObj, "filepath") + JsonUtil.parseJsonBykey(imgObj, "filename");
                bean.setIndexpic(indexpic);
            } catch (Exception e) {

            }
            list.add(bean);
        }

        return list;
    }

    /**
     * Pages are the two views inflated in getViews; the adapter only attaches and detaches them
     * and never creates new ones.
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
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Detaches the stored view when the position is in range, otherwise the object the
            // pager handed back.
            if (position < views.size()) {
                ((ViewPager) collection).removeView(views.get(position));
            } else {
                ((ViewPager) collection).removeView((View) view);
            }

        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View view = views.get(position);
            // A view may still be attached when the pager asks for it again, and adding a child
            // that already has a parent throws, so it is added only when it has none.
            if (view.getParent() == null) {
                ((ViewPager) collection).addView(view, 0);
            }
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every page as changed whenever notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }

    /**
     * Renders schedule rows; selectedId is the list index to highlight, set by the row click
     * handler and by both live loaders from live_position.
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // dataId must parse as a long, otherwise NumberFormatException; the list hands this
            // value to item click listeners as the id.
            return Long.parseLong(((DataBean) list.get(position)).getDataId());
        }

        public void setSelectedItem(int selectedId) {
            this.selectedId = selectedId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses recycled rows through the holder stored in the tag, so the views are looked
            // up only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.broadcast_live_list_item, null);
                holder.time = (TextView) convertView.findViewById(R.id.item_time);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.live = (TextView) convertView.findViewById(R.id.item_live);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DataBean bean = (DataBean) list.get(position);
            holder.time.setText(bean.getStart_time() + "-" + bean.getEnd_time());
            holder.name.setText(bean.getTheme());
            // setFlags replaces the paint's flag set with the underline flag on every bind.
            holder.live.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            // On-air rows show the live marker; other rows hide it with INVISIBLE, which keeps its
            // space in the layout.
            if (bean.getZhi_play().equals("1")) {// 直播
                holder.live.setVisibility(View.VISIBLE);
                holder.time.setTextColor(0xFF2FBDF2);
                holder.name.setTextColor(0xFF2FBDF2);
                holder.live.setTextColor(0xFF00A1DD);
            } else {
                holder.live.setVisibility(View.INVISIBLE);
                if (bean.getDisplay().equals("1")) {// 显示
                    holder.time.setTextColor(0xFF333333);
                    holder.name.setTextColor(0xFF333333);
                } else {// 隐藏
                    holder.time.setTextColor(0xFF999999);
                    holder.name.setTextColor(0xFF999999);
                }
            }

            // Compared with the list index, which is the same index the click handler passes after
            // subtracting the header row.
            if (position == selectedId) {// 当前选择
                holder.time.setTextColor(0xFF2FBDF2);
                holder.name.setTextColor(0xFF2FBDF2);
            } else {
                if (bean.getDisplay().equals("1")) {// 显示
                    holder.time.setTextColor(0xFF333333);
                    holder.name.setTextColor(0xFF333333);
                } else {// 隐藏
                    holder.time.setTextColor(0xFF999999);
                    holder.name.setTextColor(0xFF999999);
                }
            }
            return convertView;
        }

    }

    /**
     * Renders on-demand columns as a name and a preview picture; ids come from dataId exactly as
     * in LiveAdapter.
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return Long.parseLong(((DataBean) list.get(position)).getDataId());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.broadcast_vod_list_item, null);
                holder.time = (TextView) convertView.findViewById(R.id.item_time);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.preview = (ImageView) convertView.findViewById(R.id.item_preview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DataBean bean = (DataBean) list.get(position);
            holder.name.setText(bean.getName());
            // Image loading is delegated to the fetcher, which receives the URL built in
            // parseJsonData2, possibly unset.
            mImageFetcher.loadImage(bean.getIndexpic(), holder.preview);
            return convertView;
        }

    }

    /**
     * Shared by both adapters: live rows fill time, name and live, while on-demand rows fill time,
     * name and preview.
     */
    static class ViewHolder {
        TextView time;
        TextView name;
        TextView live;
        ImageView preview;
    }

    /**
     * Reacts to the action registered in onCreate by switching only the local flag and the button
     * image to the paused state; it sends nothing to the service.
     */
    public class TelephoneBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isPlaying = false;
            mLivePauseBtn.setImageResource(R.drawable.button_play_live_2x);
        }

    }

    /**
     * Converts dip to pixels with the display density and rounds half up, e.g. 30 dip at density
     * 2.0 gives (int) 60.5 = 60; needs an attached activity.
     */
    private int dip2px(float dipValue) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (int) (dipValue * dm.density + 0.5f);
    }

}
