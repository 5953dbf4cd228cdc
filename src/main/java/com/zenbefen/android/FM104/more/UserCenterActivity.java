/*
 * Shows the signed-in user's profile. Each time the activity resumes with a session token set, it
 * first fills the views from the stored SettingBean whose access_token matches. It then requests
 * the same user from the server and refills the views when the reply arrives. Both paths keep the
 * bean and its login type in fields and hand it to showData2View, which also remembers the phone
 * number. The click handler later forwards those fields to the edit and phone-check screens.
 * Logging out clears the stored records and the shared Variable session fields, then returns to
 * the more page.
 */
package com.zenbefen.android.FM104.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.util.Util;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 个人中心Activity
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	// 修改、解除绑定布局及父容器
	private LinearLayout mUpdateLayout;
	/**
	 * Tapping this row opens CheckPhoneActivity with the current bean and phone number.
	 */
	private LinearLayout mBindLayout;
	// 用户头像
	private ImageView mAvatarImg;
	// 用户名称
	private TextView mNameTv;
	// 用户邮箱
	private TextView mEmailTv;
	// 微博标志
	private ImageView mMarkImg;
	// 绑定的手机号码
	private TextView mBindTelTv;
	// 退出登录
	private Button mExitBtn;
	// 用来保存第三方登录时返回过来的用户信息
	private SettingBean bean;
	// 获取第三方登录类型
	private String type = "";
	/**
	 * Set only when a loaded record has a non-empty phone and never cleared here, so it keeps the
	 * last non-empty number seen.
	 */
	private String tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		// Adds this activity to the shared list kept by MoreFragment.
		MoreFragment.LOGIN_REG_CONTENT.add(this);
		// Views are looked up once here; data loading happens in onResume, which runs after
		// onCreate, so the fields are ready before showData2View uses them.
		initView();
	}

	/**
	 * Shows the shared header with this page's title, routes its left button to goBack and hides
	 * the right button.
	 */
	private void initHeadView() {
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.detail_header);
		headerLayout.setVisibility(View.VISIBLE);
		TextView title = (TextView) headerLayout.findViewById(R.id.header_title);
		title.setText("个人中心");
		headerLayout.findViewById(R.id.header_left_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						goBack();
					}
				});
		headerLayout.findViewById(R.id.header_right_btn).setVisibility(View.GONE);
	}

	private void initView() {
		initHeadView();
		mAvatarImg = (ImageView) findViewById(R.id.user_center_head_img);
		mNameTv = (TextView) findViewById(R.id.user_center_name_tv);
		mEmailTv = (TextView) findViewById(R.id.user_center_email_tv);
		mUpdateLayout = (LinearLayout) findViewById(R.id.user_center_update_layout);
		mBindLayout = (LinearLayout) findViewById(R.id.user_center_bind_layout);
		mMarkImg = (ImageView) findViewById(R.id.user_center_mark_img);
		mExitBtn = (Button) findViewById(R.id.user_center_exit_btn);
		mBindTelTv = (TextView) findViewById(R.id.user_center_bind_tel_tv);
		mUpdateLayout.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
		mBindLayout.setOnClickListener(this);
	}

	/**
	 * 根据user_token从数据库中获取用户信息
	 */
	private void getUserFromDB() {
		// 转义单引号，避免拼接查询条件出错
		List<SettingBean> list = fdb.findAllByWhere(SettingBean.class, "access_token='"
				+ Variable.SETTING_USER_TOKEN.replace("'", "''") + "'");
		// Only the first matching row is used, even if several rows share the token.
		if (list != null && list.size() > 0) {
			SettingBean bean = list.get(0);
			if (bean != null) {
				this.bean = bean;
				type = bean.getType();
				showData2View(bean);
			}
		}
		// The server request is made even when no local row was found, so stored data appears at
		// once and the server reply overwrites it later.
		getUserInfo();
	}

	/**
	 * 从服务器获取用户信息
	 */
	private void getUserInfo() {
		// The request is keyed only by the current session token.
		String url = Util.getUrl("m_member.php?access_token=" + Variable.SETTING_USER_TOKEN, null);
		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t, String strUrl) {
				try {
					// Only the first element of the parsed array is used; an empty array or
					// unparsable text throws, is caught below, and leaves the views and fields as
					// they were.
					SettingBean bean = UserJsonUtil.getSettingList(t).get(0);
					if (bean != null) {
						UserCenterActivity.this.bean = bean;
						type = bean.getType();
						showData2View(bean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Chooses between the no-connection message and the general error message based on
				// current connectivity.
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					showToast(getResources().getString(R.string.error_connection));
				}
			}
		});
	}

	// 从服务器或者从本地将用户名称、邮箱、头像、标志显示出来
	private void showData2View(SettingBean bean) {
		// Written even when the phone is empty, so an empty server value clears the shared mobile
		// while tel and mBindTelTv keep their previous text.
		Variable.SETTING_USER_MOBILE = bean.getPhone();
		if (!TextUtils.isEmpty(bean.getMember_name())) {
			mNameTv.setText(bean.getMember_name());
		}
		// "sina" shows the Weibo mark, "tencent" shows the Tencent mark, and any other type,
		// including empty, is shown as a phone-number login with the mark hidden.
		if (!TextUtils.isEmpty(bean.getType()) && "sina".equals(bean.getType())) {
			mMarkImg.setVisibility(View.VISIBLE);
			mMarkImg.setImageResource(R.drawable.user_icon_info_weibo_2x);
			mEmailTv.setText("通过新浪微博登录");
		} else if (!TextUtils.isEmpty(bean.getType()) && "tencent".equals(bean.getType())) {
			mMarkImg.setVisibility(View.VISIBLE);
			mMarkImg.setImageResource(R.drawable.user_icon_info_tencent_2x);
			mEmailTv.setText("通过腾讯微博登录");
		} else {
			mMarkImg.setVisibility(View.GONE);
			mEmailTv.setText("通过手机号码登录");
		}
		if (!TextUtils.isEmpty(bean.getAvatar())) {
			// Requests the avatar scaled to 60 by 60; with no avatar the default user icon is
			// shown instead.
			mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(bean.getAvatar(), 60, 60), mAvatarImg);
		} else {
			mAvatarImg.setImageResource(R.drawable.icon_user_more_2x);
		}
		if (!TextUtils.isEmpty(bean.getPhone())) {
			tel = bean.getPhone();
			mBindTelTv.setText(bean.getPhone());
		}
	}

	// 点击事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_center_update_layout:
			// 进入修改用户信息界面
			Intent intent = new Intent(mContext, UpdateInfoActivity.class);
			Bundle bundle = new Bundle();
			// The bean goes into a nested Bundle under "bean", and the login type is passed
			// separately.
			bundle.putSerializable("bean", bean);
			intent.putExtra("bean", bundle);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.user_center_bind_layout:
			// 进入验证手机号码界面
			Intent bindIntent;
			bindIntent = new Intent(mContext, CheckPhoneActivity.class);
			// The "from" flag is always true when CheckPhoneActivity is opened from this page.
			bindIntent.putExtra("from", true);
			// 将用户信息作为参数传递过去
			Bundle b = new Bundle();
			b.putSerializable("telBean", bean);
			bindIntent.putExtra("telBean", b);
			// old_num is only sent once a phone number has been loaded.
			if (!TextUtils.isEmpty(tel)) {
				bindIntent.putExtra("old_num", tel);
			}
			startActivity(bindIntent);
			break;
		case R.id.user_center_exit_btn:
			// 退出
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(getResources().getString(R.string.exit_login)).setMessage("是否退出登录?")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// 删除数据库中保存的用户信息
							fdb.deleteByWhere(SettingBean.class, null);
							// Clearing the token means onResume will skip loading if this activity
							// is shown again.
							Variable.SETTING_USER_NAME = "";
							Variable.SETTING_USER_TOKEN = "";
							Variable.SETTING_USER_ID = "";
							Variable.SETTING_USER_MOBILE = "";
							showToast("退出成功");
							goBack();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		}
	}

	@Override
	public void goBack() {
		// 返回更多页面
		MoreFragment.go2MoreFragment();
		// Runs after the switch back to the more page so that this fade and slide animation
		// replaces the default one.
		overridePendingTransition(R.anim.anim_fade_in, R.anim.slide_out_right);
	};

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, including after the screens opened from
		// onClick, and never without a token.
		if(!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)){
			getUserFromDB();
		}
	}
}
