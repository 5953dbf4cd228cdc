/*
 * Third-party and phone login screen. It loads the list of login platforms, first from a cached
 * copy and then from the server, and each tapped row starts its own login path. For Sina it reuses
 * a stored token or runs SSO authorisation, then fetches the profile on a background thread. For
 * Tencent it reuses values persisted by the Tencent SDK util or authorises again, then fetches the
 * profile through UserAPI. Both paths end in onLoginAction, which sends the profile and the
 * matching platform SettingBean to m_login.php; getUserInfo then loads the member record, stores
 * it and routes by the static flag. The phone row instead opens CheckPhoneActivity with the phone
 * platform bean.
 */
package com.zenbefen.android.FM104.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.activity.HomeActivity;
import com.zenbefen.android.FM104.activity.MyHelpActivity;
import com.zenbefen.android.FM104.util.Util;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.constant.Constants;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.sdk.android.api.UserAPI;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 功能：第三方登录
 * 
 */
public class LoginActivity extends BaseActivity {
	private RelativeLayout mSinaLayout, mTencentLayout, mTelLayout;
	private Context mContext;
	/**
	 * Sina token, either read back from AccessTokenKeeper on a tap or built from the SSO result;
	 * its isSessionValid decides whether authorisation can be skipped.
	 */
	private Oauth2AccessToken accessToken;
	private UserAPI userAPI;
	/**
	 * Platform entries picked from the m_plant.php list by mark; they stay null until that list is
	 * parsed, and onLoginAction refuses to log in with a null one.
	 */
	private SettingBean sinaBean, tencentBean, telBean;
	/**
	 * Progress dialog shown while a login is in flight; each step that ends the flow cancels it if
	 * present.
	 */
	private ProgressDialog mDialog;
	private String tokenTencent;// 腾讯授权Token
	/**
	 * Tencent open id, read from persisted values on a tap or taken from a fresh authorisation.
	 */
	private String openId;
	/**
	 * Static, so it holds the value from the most recent launching intent; it is null when the
	 * intent has no flag extra, which TextUtils.isEmpty treats as empty. It selects where
	 * getUserInfo and goBackFade go.
	 */
	public static String flag = "";
	/**
	 * Cached platform list JSON from the local database, used only when the live request fails.
	 */
	private String platData = "";

