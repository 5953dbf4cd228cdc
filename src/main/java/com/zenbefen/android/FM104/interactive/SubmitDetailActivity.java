/*
 * Shows the detail of one submission, chosen by the "id" intent extra. A cached copy from the
 * local database is rendered first, then the same URL is fetched from the network and rendered
 * again over it. showData2View parses the JSON and fills the submitter and reply sections. It also
 * shows or hides the picture, video and audio blocks, and stores their URLs in fields that the
 * click listeners from setListener read later. Audio is handed to BroadcastService through
 * startService, and a receiver records the state strings the service broadcasts back.
 */
package com.zenbefen.android.FM104.interactive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.activity.ImageViewerActivity;
import com.zenbefen.android.FM104.activity.VOVPlayerActivity;
import com.zenbefen.android.FM104.service.BroadcastService;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.bean.DBDetailBean;
import com.zenbefen.android.library.basehz.bean.HelpBean;
import com.zenbefen.android.library.basehz.common.Variable;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.library.basehz.util.Util;

import io.vov.vitamio.LibsChecker;

import net.tsz.afinal.http.AjaxCallBack;

public class SubmitDetailActivity extends BaseActivity {

	private ImageView headImg, picImg, videoImg, isReplyImg;
	private TextView nameTv, timeTv, contentTv, accountTv, audioTv, commentNumTv;
	private LinearLayout audioLayout, replyLayout, no_data_layout, request_layout;
	/**
	 * The URL fields stay null until showData2View finds a valid value, so a listener can only
	 * fire with them set once its layout has been made visible.
	 */
	private String id, video_url, audio_url, pic_url;
	private RelativeLayout videoLayout;

	private TextView replyAccountTv, replyContentTv, replyaudioTv;
	private ImageView replypicImg, replyvideoImg;
	private LinearLayout replyaudioLayout;
	private RelativeLayout replyvideoLayout;

	private String reply_video_url, reply_audio_url, reply_pic_url;

