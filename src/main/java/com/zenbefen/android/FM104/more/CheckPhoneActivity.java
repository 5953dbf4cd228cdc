/*
 * First step of phone login or phone binding: the user enters a number, which is checked for
 * connectivity, emptiness and format before moving on. When the "from" extra is true (binding),
 * the number goes straight to ConfirmTelAcvity for an SMS code. Otherwise action asks the server
 * whether the number is already bound and opens LoginByPhoneActivity if it is, or ConfirmTelAcvity
 * if not. The static activityList collects the later confirmation screens so goBack2CheckPhone can
 * finish them together.
 */
package com.zenbefen.android.FM104.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.activity.HomeActivity;
import com.zenbefen.android.FM104.util.Util;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.util.JsonUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPhoneActivity extends BaseActivity {

	private EditText mPhoneEt;
	private Button mOkBtn;
	private boolean isFromBind = false;
	/**
	 * Shared across screens: ConfirmTelAcvity adds itself in onCreate, and goBack2CheckPhone
	 * finishes every non-null entry.
	 */
	public static ArrayList<BaseActivity> activityList = new ArrayList<BaseActivity>();
	private SettingBean bean;
	private String old_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the static lists kept by MoreFragment and HomeActivity.
		MoreFragment.LOGIN_REG_CONTENT.add(this);
		HomeActivity.LOGIN_REG_CONTENT.add(this);
		setContentView(R.layout.user_login_tel_1);
		isFromBind = getIntent().getBooleanExtra("from", false);
		old_num = getIntent().getStringExtra("old_num");
		// The SettingBean arrives wrapped in a Bundle under "telBean" and is forwarded the same
		// way to LoginByPhoneActivity; without it bean stays null and null is forwarded.
		Bundle bunble = getIntent().getBundleExtra("telBean");
		if (bunble != null)
			bean = (SettingBean) bunble.getSerializable("telBean");
		initView();
	}

	private void initHeadView() {
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.detail_header);
		headerLayout.setVisibility(View.VISIBLE);
		((TextView) headerLayout.findViewById(R.id.header_title))
				.setText("手机号登录");
		
		// Binding mode replaces the login title set just above.
		if(isFromBind){
			((TextView) headerLayout.findViewById(R.id.header_title))
			.setText("绑定手机号");
		}
		headerLayout.findViewById(R.id.header_left_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goBack();
					}
				});
		headerLayout.findViewById(R.id.header_right_btn).setVisibility(
				View.GONE);
	}

	private void initView() {
		initHeadView();
		mPhoneEt = (EditText) findViewById(R.id.tel_login_input_et);
		mOkBtn = (Button) findViewById(R.id.tel_login_ok_btn);

		mOkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tel = mPhoneEt.getText().toString().trim();

				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
				} else if (TextUtils.isEmpty(tel)) {
					showToast("请输入手机号");
				} else if (!isMobileNO(tel)) {
					showToast("手机号格式不正确");
				} else {
					if (isFromBind) {
						Intent intent = new Intent(mContext,
								ConfirmTelAcvity.class);
						intent.putExtra("tel", tel);
						intent.putExtra("from", isFromBind);
						if(!TextUtils.isEmpty(old_num))
							intent.putExtra("old_num", old_num);
						startActivity(intent);
					} else {
						action(tel);
					}
				}
			}
		});

	}

	/**
	 * Accepts 11 digits starting with 13x, 15x except 154, or 180 or 185-189. For example
	 * "13812345678" matches as "138" plus eight digits, while "15412345678" and the 10-digit
	 * "1381234567" fail.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	private void action(final String tel) {
		String url = Util.getUrl("m_check_mobile_bind.php?tel=" + tel, null);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String url) {
				try {
					JSONArray ja = new JSONArray(t);
					JSONObject obj = ja.getJSONObject(0);
					// 判断该手机号是否绑定
					String is_bind = JsonUtil.parseJsonBykey(obj, "is_bind");
					// Any non-empty value other than "0" counts as bound; a missing key or "0"
					// sends the user to code verification instead.
					if (!TextUtils.isEmpty(is_bind) && !"0".equals(is_bind)) {
						// 直接登录
						Intent intent = new Intent(mContext,
								LoginByPhoneActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("telBean", bean);
						intent.putExtra("telBean", bundle);
						intent.putExtra("tel", tel);
						intent.putExtra("from", isFromBind);
						startActivity(intent);
					} else {
						// 未绑定
						// 进入验证
						Intent intent = new Intent(mContext,
								ConfirmTelAcvity.class);
						intent.putExtra("tel", tel);
						intent.putExtra("from", isFromBind);
						if(!TextUtils.isEmpty(old_num))
							intent.putExtra("old_num", old_num);
						startActivity(intent);
					}
				} catch (JSONException e) {
					// A response that is not a JSON array with an object at index 0 only logs the
					// exception, so the screen stays as it is.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Re-checks the connection, so a dropped network gets the no-connection message
				// and any other failure gets the generic error.
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					showToast(getResources().getString(
							R.string.error_connection));
				}
			}
		});
	}

	public static void goBack2CheckPhone() {
		for (BaseActivity activity : activityList) {
			if (activity != null)
				activity.finish();
		}
	}
}