	protected Weibo mWeibo;
	protected Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_loginxml);
		mContext = this;
		// Registers this instance in the static collections kept by MoreFragment and HomeActivity.
		MoreFragment.LOGIN_REG_CONTENT.add(this);
		HomeActivity.LOGIN_REG_CONTENT.add(this);
		flag = getIntent().getStringExtra("flag");
		initHeadView();
		initView();
		initWeibo();
		// Reads the cache before the request is sent, so platData is ready if the request's
		// onFailure runs.
		getPlatFromDB();
	}

	private void initHeadView() {
		RelativeLayout header = (RelativeLayout) findViewById(R.id.detail_header);
		header.setBackgroundColor(getResources().getColor(R.color.text_blue));
		ImageView headLeft = (ImageView) header
				.findViewById(R.id.header_left_btn);
		headLeft.setVisibility(View.VISIBLE);
		headLeft.setImageResource(R.drawable.button_return_2x);
		header.findViewById(R.id.header_right_btn).setVisibility(View.GONE);
		TextView headerTitle = (TextView) header
				.findViewById(R.id.header_title);
		headerTitle.setText(getResources().getString(R.string.login));
		headLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});
	}

	private void initWeibo() {
		mWeibo = Weibo.getInstance(Constants.SINA_SUNSUMER_KEY,
				Constants.SINA_REDIRECT_URL);
	}

	/**
	 * 返回
	 */
	public void goBackFade() {
		// With a flag the screen was opened from a specific flow, so it just closes with a fade-in
		// and slide-out; otherwise the base class goBack is used.
		if (!TextUtils.isEmpty(flag)) {
			finish();
			overridePendingTransition(R.anim.anim_fade_in,
					R.anim.slide_out_right);
		} else {
			goBack();
		}
	}

	private void getPlatFromDB() {
		String url = Util.getUrl("m_plant.php?", null);
		// The cache is keyed by the same URL that getPlat passes to Util.save, so a previous
		// successful response is found here.
		DBListBean dbBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		if (dbBean != null) {
			platData = dbBean.getData();
		}
		getPlat();
	}

	/**
	 * 获取平台
	 */
	private void getPlat() {
		String url = Util.getUrl("m_plant.php?", null);
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String strUrl) {
				if (!TextUtils.isEmpty(t)) {
					// Stores the raw response under its URL for the next start, where
					// getPlatFromDB reads it back.
					Util.save(fdb, DBListBean.class, t, strUrl);
					try {
						ArrayList<SettingBean> mList = UserJsonUtil
								.getSettingList(t);
						// Only the marks shouji, sina and tencent are kept; if a mark repeats, the
						// last matching entry wins, and other marks are ignored.
						for (SettingBean bean : mList) {
							if ("shouji".equals(bean.getMark())) {
								telBean = bean;
							} else if ("sina".equals(bean.getMark())) {
								sinaBean = bean;
							} else if ("tencent".equals(bean.getMark())) {
								tencentBean = bean;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Falls back to the cached list from getPlatFromDB, parsed the same way as a live
				// response; with no cache the beans stay null.
				if (!TextUtils.isEmpty(platData)) {
					try {
						ArrayList<SettingBean> mList = UserJsonUtil
								.getSettingList(platData);
						for (SettingBean bean : mList) {
							if ("shouji".equals(bean.getMark())) {
								telBean = bean;
							} else if ("sina".equals(bean.getMark())) {
								sinaBean = bean;
							} else if ("tencent".equals(bean.getMark())) {
								tencentBean = bean;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	private void initView() {
		initHeadView();
		mSinaLayout = (RelativeLayout) findViewById(R.id.login_weibo_layout);
		mTencentLayout = (RelativeLayout) findViewById(R.id.login_tencent_layout);
		mTelLayout = (RelativeLayout) findViewById(R.id.login_tel_layout);

		mSinaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					// A session that AccessTokenKeeper still holds as valid skips authorisation
					// and goes straight to fetching the profile.
					accessToken = AccessTokenKeeper.readAccessTokenUid(mContext);
					if (accessToken.isSessionValid()) {
						mDialog = MMAlert.showProgressDlg(mContext,
								null, "正在登录...", false, true, null);
						String token = accessToken.getToken();
						String uid = accessToken.getRefreshToken();
						getUserInfoOfSina(token, uid);
					} else {
						// The handler is kept in a field because onActivityResult must pass the
						// SSO result back to it; the listener then continues with
						// getUserInfoOfSina.
						mSsoHandler = new SsoHandler(LoginActivity.this, mWeibo);
						mSsoHandler.authorize(new AuthDialogListener());
					}
				}
			}
		});
		mTencentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					// These four values are the ones onAuthPassed saves after a Tencent
					// authorisation.
					String access_token = com.tencent.weibo.sdk.android.api.util.Util
							.getSharePersistent(mContext, "ACCESS_TOKEN");
					openId = com.tencent.weibo.sdk.android.api.util.Util
							.getSharePersistent(mContext, "OPEN_ID");
					String authorizeTime = com.tencent.weibo.sdk.android.api.util.Util
							.getSharePersistent(mContext, "AUTHORIZETIME");
					String expires_time = com.tencent.weibo.sdk.android.api.util.Util
							.getSharePersistent(mContext, "EXPIRES_IN");
					// Authorisation runs again when there is no token, when the authorise time or
					// expiry is missing, or when the SDK reports the token expired; only a
					// complete, unexpired set goes straight to the profile request.
					if (!TextUtils.isEmpty(access_token)) {
						AccountModel model = new AccountModel(access_token);
						WeiboAPI api = new WeiboAPI(model);
						if (TextUtils.isEmpty(authorizeTime)
								|| TextUtils.isEmpty(expires_time)) {
							// Long.parseLong requires the configured Tencent key to be numeric, or
							// it throws before authorisation starts.
							auth(Long.parseLong(Constants.TENCENT_SUNSUMER_KEY),
									Constants.TENCENT_APP_SECRET);
						} else {
							if (!api.isAuthorizeExpired(mContext)) {
								mDialog = MMAlert.showProgressDlg(mContext,
										null, "正在登录...", false, true, null);
								getUserInfoOfTencent(access_token);
							} else {
								// 授权已过期，重新授权
								auth(Long.parseLong(Constants.TENCENT_SUNSUMER_KEY),
										Constants.TENCENT_APP_SECRET);
							}
						}
					} else {
						auth(Long.parseLong(Constants.TENCENT_SUNSUMER_KEY),
								Constants.TENCENT_APP_SECRET);
					}
				}

			}
		});
		mTelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					// The phone flow receives the shouji platform bean, which is null if the
					// platform list has not been parsed yet.
					Intent intent = new Intent(mContext,
							CheckPhoneActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("telBean", telBean);
					intent.putExtra("telBean", bundle);
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * 获取腾讯账号信息
	 * 
	 * @param token
	 */
	private void getUserInfoOfTencent(String token) {
		// An empty token does nothing, and no dialog is shown.
		if (!TextUtils.isEmpty(token)) {
			mDialog = MMAlert.showProgressDlg(mContext, null, "正在登录...",
					false, true, null);
			AccountModel model = new AccountModel(token);
			userAPI = new UserAPI(model);
			// The result arrives in mCallBack.
			userAPI.getUserInfo(mContext, "json", mCallBack, null, 4);
		}

	}

	/**
	 * Handles the Tencent profile response: the result object is parsed into a SettingBean whose
	 * nick, head and open id become the login name, avatar and platform id. A null result or empty
	 * object cancels the dialog and shows a failure toast.
	 */
	HttpCallback mCallBack = new HttpCallback() {

		@Override
		public void onResult(Object object) {
			ModelResult model = (ModelResult) object;
			if (model != null) {
				if (model.getObj() != null
						&& !TextUtils.isEmpty(model.getObj().toString())) {
					try {
						SettingBean bean = UserJsonUtil.getSettingBean(model
								.getObj().toString().trim());
						onLoginAction(bean.getTencent_nick(),
								bean.getTencent_head(), tencentBean,
								bean.getTencent_openid());
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					if (mDialog != null) {
						mDialog.cancel();
					}
					showToast("账号信息获取失败");
				}
			} else {
				if (mDialog != null) {
					mDialog.cancel();
				}
				showToast("账号信息获取失败");
			}

		}
	};

	/**
	 * 获取新浪帐户信息
	 * 
	 * @param token
	 * @param uid
	 */
	private void getUserInfoOfSina(final String token, final String uid) {
		// The profile request is made with Util.loadUrl on a new thread, so on this path
		// onLoginAction is entered off the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = "https://api.weibo.com/2/users/show.json?uid="
							+ uid + "&access_token=" + token;
					String result = Util.loadUrl(url);
					if (!TextUtils.isEmpty(result)) {
						SettingBean bean = UserJsonUtil.getSettingBean(result);
						// The Sina uid doubles as the platform id sent to the login service.
						onLoginAction(bean.getSina_name(),
								bean.getSina_avatar_url(), sinaBean, uid);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Second login step: asks m_member.php for the member record that belongs to the access token
	 * returned by m_login.php.
	 */
	private void getUserInfo(final String access_token) {
		String url = Util.getUrl("m_member.php?access_token=" + access_token,
				null);
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String strUrl) {
				try {
					// Only the first record is used; an empty list throws and is caught below.
					SettingBean bean = UserJsonUtil.getSettingList(t).get(0);
					if (bean != null) {
						// Published in the static Variable fields for other code to read as the
						// logged-in user.
						Variable.SETTING_USER_ID = bean.getMember_id();
						Variable.SETTING_USER_NAME = bean.getMember_name();
						bean.setAccess_token(access_token);
						Variable.SETTING_USER_TOKEN = access_token;
						Variable.SETTING_USER_MOBILE = bean.getPhone();
						// Previously stored SettingBean rows are cleared before the new one is
						// saved, so the database holds the latest user record.
						fdb.deleteByWhere(SettingBean.class, null);
						fdb.save(bean);
						// Routing by flag: needhelp opens MyHelpActivity and closes this screen;
						// submit or interactive returns through goBack; any other value, including
						// none, opens UserCenterActivity.
						if (!TextUtils.isEmpty(flag) && "needhelp".equals(flag)) {
							Intent intent = new Intent(mContext,
									MyHelpActivity.class);
							intent.putExtra("flag", "needhelp");
							startActivityNoAnim(intent);
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
							finish();
						} else if (!TextUtils.isEmpty(flag)
								&& ("submit".equals(flag) || "interactive"
										.equals(flag))) {
							goBack();
						} else {
							startActivity(new Intent(mContext,
									UserCenterActivity.class));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Tells a missing network apart from a server or request error in the toast.
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					showToast(getResources().getString(
							R.string.error_connection));
				}
			}
		});
	}

	/**
	 * 登录操作
	 * 
	 * @param name
	 * @param avatar
	 * @param bean
	 * @param platform_id
	 */
	private void onLoginAction(final String name, String avatar,
			SettingBean bean, final String platform_id) {
		if (bean == null) {
			// 平台列表没有取到，无法登录；新浪微博从子线程调用到这里
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mDialog != null) {
						mDialog.cancel();
					}
					showToast(getResources().getString(R.string.error_connection));
				}
			});
			return;
		}
		// The same name fills member_name and nick_name; type and type_name come from the platform
		// bean, for example the mark sina from the platform list.
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_name", name);
		map.put("type", bean.getMark());
		map.put("platform_id", platform_id);
		map.put("nick_name", name);
		map.put("avatar_url", avatar);
		map.put("type_name", bean.getName());
		String url = Util.getUrl("m_login.php?", map);
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String result, String strUrl) {
				if (mDialog != null) {
					mDialog.cancel();
				}
				if (!TextUtils.isEmpty(result)) {
					try {
						// A response naming both ErrorCode and ErrorText is an error: the
						// ErrorCode value is shown unless it is empty or the text null, in which
						// case ErrorText is shown.
						if (result.contains("ErrorCode")
								&& result.contains("ErrorText")) {
							JSONObject obj = new JSONObject(result);
							String errorMsg = JsonUtil.parseJsonBykey(obj,
									"ErrorCode");
							if(TextUtils.isEmpty(errorMsg) || "null".equals(errorMsg)){
								errorMsg = JsonUtil.parseJsonBykey(obj, "ErrorText");;
							}
							showToast(errorMsg);
						} else {
							// Otherwise the first record carries the access token handed to
							// getUserInfo.
							SettingBean sb = UserJsonUtil.getSettingList(result)
									.get(0);
							getUserInfo(sb.getAccess_token());

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (mDialog != null) {
					mDialog.cancel();
				}
			}
		});
	}

	/**
	 * 授权
	 * @param app_key
	 * @param app_secret
	 */
	private void auth(long app_key, String app_secret) {
		// Listener for the Tencent SSO helper; the version-mismatch and not-installed callbacks
		// open the SDK's Authorize screen instead.
		OnAuthListener listener = new OnAuthListener() {

			@Override
			public void onWeiboVersionMisMatch() {
				Intent i = new Intent(LoginActivity.this, Authorize.class);
				startActivity(i);
			}

			@Override
			public void onWeiBoNotInstalled() {
				Intent i = new Intent(LoginActivity.this, Authorize.class);
				// Started with request code 0; onActivityResult forwards results only to the Sina
				// SSO handler.
				startActivityForResult(i, 0);
			}

			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				// Persists the token set that the Tencent row's click handler reads back on the
				// next tap.
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(
						mContext, "ACCESS_TOKEN", token.accessToken);
				tokenTencent = token.accessToken;
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(
						mContext, "EXPIRES_IN", String.valueOf(token.expiresIn));
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(
						mContext, "OPEN_ID", token.openID);
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(
						mContext, "CLIENT_ID", Constants.TENCENT_SUNSUMER_KEY);
				// Stored in seconds: 12,345,678 ms becomes 12345 after integer division.
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(
						mContext, "AUTHORIZETIME",
						String.valueOf(System.currentTimeMillis() / 1000L));
				com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(
						mContext, "REFRESH_TOKEN", token.refreshToken);
				openId = token.openID;
				// Continues straight into the profile request with the new token.
				getUserInfoOfTencent(token.accessToken);
			}

			@Override
			public void onAuthFail(int result, String err) {

			}

		};
		AuthHelper.register(this, app_key, app_secret, listener);
		AuthHelper.auth(this, "");
	}

	
	SsoHandler mSsoHandler;

	/**
	 * Receives the Sina SSO result: replaces whatever AccessTokenKeeper held with the new token
	 * and uid, then shows the dialog and fetches the profile.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			accessToken = new Oauth2AccessToken(token, expires_in);
			AccessTokenKeeper.clear(mContext);
			AccessTokenKeeper.keepAccessToken(mContext, accessToken, uid);
			mDialog = MMAlert.showProgressDlg(mContext, null, "正在登录...",
					false, true, null);
			getUserInfoOfSina(token, uid);
		}

		@Override
		public void onError(WeiboDialogError e) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mSsoHandler is null until the Sina row has started authorisation, so other results are
		// only passed to the base class.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		String access_token = com.tencent.weibo.sdk.android.api.util.Util
				.getSharePersistent(mContext, "ACCESS_TOKEN");
		// Only logs whether a Tencent token is stored.
		System.out.println("mTencent:" + !TextUtils.isEmpty(access_token));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