	private Receiver receiver;
	private boolean isPlaying = false;
	/**
	 * Holds the last state string received by Receiver; nothing here reads it besides the log
	 * call.
	 */
	private String play = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the Vitamio check fails, this returns before the layout and the receiver are set
		// up, so receiver stays null; onDestroy checks for that.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.help_detail_header);
		receiver = new Receiver();
		// Only broadcasts carrying exactly this action string reach Receiver.
		IntentFilter filter = new IntentFilter("com.zenbefen.android.FM104.interactive");
		registerReceiver(receiver, filter);
		// A missing extra gives null, which the string concatenation in the request URL turns into
		// the text "null".
		id = getIntent().getStringExtra("id");
		initHeadView();
		// Must run after initHeadView and before getDataFromDB, because showData2View and the
		// listeners use the fields assigned here.
		initView();
		getDataFromDB();
	}

	private void initHeadView() {
		RelativeLayout header = (RelativeLayout) findViewById(R.id.header_layout);
		header.setVisibility(View.VISIBLE);
		header.setBackgroundColor(getResources().getColor(R.color.text_blue));
		ImageView backBtn = (ImageView) header.findViewById(R.id.header_left_btn);
		backBtn.setBackgroundResource(R.drawable.head_back_green_selector);
		backBtn.setImageResource(R.drawable.button_return_2x);
		backBtn.setVisibility(View.VISIBLE);
		header.findViewById(R.id.header_right_btn).setVisibility(View.GONE);
		TextView titleTv = (TextView) header.findViewById(R.id.header_title);
		titleTv.setText(getResources().getString(R.string.detail));
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	private void initView() {
		headImg = (ImageView) findViewById(R.id.help_head_img);
		nameTv = (TextView) findViewById(R.id.help_name_tv);
		commentNumTv = (TextView) findViewById(R.id.help_comment_count_tv);
		contentTv = (TextView) findViewById(R.id.help_content_tv);
		timeTv = (TextView) findViewById(R.id.help_time_tv);
		accountTv = (TextView) findViewById(R.id.help_account_tv);
		picImg = (ImageView) findViewById(R.id.help_pic_img);
		videoImg = (ImageView) findViewById(R.id.help_video_img);
		videoLayout = (RelativeLayout) findViewById(R.id.help_video_layout);
		audioTv = (TextView) findViewById(R.id.help_audio_tv);
		audioLayout = (LinearLayout) findViewById(R.id.help_audio_layout);
		isReplyImg = (ImageView) findViewById(R.id.help_is_reply_img);
		isReplyImg.setImageResource(R.drawable.icon_verify_2x);
		// The count, seek and account views belong to the shared layout but are not used on this
		// screen.
		commentNumTv.setVisibility(View.INVISIBLE);
		findViewById(R.id.help_comment_num_img).setVisibility(View.INVISIBLE);
		accountTv.setVisibility(View.GONE);
		findViewById(R.id.help_seek_tv).setVisibility(View.GONE);

		replyLayout = (LinearLayout) findViewById(R.id.help_reply_layout);
		request_layout = (LinearLayout) findViewById(R.id.request_layout_header);
		no_data_layout = (LinearLayout) findViewById(R.id.no_data_layout_header);

		replyAccountTv = (TextView) findViewById(R.id.help_recomment_account_name_tv);
		replyContentTv = (TextView) findViewById(R.id.help_recomment_content_tv);
		replypicImg = (ImageView) findViewById(R.id.help_recomment_pic_img);
		replyaudioLayout = (LinearLayout) findViewById(R.id.help_recomment_audio_layout);
		replyaudioTv = (TextView) findViewById(R.id.help_recomment_audio_tv);
		replyvideoImg = (ImageView) findViewById(R.id.help_recomment_video_img);
		replyvideoLayout = (RelativeLayout) findViewById(R.id.help_recomment_video_layout);
		findViewById(R.id.help_recomment_time_tv).setVisibility(View.GONE);

		setListener();
	}

	private void setListener() {
		videoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, VOVPlayerActivity.class);
				intent.putExtra("url", video_url);
				startActivity(intent);
			}
		});

		audioLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap plays the recording from its url, and the next tap pauses it. The
				// flag only flips on taps and is never updated from the broadcasts.
				if (isPlaying) {
					Intent intent = new Intent(mContext, BroadcastService.class);
					intent.putExtra("play", "pause");
					intent.putExtra("url", audio_url);
					startService(intent);
					isPlaying = false;
				} else {
					Intent intent = new Intent(mContext, BroadcastService.class);
					intent.putExtra("play", "play");
					intent.putExtra("url", audio_url);
					startService(intent);
					isPlaying = true;
				}
			}
		});

		picImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for a 14:9 image at screen width; for example, WIDTH 720 gives a height of
				// 720*9/14 = 462 after integer truncation.
				pic_url = Util.getImageUrlByWidthHeight(pic_url, Variable.WIDTH, Variable.WIDTH * 9 / 14);
				Intent intent = new Intent(mContext, ImageViewerActivity.class);
				intent.putExtra("url", pic_url);
				startActivity(intent);
			}
		});
	}

	private void getDataFromDB() {
		// This URL is also the key of the cache entry, and getDataFromNet builds the same string
		// for the request.
		String url = Util.getUrl("contribute_detail.php?id=" + id, null);
		DBDetailBean bean = (DBDetailBean) Util.find(fdb, DBDetailBean.class, url);
		// With a cache hit the stale data is shown at once and a network refresh still follows.
		// With a miss, only an offline device stops here; an online one falls through to the
		// network.
		if (bean == null) {
			if (!Util.isConnected(mContext)) {
				request_layout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.VISIBLE);
				showToast(getResources().getString(R.string.no_connection));
				return;
			}
		} else {
			showData2View(bean.getData());
		}
		getDataFromNet();
	}

	private String getDuration(String time) {
		String duration = "";
		if (!TextUtils.isEmpty(time)) {
			// A non-numeric time makes parseLong throw; the exception reaches the catch in
			// showData2View and skips the rest of that render. For example, "125000" gives 125 s
			// and 2 min, shown as 2"5'; "45000" gives 45'.
			long sec = Long.parseLong(time) / 1000;
			long min = sec / 60;
			if (min < 1) {
				duration = sec + "'";
			} else {
				duration = min + "\"" + (sec % 60) + "'";
			}
		}
		return duration;
	}

	private void showData2View(String data) {
		// The loading layout is hidden even when the data is empty.
		request_layout.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(data)) {
			try {
				// Only the first element is used; an empty list makes get(0) throw, and the catch
				// below leaves the views as they were.
				HelpBean bean = JsonUtil.getHelpBeanList(data).get(0);
				headImg.setImageResource(R.drawable.icon_user_more_2x);
				nameTv.setText(bean.getUser_name());

				if (!TextUtils.isEmpty(bean.getCreate_time()))
					timeTv.setText(Util.converTime(bean.getCreate_time()));
				else
					timeTv.setVisibility(View.INVISIBLE);

				if (isValidate(bean.getImage_url_submit())) {
					pic_url = bean.getImage_url_submit();
					// Only a 60x60 thumbnail is loaded here, while pic_url keeps the full URL for
					// the image viewer.
					mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(bean.getImage_url_submit(), 60, 60), picImg);
					picImg.setVisibility(View.VISIBLE);
				} else
					picImg.setVisibility(View.GONE);

				// An invalid title leaves whatever text contentTv already had, for example from
				// the cached render.
				if (isValidate(bean.getTitle()))
					contentTv.setText(bean.getTitle());

				// The verify icon appears only when the audit field equals this exact literal.
				if ("已审核".equals(bean.getAudit()))
					isReplyImg.setVisibility(View.VISIBLE);
				else
					isReplyImg.setVisibility(View.GONE);

				replyAccountTv.setText(bean.getName());

				// This method can hide the reply layout but never makes it visible, so any other
				// visibility comes from the layout file.
				if (isValidate(bean.getOpinion())) {
					replyContentTv.setText(bean.getOpinion());
				} else {
					replyLayout.setVisibility(View.GONE);
				}

				if (isValidate(bean.getVideo_url_submit())) {
					videoImg.setBackgroundResource(R.drawable.default_pic_vod_2x);
					videoLayout.setVisibility(View.VISIBLE);
					video_url = bean.getVideo_url_submit();
				} else {
					videoLayout.setVisibility(View.GONE);
				}

				if (isValidate(bean.getAudio_url())) {
					audio_url = bean.getAudio_url();
					audioLayout.setVisibility(View.VISIBLE);
					audioTv.setText(getDuration(bean.getAudio_time()));
				} else {
					audioLayout.setVisibility(View.GONE);
				}

				// Reply media blocks are always hidden, so the reply shows only its account name
				// and text.
				replyaudioLayout.setVisibility(View.GONE);
				replyvideoLayout.setVisibility(View.GONE);
				replypicImg.setVisibility(View.GONE);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rejects null, the empty string, and the literal text "null" that the server data can carry
	 * in place of a missing value.
	 */
	private boolean isValidate(String str) {
		return !TextUtils.isEmpty(str) && !"null".equals(str);
	}

	private void getDataFromNet() {
		String url = Util.getUrl("contribute_detail.php?id=" + id, null);
		// This runs even after a cached render, so a successful response overwrites the views with
		// fresh data.
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				if (TextUtils.isEmpty(t)) {
					// An empty body shows the no-data view without rendering, and the cached views
					// stay underneath.
					no_data_layout.setVisibility(View.VISIBLE);
				} else {
					showData2View(t);
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// A failure shows the no-data view; the no-connection toast comes only when the
				// device is offline.
				request_layout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.VISIBLE);
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
				}
			}
		});
	}

	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stores the state string sent by the service; the branches take no action, and the
			// value is only logged.
			play = intent.getStringExtra("play");
			if ("play".equals(play)) {

			} else if ("playing".equals(play)) {

			} else if ("pause".equals(play)) {

			}
			Log.d("fm104", "play = " + play);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because onCreate can return before the receiver is created and registered.
		if (receiver != null)
			mContext.unregisterReceiver(receiver);
	}

}
