/*
 * Lets the user type text and send it to Weibo, either as a comment on or a repost of the post
 * whose id arrives in the "weibo_id" intent extra, with the "flag" extra choosing which. On create
 * it uses a stored OAuth token when its session is valid, or starts single sign-on, whose result
 * returns through onActivityResult to AuthDialogListener, which stores the new token. The send
 * button builds a request URL from the token, the id and the URL-encoded text, and postRequest
 * sends it on a worker thread. The outcome comes back as a Handler message that shows a toast and
 * leaves the screen.
 */
package com.zenbefen.android.FM104.weiquan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.FM104.more.AccessTokenKeeper;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.constant.Constants;
import com.zenbefen.android.library.basehz.util.Util;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class WeiquanCommentActivity extends BaseActivity {
	private ImageView leftView;
	private TextView titleText, mSendBtn;
	private EditText mEditText;
	private String id, access_plat_token;
	private String flag;
	Oauth2AccessToken accessToken;
	protected Weibo mWeibo;
	private static final int FAILURE = 0, SUCCESS = 1;
	SsoHandler mSsoHandler;

	/**
	 * Created in a field initializer while the activity is built on the main thread, so it handles
	 * messages there; toasts and goBack therefore run on the UI thread even though postRequest's
	 * worker thread sends the messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FAILURE:
				showToast("操作失败");
				goBack();
				break;
			case SUCCESS:
				showToast("操作成功");
				goBack();
			default:
				break;
			}
		}
	};

	
	private void initWeibo() {
		mWeibo = Weibo.getInstance(Constants.SINA_SUNSUMER_KEY,
				Constants.SINA_REDIRECT_URL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiquan_comments_repost);
		id = getIntent().getStringExtra("weibo_id");
		flag = getIntent().getStringExtra("flag");
		Log.d("fm104", "id = " + id);
		initHeader();
		getViews();
		setListeners();
		initWeibo();
		accessToken = AccessTokenKeeper.readAccessToken(this);
		// With a valid stored session the token is used at once; otherwise access_plat_token stays
		// unset until AuthDialogListener.onComplete fills it.
		if(accessToken.isSessionValid()) {
			access_plat_token = accessToken.getToken();
		}else {
			mSsoHandler = new SsoHandler(this, mWeibo);
			mSsoHandler.authorize(new AuthDialogListener());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mSsoHandler exists only when onCreate started authorization, and it must receive the
		// result for the sign-on flow to reach the listener.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void initHeader() {
		leftView = (ImageView) findViewById(R.id.header_left_btn);
		leftView.setVisibility(View.VISIBLE);
		findViewById(R.id.header_right_btn).setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.header_title);
		// Only the exact value "comment" selects the comment title, and later the comments
		// endpoint; any other value means repost.
		if (flag.equals("comment")) {
			titleText.setText(R.string.comment);
		} else {
			titleText.setText(R.string.repost);
		}
	}

	private void getViews() {
		mEditText = (EditText) findViewById(R.id.comment_edit_input);
		mSendBtn = (TextView) findViewById(R.id.send_btn);
	}

	private void setListeners() {
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header arrow goes through the activity's own back-key handling rather than
				// finishing directly.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimming first means input of only spaces counts as empty and only shows the
				// prompt.
				String content = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					showToast("请输入内容！");
				} else {
					if (flag.equals("comment")) {
						postCommnets(content);
					} else {
						postRepost(content);
					}
				}
			}
		});
	}

	private void postCommnets(String content) {
		if (!Util.isConnected(this)) {
			showToast(getString(R.string.no_connection));
		} else {
			try {
				// The text is URL-encoded as UTF-8 so spaces and non-ASCII characters survive the
				// query string; for example "a b" becomes "a+b".
				String url = "https://api.weibo.com/2/comments/create.json?access_token="
						+ access_plat_token
						+ "&id="
						+ id
						+ "&comment="
						+ URLEncoder.encode(content, "utf-8");
				postRequest(url);
			} catch (UnsupportedEncodingException e) {
			}
		}

	}

	/**
	 * Every parameter travels in the query string and the POST sends no body. Connect and read
	 * each time out after 30 seconds. A timeout, an I/O error or an error status that makes
	 * getInputStream throw all land in the catch block and report FAILURE.
	 */
	private void postRequest(final String url) {
		new Thread() {
			public void run() {
				try {
					StringBuilder sb = new StringBuilder();
					URL u = new URL(url);
					HttpsURLConnection conn = (HttpsURLConnection) u
							.openConnection();
					conn.setUseCaches(true);
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("POST");
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					String line = "";
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
					conn.disconnect();
					// A response carrying an "error" or "error_code" key counts as a failure;
					// otherwise success. The posted text itself may contain these words.
					if (sb.toString().contains("\"error\":")
							|| sb.toString().contains("\"error_code\"")) {
						handler.sendEmptyMessage(FAILURE);
					} else {
						handler.sendEmptyMessage(SUCCESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FAILURE);
				}
			};
		}.start();
	}

	private void postRepost(String content) {
		if (!Util.isConnected(this)) {
			showToast(getString(R.string.no_connection));
		} else {
			try {
				// Built like the comment request but aimed at the repost endpoint, with the text
				// carried in "status".
				String url = "https://api.weibo.com/2/statuses/repost.json?access_token="
						+ access_plat_token
						+ "&id="
						+ id
						+ "&status="
						+ URLEncoder.encode(content, "utf-8");
				postRequest(url);
			} catch (UnsupportedEncodingException e) {
			}
		}

	}

	/**
	 * Handles the sign-on result: on success it replaces the stored token with the new one plus
	 * the uid, so later launches can skip authorization; the error and cancel callbacks do
	 * nothing, leaving the token unset.
	 */
	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			
			access_plat_token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			accessToken = new Oauth2AccessToken(access_plat_token, expires_in);
			AccessTokenKeeper.clear(mContext);
			AccessTokenKeeper.keepAccessToken(mContext,accessToken, uid);
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
		}

		@Override
		public void onError(WeiboDialogError arg0) {
		}

		@Override
		public void onCancel() {
		}
	}


}
