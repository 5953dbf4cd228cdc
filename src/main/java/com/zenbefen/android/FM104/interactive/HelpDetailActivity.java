/*
 * Shows one help request in detail: a list header holding the asker's post and, when answered, the
 * reply, each with an optional image, video and audio clip, above a paged list of comments. Each
 * time the screen resumes, a cached response stored under the request url is drawn at once, then
 * the same url is fetched over the network, and each successful body is saved back to the cache
 * and redrawn. Pull-to-refresh fetches the post and the first comment page again, and load-more
 * asks for the next page using the adapter's row count as the offset. Media taps open the image
 * viewer or video player, or send play and pause intents to BroadcastService. A receiver
 * registered in onCreate and unregistered in onDestroy records and logs the play state carried by
 * broadcasts with this package's action.
 */
package com.zenbefen.android.FM104.interactive;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.activity.ImageViewerActivity;
import com.zenbefen.android.FM104.activity.VOVPlayerActivity;
import com.zenbefen.android.FM104.component.ResizeLayout;
import com.zenbefen.android.FM104.service.BroadcastService;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.bean.DBDetailBean;
import com.zenbefen.android.library.basehz.bean.HelpBean;
import com.zenbefen.android.library.basehz.common.Variable;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.library.basehz.util.Util;
import com.zenbefen.android.widget.xlistview.XListView;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class HelpDetailActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private String id;
	private EditText footerEt;
	private XListView listView;
	private CommentAdapter adapter;
	private ProgressDialog dialog;
	private LinearLayout request_layout,no_data_layout;
	private View headView;
	private ImageView headImg,videoImg,picImg,isReplyImg,recommentpicImg,recommentvideoImg;
	private TextView nameTv,contentTv,timeTv,accountTv,
								recomendNameTv,recommendTimeTv,recommentContentTv,
								audioTv,recommentaudioTv,commentNumTv;
	private LinearLayout audioLayout,recommentaudioLayout,reply_layout;
	private RelativeLayout videoLayout,recommentvideoLayout;
	private String pic_url,audio_url,video_url,reply_pic_url,reply_audio_url,reply_video_url;
	private Button sendBtn;
	private String playingUrl;
	private Receiver receiver;
	/**
	 * Holds the last "play" extra seen by Receiver, and starts out empty.
	 */
	private String play = "";
	private ResizeLayout resizeLayout;
	
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int MSG_RESIZE = 1;
	
	/**
	 * A MSG_RESIZE message whose arg1 is BIGGER hides the send button, and any other arg1, such as
	 * SMALLER, shows it again.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if(msg.arg1 == BIGGER){
					sendBtn.setVisibility(View.GONE);
				}else{
					sendBtn.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // When the Vitamio check fails, onCreate returns before the receiver is created, so
		 // receiver stays null and onDestroy has to check it.
		 if (!LibsChecker.checkVitamioLibs(this)) {
	            return;
	        }  
		setContentView(R.layout.help_detail);
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter("com.zenbefen.android.FM104.interactive");
		registerReceiver(receiver, filter);
		// The header must be inflated before initHeadFooterView runs, because initViews looks up
		// every post and reply view inside headView.
		headView = LayoutInflater.from(this).inflate(R.layout.help_detail_header, null);
		// This id goes into every request url: the detail query, the comment pages and the new
		// comment's cid.
		id = getIntent().getStringExtra("id");
		initHeadFooterView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Both loads run on every resume, so coming back from the comment screen opened by the
		// send button redraws the post and reloads the comment list.
		getDataFromDB();
		getCommentDataFromDB();
	}
	private void initHeadFooterView() {
		RelativeLayout header = (RelativeLayout) findViewById(R.id.header_layout);
		header.setBackgroundColor(getResources().getColor(R.color.text_blue));
		ImageView backBtn = (ImageView)header.findViewById(R.id.header_left_btn);
		backBtn.setBackgroundResource(R.drawable.head_back_green_selector);
		backBtn.setImageResource(R.drawable.button_return_2x);
		backBtn.setVisibility(View.VISIBLE);
		header.findViewById(R.id.header_right_btn).setVisibility(View.GONE);
		((TextView)header.findViewById(R.id.header_title)).setText(getResources().getString(R.string.detail));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		footerEt = (EditText) findViewById(R.id.footer_edit);
		
		listView = (XListView) findViewById(R.id.listView);
		listView.setXListViewListener(this);
		listView.setDividerHeight(0);
		// The header is added here, before showCommen2View sets any adapter, so the post always
		// sits above the comment rows.
		listView.addHeaderView(headView);
		sendBtn = (Button) findViewById(R.id.help_detail_send_btn);
		no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout);
		request_layout = (LinearLayout) findViewById(R.id.request_layout_);
		resizeLayout = (ResizeLayout) findViewById(R.id.help_detail_resizelayout);
		initViews();
		setListener();
	}
	private void initViews() {
		headImg = (ImageView) headView.findViewById(R.id.help_head_img);
		nameTv = (TextView) headView.findViewById(R.id.help_name_tv);
		commentNumTv = (TextView) headView.findViewById(R.id.help_comment_count_tv);
		contentTv = (TextView) headView.findViewById(R.id.help_content_tv);
		timeTv = (TextView) headView.findViewById(R.id.help_time_tv);
		accountTv = (TextView) headView.findViewById(R.id.help_account_tv);
		picImg = (ImageView) headView.findViewById(R.id.help_pic_img);
		videoImg = (ImageView) headView.findViewById(R.id.help_video_img);
		videoLayout = (RelativeLayout) headView.findViewById(R.id.help_video_layout);
		audioTv = (TextView) headView.findViewById(R.id.help_audio_tv);
		audioLayout = (LinearLayout) headView.findViewById(R.id.help_audio_layout);
		isReplyImg = (ImageView) headView.findViewById(R.id.help_is_reply_img);
		recomendNameTv = (TextView) headView.findViewById(R.id.help_recomment_account_name_tv);
		recommendTimeTv = (TextView) headView.findViewById(R.id.help_recomment_time_tv);
		recommentContentTv = (TextView) headView.findViewById(R.id.help_recomment_content_tv);
		recommentpicImg = (ImageView) headView.findViewById(R.id.help_recomment_pic_img);
		recommentvideoImg = (ImageView) headView.findViewById(R.id.help_recomment_video_img);
		recommentvideoLayout = (RelativeLayout) headView.findViewById(R.id.help_recomment_video_layout);
		recommentaudioTv = (TextView) headView.findViewById(R.id.help_recomment_audio_tv);
		recommentaudioLayout = (LinearLayout) headView.findViewById(R.id.help_recomment_audio_layout);
		reply_layout = (LinearLayout) headView.findViewById(R.id.help_reply_layout);
	}
	private void setListener() {
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The send button does not post anything itself; it opens CommentActivity2 with
				// the same id and slides it in from the bottom.
				Intent intent = new Intent(mContext, CommentActivity2.class);
				intent.putExtra("id", id);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_null);
			}
		});
		videoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// video_url is set only when both a thumbnail and a source url were valid, which
				// is also the only case in which this layout is visible.
				Intent intent = new Intent(mContext, VOVPlayerActivity.class);
				intent.putExtra("url", video_url);
				System.out.println(video_url);
				startActivity(intent);
			}
		});
		audioLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap plays this recording from its url, and the next tap pauses it.
				// playingUrl names the recording that a tap started, whichever row it is on.
				if(audio_url.equals(playingUrl)){
					Intent intent = new Intent(mContext, BroadcastService.class);
					intent.putExtra("play", "pause");
					intent.putExtra("url", audio_url);
					startService(intent);
					playingUrl = null;
				}else{
					Intent intent = new Intent(mContext, BroadcastService.class);
					intent.putExtra("play", "play");
					intent.putExtra("url", audio_url);
					startService(intent);
					playingUrl = audio_url;
				}
			}
		});
		picImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pic_url is the full image url, while the header shows a 60x60 thumbnail of it.
				Intent intent = new Intent(mContext, ImageViewerActivity.class);
				intent.putExtra("url", pic_url);
				startActivity(intent);
			}
		});
		recommentaudioLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Works like the post's audio toggle, and playingUrl is shared between the two:
				// when the post's clip was started last, a tap here sends play for the reply clip
				// instead of pausing, and playingUrl becomes reply_audio_url.
				if(reply_audio_url.equals(playingUrl)){
					Intent intent = new Intent(mContext, BroadcastService.class);
					intent.putExtra("play", "pause");
					intent.putExtra("url", reply_audio_url);
					startService(intent);
					playingUrl = null;
				}else{
					Intent intent = new Intent(mContext, BroadcastService.class);
					intent.putExtra("play", "play");
					intent.putExtra("url", reply_audio_url);
					startService(intent);
					playingUrl = reply_audio_url;
				}
			}
		});
		recommentvideoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VOVPlayerActivity.class);
				intent.putExtra("url", reply_video_url);
				startActivity(intent);
			}
		});
		recommentpicImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ImageViewerActivity.class);
				intent.putExtra("url", reply_pic_url);
				startActivity(intent);
			}
		});
	}
	private void getDataFromDB(){
		// The request url doubles as the cache key, so the network callback's url and this lookup
		// find the same stored row.
		String url = Util.getUrl("seekhelp_detail.php?id="+id, null);
		DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
		// With no cached copy, the offline case shows the no-data layout and a toast, and the
		// online case shows the loading layout and fetches.
		if(bean==null){
			if(!Util.isConnected(mContext)){
				request_layout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.VISIBLE);
				showToast(getResources().getString(R.string.no_connection));
			}else{
				request_layout.setVisibility(View.VISIBLE);
				no_data_layout.setVisibility(View.GONE);
				getDataFromNet();
			}
		}else{
			// With a cached copy, its data is drawn at once and a fresh fetch follows, which
			// redraws the header when it succeeds.
			request_layout.setVisibility(View.GONE);
			showData2View(bean.getData());
			getDataFromNet();
		}
	}
	private void showData2View(String data){
		// The server marks errors with "ErrorCode" or "ErrorText" in the body, and such a body,
		// like an empty one, leaves every view as it was.
		if(TextUtils.isEmpty(data)||data.contains("ErrorCode")||data.contains("ErrorText")){
			return;
		}
		// Any exception while parsing or filling the views is swallowed, so a failure partway
		// leaves the fields set before it in place.
		try {
			// Only the first bean of the parsed list describes the post.
			HelpBean bean = JsonUtil.getHelpBeanList(data).get(0);
			if(isValidate(bean.getMember_avatar())){
				mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(bean.getMember_avatar(), 50, 50), headImg);
			}else{
				headImg.setImageResource(R.drawable.default_user_2x);
			}
			nameTv.setText(bean.getMember_name());
			contentTv.setText(bean.getTitle());
			// A missing count, or the literal text "null", is shown as "0".
			if(isValidate(bean.getComment_num_help())){
				commentNumTv.setText(bean.getComment_num_help());
			}else{
				commentNumTv.setText("0");
			}
			if(isValidate(bean.getCreate_time())){
				// create_time arrives in seconds, and appending "000" turns it into milliseconds
				// before parsing: "1500" becomes 1500000.
				timeTv.setText(Util.convertTime(Long.parseLong(bean.getCreate_time()+"000")));
			}else{
				timeTv.setVisibility(View.GONE);
			}
			if(isValidate(bean.getAccount_name())){
				accountTv.setText(bean.getAccount_name());
			}else{
				// Without an account name, the label in help_seek_tv is hidden along with the name
				// itself.
				headView.findViewById(R.id.help_seek_tv).setVisibility(View.GONE);
				accountTv.setVisibility(View.GONE);
			}
			//是否有图片
			if(isValidate(bean.getImage_url())){
				pic_url = bean.getImage_url();
				mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(bean.getImage_url(), 60, 60), picImg);
				picImg.setVisibility(View.VISIBLE);
			}else{
				picImg.setVisibility(View.GONE);
			}
			//是否有视频
			if(isValidate(bean.getVideo_url())&&isValidate(bean.getVideo_source_url())){
				mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(bean.getVideo_url(), 60, 60), videoImg);
				videoLayout.setVisibility(View.VISIBLE);
				video_url = bean.getVideo_source_url();
			}else{
				videoLayout.setVisibility(View.GONE);
			}
			//是否有音频
			if(isValidate(bean.getAudio_url())){
				audio_url = bean.getAudio_url();
				audioLayout.setVisibility(View.VISIBLE);
				audioTv.setText(getDuration(bean.getAudio_time()));
			}else{
				audioLayout.setVisibility(View.GONE);
			}
			//是否回复
			if(!TextUtils.isEmpty(bean.getIs_reply())&&"1".equals(bean.getIs_reply())){
				isReplyImg.setVisibility(View.VISIBLE);
				reply_layout.setVisibility(View.VISIBLE);
				if(isValidate(bean.getReply_time())){
					recommendTimeTv.setText(Util.convertTime(Long.parseLong(bean.getReply_time()+"000")));
				}else{
					recommendTimeTv.setVisibility(View.GONE);
				}
				// The reply is credited to the post's account_name, not to a separate reply field.
				recomendNameTv.setText(bean.getAccount_name());
				recommentContentTv.setText(bean.getReply());
				//是否有图片
				if(isValidate(bean.getReply_pic())){
					reply_pic_url = bean.getReply_pic();
					mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(bean.getReply_pic(), 60, 60), recommentpicImg);
					recommentpicImg.setVisibility(View.VISIBLE);
				}else{
					recommentpicImg.setVisibility(View.GONE);
				}
				//是否有视频
				if(isValidate(bean.getReply_video_url())&&isValidate(bean.getReply_video_source_url())){
					mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(bean.getReply_video_url(), 60, 60), recommentvideoImg);
					recommentvideoLayout.setVisibility(View.VISIBLE);
					reply_video_url = bean.getReply_video_source_url();
				}else{
					recommentvideoLayout.setVisibility(View.GONE);
				}
				//是否有音频
				if(isValidate(bean.getReply_audio_source_url())){
					reply_audio_url = bean.getReply_audio_source_url();
					recommentaudioLayout.setVisibility(View.VISIBLE);
					recommentaudioTv.setText(getDuration(bean.getReply_audio_time()));
				}else{
					recommentaudioLayout.setVisibility(View.GONE);
				}
			}else{
				isReplyImg.setVisibility(View.GONE);
				reply_layout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
	//音频时长(毫秒)格式化为显示文本
	private String getDuration(String time){
		// Turns a millisecond count into minutes and seconds text. For "75000", sec is 75 and min
		// is 1, giving 1"15'. For "45000", min is 0, giving 45'. An empty string gives "", and a
		// non-numeric one throws NumberFormatException.
		String duration = "";
		if(!TextUtils.isEmpty(time)){
			long sec = (Long.parseLong(time)/1000);
			long min = sec/60;
			if(min<1){
				duration = sec+"'";
			}else{
				duration = min+"\""+(sec%60)+"'";
				}
		 }
		return duration;
	}
	private boolean isValidate(String str){
		// A field counts as present only when it is non-empty and not the literal text "null",
		// which the server can send for missing values.
		return !(TextUtils.isEmpty(str)||"null".equals(str));
	}
	private void showCommen2View(String data){
		// The list starts empty, so an error or empty body still installs an adapter with no rows
		// and turns load-more off.
		List<HelpBean> comment_list = new ArrayList<HelpBean>();
		try {
			if(!TextUtils.isEmpty(data)&&!data.contains("ErrorCode")&&!data.contains("ErrorText")&&data.contains("{")){
				comment_list = JsonUtil.getHelpBeanList(data);
			}
			// Each call builds a new adapter, so a refresh drops any pages added by load-more and
			// starts again from the first page.
			adapter = new CommentAdapter((ArrayList<HelpBean>) comment_list);
			listView.setAdapter(adapter);
			// Fewer than 10 comments is taken as the last page; a full page turns load-more back
			// on.
			if(comment_list.size()<10){
				listView.setPullLoadEnable(false);
			}else{
				listView.setPullLoadEnable(true);
			}
		} catch (Exception e) {
		}
	}
	private void getDataFromNet() {
		if(!Util.isConnected(mContext)){
			showToast(getResources().getString(R.string.no_connection));
			return;
		}
		String url = Util.getUrl("seekhelp_detail.php?id="+id, null);
		// The afinal get runs asynchronously, and one of its callbacks hides the loading layout on
		// success or failure.
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				request_layout.setVisibility(View.GONE);
				// The raw body is saved under the url before drawing, so the next resume draws it
				// from the cache.
				Util.save(fdb, DBDetailBean.class, t, url);
				showData2View(t);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				request_layout.setVisibility(View.GONE);
				if(!Util.isConnected(mContext)){
					showToast(getResources().getString(R.string.no_connection));
				}
			}
		});
	}
	/**
	 * Unlike the header, the comment load shows no loading layout; a cached copy also restores the
	 * list's last refresh time.
	 */
	private void getCommentDataFromDB() {
		String url = Util.getUrl("seekhelp_comment.php?cid="+id, null);
		DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
		if(bean==null){
			if(!Util.isConnected(mContext)){
				showToast(getResources().getString(R.string.no_connection));
			}else{
				getCommentDataFromNet();
			}
		}else{
			listView.setRefreshTime(bean.getSave_time());
			try {
				showCommen2View(bean.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
			getCommentDataFromNet();
		}
	}
	private void getCommentDataFromNet() {
		if(!Util.isConnected(mContext)){
			// The stop is queued even when offline, because a pull-to-refresh that reaches here
			// would otherwise keep spinning.
			delayStopRefreshAndLoadMore();
			showToast(getResources().getString(R.string.no_connection));
			return;
		}
		String url = Util.getUrl("seekhelp_comment.php?cid="+id, null);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				Util.save(fdb, DBDetailBean.class, t, url);
				delayStopRefreshAndLoadMore();
				// The refresh time is stored as the current epoch milliseconds, written as a
				// string.
				listView.setRefreshTime(System.currentTimeMillis()+"");
				showCommen2View(t);
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				delayStopRefreshAndLoadMore();
				if(!Util.isConnected(mContext)){
					showToast(getResources().getString(R.string.no_connection));
				}
			}
		});

	}
	private void getMoreDataFromNet(){
		if(!Util.isConnected(mContext)){
			showToast(getResources().getString(R.string.no_connection));
			return;
		}
		// The offset is the number of comments already in the adapter. Before showCommen2View has
		// set the adapter, load-more fetches the first page.
		if(adapter==null){
			getCommentDataFromNet();
			return;
		}
		// The offset is the number of rows already loaded: with 10 comments shown, the request
		// asks for offset=10.
		String url = Util.getUrl("seekhelp_comment.php?cid="+id+"&offset="+adapter.getCount(), null);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				delayStopRefreshAndLoadMore();
				try {
					List<HelpBean> more = JsonUtil.getHelpBeanList(t);
					// New rows are appended to the adapter's own list, so the list grows without
					// being replaced, and notifyDataSetChanged redraws it.
					adapter.list.addAll(more);
					adapter.notifyDataSetChanged();
					// A page shorter than 10 ends paging, while a full page leaves load-more
					// enabled for another request.
					if(more.size()<10){
						listView.setPullLoadEnable(false);
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				delayStopRefreshAndLoadMore();
				if(!Util.isConnected(mContext)){
					showToast(getResources().getString(R.string.no_connection));
				}
			}
		});
	}
	private void onSendCommentAction(String content) {
		if(!Util.isConnected(mContext)){
			showToast(getResources().getString(R.string.no_connection));
			return;
		}
		// The dialog is cancelled in both callbacks before any toast or goBack.
		dialog = new ProgressDialog(mContext);
		dialog.setMessage("正在发送评论...");
		dialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", id);
		map.put("content", content);
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		// The comment is sent as GET parameters: the post id as cid, the text, and the stored user
		// token.
		String url = Util.getUrl("seekhelp_comment_create.php?", map);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				dialog.cancel();
				try{
					if(!t.contains("ErrorCode")&&!t.contains("ErrorText")){
						showToast("发送评论成功");
						goBack();
					}else{
						JSONObject obj = new JSONObject(t);
						// ErrorCode is shown if present, otherwise ErrorText, and a generic
						// failure message is used when both are empty.
						String str = JsonUtil.parseJsonBykey(obj, "ErrorCode");
						if(TextUtils.isEmpty(str)){
							 str = JsonUtil.parseJsonBykey(obj, "ErrorText");
						}
						if(!TextUtils.isEmpty(str)){
							showToast(str);
						}else{
							showToast("发送评论失败");
						}
						goBack();
					}
				}catch(Exception e){}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				dialog.cancel();
				showToast("发送评论失败");
				goBack();
			}
		});
	}
	
	
	private void delayStopRefreshAndLoadMore(){
		// The stop is posted 200 ms later through a new Handler, so the refresh and load-more
		// indicators stay visible briefly even when the request returns at once.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				stopRefreshAndLoadMore();
			};
		};
		handler.sendEmptyMessageDelayed(0, 200);
	}
	private void stopRefreshAndLoadMore(){
		// Both indicators are stopped together, since the caller doesn't track whether the request
		// came from a refresh or a load-more.
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	@Override
	public void onRefresh() {
		// A refresh reloads both the header and the first comment page, and skips the cache.
		getDataFromNet();
		getCommentDataFromNet();
	}
	@Override
	public void onLoadMore() {
		getMoreDataFromNet();
	}
	
	//adapter
	class CommentAdapter extends BaseAdapter{
		/**
		 * This list is the one that getMoreDataFromNet appends to, so getCount is also the next
		 * page's offset.
		 */
		private ArrayList<HelpBean> list;
		class ViewHolder{
			TextView nameTv,contentTv,timeTv;
		}
		public CommentAdapter(ArrayList<HelpBean> comment_list) {
			this.list = comment_list;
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
			// The row id is the bean's data id parsed as a long; a non-numeric id throws
			// NumberFormatException.
			return Long.parseLong(list.get(position).getDataId());
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated rows are reused through the ViewHolder tag, so every field below is set for
			// each position, whatever the row showed before.
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_list_item, null);
				holder = new ViewHolder();
				holder.nameTv = (TextView) convertView.findViewById(R.id.help_comment_name_tv);
				holder.contentTv = (TextView) convertView.findViewById(R.id.help_comment_content_tv);
				holder.timeTv = (TextView) convertView.findViewById(R.id.help_comment_time_tv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			HelpBean bean = list.get(position);
			holder.nameTv.setText(bean.getMember_name());
			holder.contentTv.setText(bean.getContent());
			// Applies the same missing-value rule as isValidate, and sets the time view visible
			// again because a recycled row may have hidden it.
			if(TextUtils.isEmpty(bean.getCreate_time())||"null".equals(bean.getCreate_time())){
				holder.timeTv.setVisibility(View.GONE);
			}else{
				holder.timeTv.setText(Util.convertTime(Long.parseLong(bean.getCreate_time()+"000")));
				holder.timeTv.setVisibility(View.VISIBLE);
			}
			// The divider is hidden only on the last row, and it is set both ways because rows are
			// recycled.
			if(position == list.size()-1){
				convertView.findViewById(R.id.line).setVisibility(View.GONE);
			}else{
				convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			mContext.unregisterReceiver(receiver);
		}
		// BroadcastService.playing is still true when audio keeps going after the screen closes,
		// so the user is warned about background data use.
		if(BroadcastService.playing){
			showToast("后台播放中，请注意流量!");
		}
	}
	
	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every value, including null when the extra is missing, replaces play and is logged
			// under the tag "fm104".
			play = intent.getStringExtra("play");
			if("play".equals(play)){
				
			}else if("playing".equals(play)){
				
			}else if("pause".equals(play)){

			}
			Log.d("fm104", "play = "+play);
		}
	}
}
