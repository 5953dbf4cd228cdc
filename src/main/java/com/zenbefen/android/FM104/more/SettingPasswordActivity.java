/*
 * Collects a new password typed twice and uses it, with the phone number and verification code
 * from the launching intent, either to reset a forgotten password or to register a new account.
 * The boolean "flag" extra picks the path. Reset posts to the reset endpoint and then logs in with
 * the same password. Registration posts to the register endpoint. Both paths end in getUserInfo,
 * which loads the member profile with the returned access token, stores it in static Variable
 * fields and the local database, and then picks the next screen from LoginActivity.flag. One
 * progress dialog, created when the button is tapped, is shared by the chained requests and closed
 * in their callbacks.
 */
package com.zenbefen.android.FM104.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.activity.HomeActivity;
import com.zenbefen.android.FM104.activity.MyHelpActivity;
import com.zenbefen.android.FM104.util.Util;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.widget.uikit.MMAlert;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

//填写密码
public class SettingPasswordActivity extends BaseActivity {

	private EditText mPwdEt;
	private EditText mRePwdEt;
	private Button mLoginBtn;
	private TextView mText;

	private ProgressDialog mDialog;

	/**
	 * The "" defaults are replaced in onCreate by getStringExtra, which returns null when the
	 * extra is missing.
	 */
	private String tel = "";
	private String code = "";

	/**
	 * Read from the "flag" extra with false as the default, so a missing extra means registration.
	 * It picks both the request that is sent and whether mText is shown.
	 */
	private boolean flag = false; // 标记：true未登陆，reset，false为注册，regist

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this instance to static collections held by CheckPhoneActivity, MoreFragment and
		// HomeActivity so those classes can reach it; nothing in this class removes it.
		CheckPhoneActivity.activityList.add(this);
		MoreFragment.LOGIN_REG_CONTENT.add(this);
		HomeActivity.LOGIN_REG_CONTENT.add(this);

		setContentView(R.layout.user_update_pwd);
		tel = getIntent().getStringExtra("tel");
		code = getIntent().getStringExtra("code");

