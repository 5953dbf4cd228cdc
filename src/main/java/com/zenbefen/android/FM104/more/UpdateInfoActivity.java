/*
 * Lets the user edit nickname, email, password and avatar, starting from a SettingBean passed in
 * the launching intent under "bean" along with a "type" string. Pressing the header confirm button
 * validates phone and email and shows one progress dialog. It then sends a separate request for
 * each field that differs from the bean, and every callback cancels that shared dialog. On
 * success, name, email and avatar replies replace the global Variable session fields and the
 * single stored SettingBean row. Avatar changes go through a camera or gallery picker, and the
 * chosen image is previewed, saved under fileDir by MySavePic and uploaded from filepath.
 */
package com.zenbefen.android.FM104.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.util.CheckUtil;
import com.zenbefen.android.FM104.util.HandlerImage;
import com.zenbefen.android.FM104.util.Util;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.MainApplication;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.widget.uikit.MMAlert;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * The screen depends on fh, fdb, mImageFetcher, mContext, showToast and goBack from BaseActivity,
 * and it reads and writes the shared Variable session fields.
 */
public class UpdateInfoActivity extends BaseActivity {

	private LinearLayout mHeadLayout, mPwdLayout;//头像布局，密码布局
	private ImageView mUpadteBtn;//确认修改按钮
	private ImageView mHeadImg;//头像
	private ImageView backImg;
	private EditText mNameEt, mEmailEt, mPhoneEt, mPwdEt, mRePwdEt, mOldPwdEt;//昵称，邮箱，手机号,密码，重复密码，旧密码
	private SettingBean bean;//获得用户对象
	/**
	 * May be null when the extra is absent; only the exact value "shouji" makes the password
	 * section visible.
	 */
	private String type = "";//判断是否是绑定过手机
	/**
	 * Each flag is set true by its change method only when that method sends a request, and
	 * onUpdateAction reads all three right after calling those methods to decide whether anything
	 * changed.
	 */
	private boolean nameChanged = false;
	private boolean pwdChanged = false;
	private boolean otherChange = false;
	/**
	 * Path of the image to upload, set in onActivityResult and passed to changePhoto; it stays
	 * null when a gallery pick yields no readable file path.
	 */
	private String filepath;
	private Cursor cursor;
	private String imgPath;// 拍照后，照片的地址
	private static final int IMAGE_CAPTURE_CODE = 12; // 拍照的
	private static final int IMAGE_CODE = 23; // 从相册选择的
	/**
	 * One dialog is shared by every request in flight and each callback cancels it, so when
	 * several requests run the first reply to arrive dismisses it.
	 */
	private ProgressDialog mDialog;
    /**
     * Set and created by changeFile during initView, so it exists before MySavePic writes into it.
     */
    private String fileDir;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_update_info);
		MoreFragment.LOGIN_REG_CONTENT.add(this);
		initHeadView();
		// The change methods dereference bean without a null check, so the caller must supply this
		// extra.
		bean = (SettingBean) getIntent().getBundleExtra("bean").getSerializable("bean");//获得用户实体类
		// type must be read before initView, which uses it to show or hide the password section,
		// and setData needs both the bean and the views, so these calls keep this order.
		type = getIntent().getStringExtra("type");//没绑手机，绑了手机，绑第三方
		initView();
		setListener();
		setData();
	}
	
	private void initHeadView() {
		RelativeLayout headerLayout = (RelativeLayout) this.findViewById(R.id.detail_header);
		headerLayout.setVisibility(View.VISIBLE);
		TextView tViewTitle = (TextView) headerLayout.findViewById(R.id.header_title);
		tViewTitle.setText("修改资料");
		backImg = (ImageView) headerLayout.findViewById(R.id.header_left_btn);
		mUpadteBtn = (ImageView) headerLayout.findViewById(R.id.header_right_btn);
		mUpadteBtn.setImageResource(R.drawable.user_icon_info_determine_2x);
		// The header's right button is the submit control and starts the whole validation and
		// update sequence.
		mUpadteBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onUpdateAction();
			}
		});
	}

	private void initView() {
		mHeadImg = (ImageView) findViewById(R.id.update_head_img);
		mNameEt = (EditText) findViewById(R.id.update_nick_et);
		mEmailEt = (EditText) findViewById(R.id.update_email_et);
		mPhoneEt = (EditText) findViewById(R.id.update_phone_et);
		mPwdEt = (EditText) findViewById(R.id.update_pwd_et);
		mRePwdEt = (EditText) findViewById(R.id.update_repwd_et);
		mOldPwdEt = (EditText) findViewById(R.id.update_old_pwd_et);
		mHeadLayout = (LinearLayout) findViewById(R.id.update_head_layout);
		mPwdLayout = (LinearLayout) findViewById(R.id.user_update_pwd_layout);
		// Null, empty or any other type hides the password fields, so changePwd then reads empty
		// strings and sends nothing.
		if (!TextUtils.isEmpty(type) && "shouji".equals(type)) {//绑定手机时才显示密码
			mPwdLayout.setVisibility(View.VISIBLE);
		} else {
			mPwdLayout.setVisibility(View.GONE);
		}
		
		changeFile();
	}

	/**
	 * Leaves a field untouched when the bean value is empty; the phone comes from getExtensionTel
	 * first and otherwise from the bind map's "shouji" entry, and the avatar is loaded at 60 by
	 * 60.
	 */
	private void setData() {
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getMember_name()))
				mNameEt.setText(bean.getMember_name());
			if (!TextUtils.isEmpty(bean.getEmail()))
				mEmailEt.setText(bean.getEmail());//获得email
			if (!TextUtils.isEmpty(bean.getExtensionTel())) {//显示电话
				mPhoneEt.setText(bean.getExtensionTel());
			} else if (bean.getBindMap() != null && bean.getBindMap().size() > 0){
				if (!TextUtils.isEmpty(bean.getBindMap().get("shouji"))) {
					mPhoneEt.setText(bean.getBindMap().get("shouji"));
				}
			}
			if (!TextUtils.isEmpty(bean.getAvatar())) {
				mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(bean.getAvatar(), 60, 60), mHeadImg);
			}
		}
	}
	
	/**
	 * Reads the six fields trimmed, rejects a bad phone or email before any request, then calls
	 * the three change methods in order, so one press can fire up to three concurrent requests
	 * whose callbacks each show a toast and may close the screen.
	 */
	private void onUpdateAction() {
		if (!Util.isConnected(mContext)) {
			showToast(getResources().getString(R.string.no_connection));
			return;
		}
		String newName = mNameEt.getText().toString().trim();
		String email = mEmailEt.getText().toString().trim();
		String phone = mPhoneEt.getText().toString().trim();
		String newPwd = mPwdEt.getText().toString().trim();
		String rePwd = mRePwdEt.getText().toString().trim();
		String oldPwd = mOldPwdEt.getText().toString().trim();
		// A non-empty phone passes if either checkPHONE or checkTEL accepts it, and an empty phone
		// is not checked; this method validates the phone but never sends it.
		if(!TextUtils.isEmpty(phone)){//先检测手机号，再检测邮箱
			if(CheckUtil.checkPHONE(phone) || CheckUtil.checkTEL(phone)){
			}else{
				otherChange = false;
				showToast("手机号格式不正确");
				return;
			}
		}
		// An empty email skips validation, and changeEmail then treats it as clearing the email if
		// the bean has one.
		if (!TextUtils.isEmpty(email)) {
			if (!CheckUtil.checkEMAIL(email)) {
				otherChange = false;
				showToast("邮箱格式不正确");
				return;
			}
		}
		// Shown before the change methods run because their callbacks cancel it.
		mDialog = MMAlert.showProgressDlg(mContext, null, "正在修改...", false, true, null);
		changeName(newName);
		changeEmail(email);	
		changePwd(newPwd, oldPwd, rePwd);			
		// All three flags false means no request went out, for example when the name equals the
		// bean's name, the email matches and the password fields are empty.
		if (!nameChanged && !pwdChanged && !otherChange) {
			showToast("没有可修改的数据");
			goBack();
			return;
		}	
	}
	
	/**
	 * Sends a GET to m_update_name.php with the token and the URL-encoded name, but only when the
	 * name is non-empty and differs from the bean; an empty name shows a toast, and onUpdateAction
	 * still continues to the email and password.
	 */
	private void changeName(String newName){
		if (TextUtils.isEmpty(newName)) {
				nameChanged = false;
				showToast("用户名不能为空");
				return;
		} else if(newName.equals(bean.getMember_name())){
			  nameChanged = false;
		}else {
			nameChanged = true;
			String url = Util.getUrl("m_update_name.php?access_token="+encodeParam(Variable.SETTING_USER_TOKEN)+"&member_name="+encodeParam(newName), null);
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String strMsg) {
					mDialog.cancel();
					SettingBean bean;
					if (!TextUtils.isEmpty(t)) {
						try {
							// The reply counts as an error only when it contains both key names;
							// ErrorCode is shown, or ErrorText when ErrorCode is empty or the
							// literal "null".
							if (t.contains("ErrorCode") && t.contains("ErrorText")) {
								JSONObject obj = new JSONObject(t);
								String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
								if (TextUtils.isEmpty(error) || "null".equals(error)) {
									error = JsonUtil.parseJsonBykey(obj, "ErrorText");
								}
								showToast(error);
							} else {
								// The first parsed entry replaces the session name, token and id,
								// so later requests use the returned token; an empty list makes
								// get(0) throw into the catch, which leaves the screen open with
								// no toast.
								bean = UserJsonUtil.getSettingList(t).get(0);
								if (bean != null) {
									Variable.SETTING_USER_NAME = bean.getMember_name();
									Variable.SETTING_USER_TOKEN = bean.getAccess_token();
									Variable.SETTING_USER_ID = bean.getMember_id();
									fdb.deleteByWhere(SettingBean.class, null);//先删除数据库所有的，再添加新的
									fdb.save(bean);
									showToast("昵称修改成功");
								} else {
									showToast("昵称修改失败");
								}
								goBack();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}	

					}
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					mDialog.cancel();
					// The connectivity check is repeated here to choose between the no-connection
					// message and the generic connection-error message.
					if (!Util.isConnected(mContext)) {
						showToast(getResources().getString(R.string.no_connection));
					} else {
						showToast(getResources().getString(R.string.error_connection));
					}
				}
			});
		}
	}
	
	private void changeEmail(String email){
		if (email == null) {
			email = "";
		}
		if (TextUtils.isEmpty(email) && TextUtils.isEmpty(bean.getEmail())) {
			otherChange = false;
		} else if(email.equals(bean.getEmail())){
			otherChange = false;
		}else{
			otherChange = true;
			String url = Util.getUrl("m_update_email.php?access_token="+encodeParam(Variable.SETTING_USER_TOKEN)+"&email="+encodeParam(email), null);	
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t, String strMsg) {
					mDialog.cancel();
					SettingBean bean;
					if (!TextUtils.isEmpty(t)) {
						try {
							if (t.contains("ErrorCode") && t.contains("ErrorText")) {
								JSONObject obj = new JSONObject(t);
								String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
								if (TextUtils.isEmpty(error) || "null".equals(error)) {
									error = JsonUtil.parseJsonBykey(obj, "ErrorText");
								}
								showToast(error);
							} else {
								bean = UserJsonUtil.getSettingList(t).get(0);
								if (bean != null) {
									Variable.SETTING_USER_NAME = bean.getMember_name();
									Variable.SETTING_USER_TOKEN = bean.getAccess_token();
									Variable.SETTING_USER_ID = bean.getMember_id();		
									fdb.deleteByWhere(SettingBean.class, null);//先删除数据库所有的，再添加新的
									fdb.save(bean);
									showToast("修改邮箱成功");
								} else {
									showToast("修改邮箱失败");		
								}
								goBack();
							}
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
					} else {
						showToast(getResources().getString(R.string.error_connection));
					}
				}
			});
		}
	}
	
	
	/**
	 * Acts only when both new and repeated passwords are non-empty: a mismatch shows a toast
	 * without sending, and a match POSTs the token, the new password and the old password, even an
	 * empty old one. If only one field is filled, nothing is sent and no message appears.
	 */
	private void changePwd(String newPwd, String oldPwd, String rePwd){
		if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(rePwd)) {
			if (!rePwd.equals(newPwd)) {
				pwdChanged = false;
				showToast("两次密码输入不一致");
				return;
			}else{
				pwdChanged = true;
				AjaxParams params = new AjaxParams();
				params.put("access_token", Variable.SETTING_USER_TOKEN);
				params.put("password", newPwd);
				params.put("old_password", oldPwd);
				String url = Util.getUrl("m_update_pass.php?", null);
				fh.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t, String strMsg) {
						mDialog.cancel();
						if (!TextUtils.isEmpty(t)) {
							try {
								if (t.contains("ErrorCode") && t.contains("ErrorText")) {
									JSONObject obj = new JSONObject(t);
									String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
									if (TextUtils.isEmpty(error) || "null".equals(error)) {
										error = JsonUtil.parseJsonBykey(obj, "ErrorText");
									}
									showToast(error);
								} else {
									// A password reply leaves the session fields and the stored
									// bean unchanged and closes the screen.
									showToast("密码修改成功");	
									goBack();
								}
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
						} else {
							showToast(getResources().getString(R.string.error_connection));
						}
					}
				});		
			}
		}else {
			pwdChanged = false;
		}	
	}

	private void setListener() {
		mHeadLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onChangePhotoAction();
			}
		});
		backImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});	
	}
	
	/**
	 * For the camera, imgPath is fixed before launch because the photo is written there through
	 * EXTRA_OUTPUT and onActivityResult reads it back from that field; the timestamp name keeps
	 * shots distinct to the second.
	 */
	private void onChangePhotoAction() {
		MMAlert.showAlert(this, "修改头像", new String[] { "打开相机拍照", "从相册中选择" },
				null, new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int which) {
						Intent intent = null;
						switch (which) {
						case 0:	// 相机拍照
							intent = new Intent("android.media.action.IMAGE_CAPTURE");
							imgPath = StorageUtils.getPath(MainApplication.getInstance())
									+ new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.CHINA).format(new Date()) + ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(imgPath)));
							startActivityForResult(intent, IMAGE_CAPTURE_CODE);
							break;
						case 1:  // 从相册中选择
							intent = new Intent();
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, IMAGE_CODE);
							break;
						}
					}

				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Uri uri;
		ContentResolver cr = mContext.getContentResolver();
		Bitmap bitmap = null;
		// Cancelled picks and other result codes are ignored, so no upload starts.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case IMAGE_CAPTURE_CODE: // 拍照返回的
				filepath = imgPath;
				bitmap = HandlerImage.getSmallBitmap(filepath);
				break;
			case IMAGE_CODE: // 从相册选择的
				filepath = null; // 没取到图片路径时不上传上次选的图片
				if (intent != null) {
					if (intent.getData() != null) {
						try {
							uri = intent.getData();
							// The DATA column of the content URI gives a file path; any failure in
							// the query is swallowed, leaving filepath or bitmap null.
							String[] fields = { MediaStore.Audio.Media.DATA };
							cursor = cr.query(uri, fields, null, null, null);
							cursor.moveToFirst();
							int columnIndex = cursor
									.getColumnIndex(fields[0]);
							filepath = cursor.getString(columnIndex);
							bitmap = HandlerImage.getSmallBitmap(filepath);
						} catch (Exception e) {
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					} else if (intent.getExtras() != null) {
						// Without a data URI the picker may return a thumbnail under "data"; then
						// only the preview is set and filepath stays null.
						bitmap = (Bitmap) intent.getExtras().get("data");
					}
				}
				break;
			}
			//开始上传头像
			mDialog = MMAlert.showProgressDlg(mContext, null, "正在上传新头像...", false, true, null);
			// The preview changes at once, before the upload result is known.
			if (bitmap != null) {
				mHeadImg.setImageBitmap(bitmap);
			}
            // The local copy is written on a background thread while the upload reads the file at
            // filepath, not this copy; a null bitmap makes compress throw, and the task catches
            // that.
            new MySavePic().execute(bitmap);
			changePhoto(filepath);
		}
	}
	
	/**
	 * POSTs the token and the file at path to m_update_avatar.php. A null path makes new File
	 * throw before any request, and that throw, like any other raised while building the params,
	 * is caught so the dialog closes and the upload failure toast is shown.
	 */
	private void changePhoto(String path){
		if (!Util.isConnected(mContext)) {
			mDialog.cancel();
			showToast(getResources().getString(R.string.no_connection));
			return;
		}
		try {
			AjaxParams params = new AjaxParams();
			params.put("access_token", Variable.SETTING_USER_TOKEN);
			params.put("avatar", new File(path));
			String url = Util.getUrl("m_update_avatar.php?", null);
			fh.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					mDialog.cancel();
					if (TextUtils.isEmpty(t)) {
						showToast("上传失败");
					} else {
						try {
							if (t.contains("ErrorCode") && t.contains("ErrorText")) {
								JSONObject obj = new JSONObject(t);
								// Unlike the other callbacks, ErrorCode is shown only when
								// non-empty, then ErrorText, and otherwise a generic failure
								// message.
								if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "ErrorCode"))) {
									showToast(JsonUtil.parseJsonBykey(obj, "ErrorCode"));
								} else if (!TextUtils.isEmpty(JsonUtil.parseJsonBykey(obj, "ErrorText"))) {
									showToast(JsonUtil.parseJsonBykey(obj, "ErrorText"));
								} else {
									showToast("上传失败");
								}
							} else {
								SettingBean bean = UserJsonUtil.getSettingList(t).get(0);
								if (bean != null) {
									Variable.SETTING_USER_NAME = bean.getMember_name();
									Variable.SETTING_USER_TOKEN = bean.getAccess_token();
									Variable.SETTING_USER_ID = bean.getMember_id();
									
									fdb.deleteByWhere(SettingBean.class, null);//先删除数据库所有的，再添加新的
									fdb.save(bean);
									showToast("新头像已成功上传到服务器");
								}
								// Refetches the profile with the possibly renewed token so the
								// header shows the server's avatar, and the screen stays open.
								getUserInfo();
							}												
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					mDialog.cancel();
					showToast("上传失败");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mDialog.cancel();
			showToast("上传失败");
		}
	}
	
	/**
	 * 把选中的头像图片保存到本地目录的异步任务类
	 */
	class MySavePic extends AsyncTask<Bitmap, String, String>{
        
		/**
		 * Writes the bitmap as a quality-80 JPEG to fileDir under a timestamp name; its local
		 * filepath shadows the activity field, so the upload path is unaffected, and the returned
		 * status is ignored by onPostExecute.
		 */
		@Override
		protected String doInBackground(Bitmap... params) {
			Bitmap bmp = params[0];
			String filepath = fileDir + "/" + new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA).format(new Date()) + ".jpg";
			File file = new File(filepath);
			try {
				FileOutputStream fout = new FileOutputStream(file.getPath());
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, fout);
				fout.flush();
				fout.close();
				return "处理成功";
			} catch (Exception e) {
				e.printStackTrace();
				return "处理失败";
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
		}
	}
	
	/**
	 * Shows the returned avatar at 60 by 60, or the default icon when the first entry has none;
	 * parse errors are only logged.
	 */
	private void getUserInfo() {
		String url = Util.getUrl("m_member.php?access_token="+encodeParam(Variable.SETTING_USER_TOKEN), null);
				
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t, String strMsg) {
				try {
					SettingBean bean = UserJsonUtil.getSettingList(t).get(0);
					if (bean != null && !TextUtils.isEmpty(bean.getAvatar())) {
						mImageFetcher.loadImage(Util.getImageUrlByWidthHeight(bean.getAvatar(), 60, 60), mHeadImg);
					} else {
						mHeadImg.setImageResource(R.drawable.icon_user_more_2x);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (!Util.isConnected(mContext)) {
					showToast(getResources().getString(R.string.no_connection));
				} else {
					showToast(getResources().getString(R.string.error_connection));
				}
			}
		});
	}
	
	/**
	 * Maps null to an empty string, so a missing token yields "access_token=" rather than the text
	 * "null"; Java always supports UTF-8, so the checked exception is rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	private void changeFile(){
        fileDir = StorageUtils.getPath(MainApplication.getInstance());
        File file = new File(fileDir);
        if(!file.exists()){
            file.mkdirs();
        }
    }
}
