/*
 * Second step of phone login or binding: shows the number from the "tel" extra, requests an SMS
 * code on demand and checks the code the user types. Pressing send starts a 60-second countdown
 * that swaps the send button for a timer button, driven by a background Timer that posts to the
 * main-thread handler. On confirm, binding mode ("from" true) posts the code and new number with
 * the user token to m_reset_mobile and opens UserCenterActivity on success. Otherwise
 * m_check_verifycode checks the code and opens SettingPasswordActivity. The screen joins
 * CheckPhoneActivity.activityList so goBack can close the chain at once.
 */
package com.zenbefen.android.FM104.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.activity.HomeActivity;
import com.zenbefen.android.FM104.util.Util;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.widget.uikit.MMAlert;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmTelAcvity extends BaseActivity {

	private TextView mTelTv;
	private EditText mCodeEt;
	private Button mOkBtn, mSendTimeBtn,mSendBtn;
	private String tel = "", verifyCode = "";
	/**
	 * Replaced with a new Timer each time a countdown starts; cancelled when it ends, when sending
	 * fails and in onDestroy.
	 */
	private Timer timer = new Timer();
	private TimerTask task;
	private boolean flag=false;
	/**
	 * Seconds left in the countdown; written by the timer thread and reset to 60 on the main
	 * thread.
	 */
	private int TIME = 60;
	private boolean isFromBind = false;
	ProgressDialog mDialog;
	
	private String mobile,old_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_tel_confirm);
		// Being in this list is what lets goBack close this screen, since goBack never calls
		// finish directly.
		CheckPhoneActivity.activityList.add(this);
		MoreFragment.LOGIN_REG_CONTENT.add(this);
		HomeActivity.LOGIN_REG_CONTENT.add(this);
		tel = getIntent().getStringExtra("tel");
		// Only forwarded to SettingPasswordActivity; the intents built in CheckPhoneActivity never
		// set it, so from there it is false.
		flag=getIntent().getBooleanExtra("flag", false);
		isFromBind = getIntent().getBooleanExtra("from", false);
		old_num=getIntent().getStringExtra("old_num");
		initView();
		setListener();
	}

	private void initHeadView() {
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.detail_header);
		headerLayout.setVisibility(View.VISIBLE);
		((TextView) headerLayout.findViewById(R.id.header_title))
				.setText("验证码");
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

	private void initView(){
		initHeadView();
		mTelTv = (TextView) findViewById(R.id.tel_confirm_tel_tv );
		mCodeEt = (EditText)findViewById(R.id.tel_confirm_code_et );
		mOkBtn = (Button)findViewById(R.id.tel_confirm_ok_btn );
		mSendTimeBtn = (Button)findViewById(R.id.tel_confirm_send_time_btn );
		mSendBtn = (Button)findViewById(R.id.tel_confirm_send_btn );
		
		mTelTv.setText("你的手机  "+tel);
		mSendTimeBtn.setClickable(false);
		mSendTimeBtn.setVisibility(View.GONE);
		mSendBtn.setVisibility(View.VISIBLE);
	}
	
	private void setListener(){
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Util.isConnected(mContext)){
					showToast(getResources().getString(R.string.no_connection));
				}else{
					// The countdown starts before the request, so the send button is hidden at
					// once; a failed request restores it through hideTimeBtn.
					showTimeBtn();
					sendCodeAction();
				}
			}
		});
		
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verifyCode=mCodeEt.getText().toString().trim();
				
				if(!Util.isConnected(mContext)){
					showToast(getResources().getString(R.string.no_connection));
				}else if(Util.isEmpty(verifyCode)){
					showToast("请输入验证码");
				} else{
					if (isFromBind) {
						onResetMobileAction();
					} else {
						confirmCodeAction();
					}

				}
			}
		});
	}
	
	private void onResetMobileAction() {
		AjaxParams map = new AjaxParams();
		map.put("access_token", Variable.SETTING_USER_TOKEN);
		map.put("verifycode", verifyCode);
		map.put("new_mobile", tel);
		mDialog=MMAlert.showProgressDlg(mContext, null, "正在绑定...", false, true,
				null);
		String url = Util.getUrl("m_reset_mobile.php?", null);
		System.out.println(url);
		fh.post(url, map, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String response, String url) {
				if (mDialog != null) {
					mDialog.cancel();
				}

				try {
					// An empty body closes the dialog and shows nothing.
					if (!TextUtils.isEmpty(response)) {
						// Any body containing both key names is treated as an error. ErrorCode is
						// shown unless it is empty or starts with "0x", in which case ErrorText is
						// shown instead. Any other non-empty body counts as success.
						if (response.contains("ErrorCode")
								&& response.contains("ErrorText")) {
							JSONObject obj = new JSONObject(response);
							String error = JsonUtil.parseJsonBykey(obj,
									"ErrorCode");
							if (TextUtils.isEmpty(error)
									|| error.startsWith("0x")) {
								error = JsonUtil.parseJsonBykey(obj,
										"ErrorText");
							}
							showToast(error);
						} else {
							showToast("绑定成功");
							startActivity(new Intent(mContext,
									UserCenterActivity.class));
						}
					}
				} catch (Exception e) {
					// A parse failure here shows the bind-failed message.
					showToast("绑定失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (mDialog != null) {
					mDialog.cancel();
				}
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					showToast(getResources().getString(
							R.string.error_connection));
				}
			}
			
		});
	}
	
	private void confirmCodeAction(){
		AjaxParams params = new AjaxParams();
		params.put("mobile", tel);
		params.put("verifycode", verifyCode);
		String url = Util.getUrl("m_check_verifycode.php?", null);
		fh.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t,String url) {
				if(!TextUtils.isEmpty(t)){
					try {
						JSONArray ja = new JSONArray(t);
						JSONObject obj =  ja.getJSONObject(0);
						String result = JsonUtil.parseJsonBykey(obj, "result");
						// Any result other than "0" is taken as a correct code; the tel, the code
						// and flag are passed on for setting the password.
						if(!result.equals("0")){//code正确。
							Intent it = new Intent(mContext,SettingPasswordActivity.class );
							it.putExtra("tel", tel);
							it.putExtra("code", verifyCode);
							it.putExtra("flag", flag);
							startActivity(it);
						}else{
							showToast("验证码输入不正确");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
						
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				if(!Util.isConnected(mContext)){
					showToast(getResources().getString(R.string.no_connection));
				}else{
					showToast(getResources().getString(R.string.error_connection));
				}
				
			}
			
		});
		
	}
	/**
	 * Created on the main thread while the activity is built, so its messages run there and may
	 * touch views: what 1 refreshes the countdown label, and what 0 ends the countdown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 开始倒计时
			case 1:
				mSendTimeBtn.setText("重新发送验证码("+TIME+")");
				break;
			case 0:
				hideTimeBtn();
				break;
			default:
				break;
			}
		}
	};
	
	private void showTimeBtn(){
		TIME = 60;
		mSendBtn.setVisibility(View.GONE);
		mSendTimeBtn.setVisibility(View.VISIBLE);
		mSendBtn.setText("重新发送验证码");
		// A cancelled Timer cannot be rescheduled, so each countdown needs a fresh one. Only one
		// runs at a time because the send button stays hidden until hideTimeBtn stops the countdown.
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();

				// Trace: the task first runs at once, taking TIME from 60 to 59 and showing (59),
				// then runs every 1000 ms. The 60th run, about 59 seconds after the tap, reaches
				// 0, cancels the timer and sends what 0 so the send button returns.
				TIME--;
				if (TIME == 0) {
					msg.what = 0;
					timer.cancel();
				} else {
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
		};
		timer.schedule(task, 0, 1000);
	}
	
	private void hideTimeBtn(){
		// Cancelling again after the task already did is harmless; this also stops a countdown
		// still running when sending fails.
		timer.cancel();
		TIME = 60;
		mSendBtn.setVisibility(View.VISIBLE);
		mSendTimeBtn.setVisibility(View.GONE);
	}

	/**
	 * Offers to open the dialer with the shown number filled in; ACTION_DIAL only opens the dial
	 * pad and does not place the call.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("该号码异常，请联系000-00000000").setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:000-00000000"));
						startActivity(intent);
						dialog.cancel();
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.create().show();
	}
	private void sendCodeAction(){
		String url = Util.getUrl("m_sendcode.php?mobile="+tel, null);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t,String url) {
				if(!TextUtils.isEmpty(t)){
					try {
						// Server errors arrive as a successful response, so the countdown keeps
						// running and the user must wait for it before resending.
						if(t.contains("ErrorCode") && t.contains("ErrorText")){
							JSONObject obj = new JSONObject(t);
							String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
							// This one code opens the contact dialog instead of a toast. For other
							// codes ErrorText is shown when ErrorCode is empty or the text "null".
							if("0x0072".equals(error)){
								showDialog();
							}else{
								if(TextUtils.isEmpty(error) || "null".equals(error)){
									error = JsonUtil.parseJsonBykey(obj, "ErrorText");
								}
								showToast(error);
							}
						}else{
							JSONArray ja = new JSONArray(t);
							ja.getJSONObject(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
						
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				hideTimeBtn();
				if(!Util.isConnected(mContext)){
					showToast(getResources().getString(R.string.no_connection));
				}else{
					showToast(getResources().getString(R.string.error_connection));
				}
				
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no more messages reach the handler for views of a destroyed
		// screen.
		timer.cancel();
	}

	@Override
	public void goBack() {
		// Finishes every screen in CheckPhoneActivity.activityList, this one included; the
		// animation slides this screen out to the right.
		CheckPhoneActivity.goBack2CheckPhone();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}


}