		// Must be read before initView, which uses flag to set mText's visibility.
		flag = getIntent().getBooleanExtra("flag", false);
		initView();

	}

	private void initHeadView() {
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.detail_header);
		headerLayout.setVisibility(View.VISIBLE);
		TextView title = (TextView) headerLayout
				.findViewById(R.id.header_title);
		title.setText("设置密码");
		headerLayout.findViewById(R.id.header_left_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				});
		headerLayout.findViewById(R.id.header_right_btn).setVisibility(View.GONE);
	}

	private void initView() {
		initHeadView();
		mPwdEt = (EditText) findViewById(R.id.set_pwd_et);
		mRePwdEt = (EditText) findViewById(R.id.set_pwd_again_et);
		mLoginBtn = (Button) findViewById(R.id.set_pwd_login_btn);
		mText = (TextView) findViewById(R.id.set_pwd_text);

		// The explanatory text is shown only in registration mode.
		if (flag) {
			mText.setVisibility(View.GONE);
		} else {
			mText.setVisibility(View.VISIBLE);
		}

		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = mPwdEt.getText().toString().trim();
				String repwd = mRePwdEt.getText().toString().trim();
				// Checks run in order: connectivity, then empty fields, then matching. Both inputs
				// are trimmed, so "  " counts as empty and " abc" matches "abc ".
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
					return;
				}
				if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd)) {
					showToast("密码输入不能为空");
					return;
				}
				if (!pwd.equals(repwd)) {
					showToast("两次密码没输入不一致，请重新输入");
					// Both fields are cleared on a mismatch so the user retypes both.
					mPwdEt.setText("");
					mRePwdEt.setText("");
					return;
				}

				// Kept in a field because the network callbacks, not this handler, cancel it. On
				// the reset path it stays open across two requests.
				mDialog = MMAlert.showProgressDlg(mContext, null, "正在登陆...",
						false, true, null);

				if (flag) {
					onResetAction(pwd);
				} else {
					onRegistAction(pwd);
				}
			}
		});

	}

	/**
	 * 找回密码，先验证，然后登陆获取token
	 */
	private void onResetAction(final String pwd) {
		AjaxParams params = new AjaxParams();
		params.put("member_name", tel);
		params.put("verifycode", code);
		params.put("password", pwd);
		String url = Util.getUrl("m_reset_password.php?", null);
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				// An empty body closes the dialog and stops without any toast.
				if (TextUtils.isEmpty(t)) {
                    mDialog.cancel();
					return;
				} else {
					try {
						// A body counts as an error only if it contains both key names as
						// substrings. The ErrorCode value is shown unless it is empty, the text
						// "null", or starts with "0x"; in those cases ErrorText is shown, so
						// ErrorCode "0x1002" shows the ErrorText message.
						if (t.contains("ErrorCode") && t.contains("ErrorText")) {
                            mDialog.cancel();
							JSONObject obj = new JSONObject(t);
							String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
							if(TextUtils.isEmpty(error)|| "null".equals(error)|| error.startsWith("0x")){
								error = JsonUtil.parseJsonBykey(obj, "ErrorText");
							}
							showToast(error);

							return;
						}
						// The dialog is not cancelled on this path; onLoginAction's callbacks
						// cancel it.
						onLoginAction(pwd);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				mDialog.cancel();
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
					return;
				}else{
					showToast(getResources().getString(R.string.error_connection));
				}
			}
		});
	}

	private void getUserInfo(final String access_token) {
		// The token is sent as a query parameter. This is the last request in both the reset and
		// registration chains.
		String url = Util.getUrl("m_member.php?access_token=" + access_token, null);
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
				try {
					// If the parsed list is empty, get(0) throws and the catch below shows "登录失败".
					SettingBean bean = UserJsonUtil.getSettingList(t).get(0);
					if (bean != null) {
						Variable.SETTING_USER_ID = bean.getMember_id();
						Variable.SETTING_USER_NAME = bean.getMember_name();

						// The stored record carries the token from the login or registration
						// response, because that token is set on the profile bean before saving.
						bean.setAccess_token(access_token);
						Variable.SETTING_USER_TOKEN = access_token;
						Variable.SETTING_USER_MOBILE = bean.getPhone();
						// Deleting every SettingBean row before saving leaves exactly one local
						// user record.
						fdb.deleteByWhere(SettingBean.class, null);
						fdb.save(bean);
						// 需要救援直接跳转到我的救援台
						if (!TextUtils.isEmpty(LoginActivity.flag)&&"needhelp".equals(LoginActivity.flag)) {
							Intent rescue = new Intent(mContext,
									MyHelpActivity.class);
							rescue.putExtra("flag", "needhelp");
							startActivityNoAnim(rescue);
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);
							HomeActivity.go2HomeActivity();
							// 提交/修改爆料
						} else if (!TextUtils.isEmpty(LoginActivity.flag)&&("submit".equals(LoginActivity.flag)|| "interactive".equals(LoginActivity.flag))) {
							HomeActivity.go2HomeActivity();
							overridePendingTransition(R.anim.slide_in_left,
									R.anim.slide_out_right);

						} else {
							startActivity(new Intent(mContext,UserCenterActivity.class));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast("登录失败");
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {

				// No dialog cancel is needed here: both callers cancel it before calling
				// getUserInfo.
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
					return;
				}else{
					showToast(getResources().getString(R.string.error_connection));
				}
			}
		});
	}

	/**
	 * 登陆
	 */
	private void onLoginAction(final String pwd) {

		AjaxParams map = new AjaxParams();
		map.put("member_name", tel);
		map.put("password", pwd);
		// The phone number doubles as member_name, platform_id and nick_name. type and type_name
		// are fixed values, and avatar_url is sent blank.
		map.put("type", "shouji");
		map.put("type_name", "手机");
		map.put("mobile_verifycode", code);
		map.put("avatar_url", "");
		map.put("platform_id", tel);
		map.put("nick_name", tel);

		String url = Util.getUrl("m_login.php", null);
		fh.post(url, map, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
                // Cancelling first means every outcome closes the dialog, including an empty body
                // or an error response; getUserInfo then runs with no dialog.
                mDialog.cancel();
				if (TextUtils.isEmpty(t)) {
					return;
				}
				try {
					if (t.contains("ErrorCode") && t.contains("ErrorText")) {
						JSONObject obj = new JSONObject(t);

						String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
						if(TextUtils.isEmpty(error)|| "null".equals(error)|| error.startsWith("0x")){
							error = JsonUtil.parseJsonBykey(obj, "ErrorText");
						}
						showToast(error);

						return;
					}
					// Only the access token is taken from the login response; the profile fields
					// come from getUserInfo.
					SettingBean bean = UserJsonUtil.getSettingList(t).get(0);
					getUserInfo(bean.getAccess_token());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
			    mDialog.cancel();
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
					return;
				}else{
					showToast(getResources().getString(R.string.error_connection));
				}
			}
		});
	}

	/**
	 * 注册
	 */
	private void onRegistAction(String pwd) {

		AjaxParams map = new AjaxParams();
		map.put("member_name", tel);
		map.put("password", pwd);
		map.put("type", "shouji");
		map.put("type_name", "手机");
		map.put("mobile_verifycode", code);
		map.put("avatar", "");
		map.put("signature", "");

		String url = Util.getUrl("m_register.php", null);
		fh.post(url, map, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String url) {
			    mDialog.cancel();
				if (TextUtils.isEmpty(t)) {
					return;
				}
				try {
					if (t.contains("ErrorCode") && t.contains("ErrorText")) {
						JSONObject obj = new JSONObject(t);
						String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
						// Unlike the reset and login handlers, this one has no "0x" prefix check,
						// so an ErrorCode such as "0x1002" is shown as it is.
						if(TextUtils.isEmpty(error)|| "null".equals(error)){
							error = JsonUtil.parseJsonBykey(obj, "ErrorText");
						}
						showToast(error);

						return;
					}
					SettingBean bean = UserJsonUtil.getSettingList(t).get(0);
					// The registration result is stored at once as the single local record.
					// getUserInfo then replaces the record and the static fields with profile data
					// and also sets SETTING_USER_MOBILE, which is not set here.
					Variable.SETTING_USER_ID = bean.getMember_id();

					Variable.SETTING_USER_NAME = bean.getMember_name();

					Variable.SETTING_USER_TOKEN = bean.getAccess_token();
					fdb.deleteByWhere(SettingBean.class, null);
					fdb.save(bean);
					getUserInfo(bean.getAccess_token());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
			    mDialog.cancel();
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
					return;
				}else{
					showToast(getResources().getString(R.string.error_connection));
				}
			}
		});

	}
	@Override
	public void goBack(){
		CheckPhoneActivity.goBack2CheckPhone();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
