/*
 * Hosts a footer where a user types text or records audio and attaches a photo, a video, an audio
 * file or a location, then exposes the chosen paths and coordinates through getters. onCreate
 * prepares the media folder, initFooter must then bind the footer views from mContentView, and
 * setFooterListener wires them; both dereference views, so they must run in that order. Picker and
 * camera results come back through onActivityResult, which resolves a file path and flips the
 * matching *_is_add flag and icon. Each attachment button reads that flag to choose between a
 * delete dialog and a new pick, and clear resets the text, audio, video and photo state.
 */
package com.zenbefen.android.FM104.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenbefen.android.FM104.component.RecordButton;
import com.zenbefen.android.FM104.util.HandlerImage;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseFragment;
import com.zenbefen.android.library.basehz.component.CustomDialog;
import com.zenbefen.android.library.basehz.component.CustomToast;
import com.zenbefen.android.library.basehz.util.CurrentLocationListener;
import com.zenbefen.android.library.basehz.util.LocationUtil;
import com.zenbefen.android.widget.uikit.MMAlert;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaFragment extends BaseFragment {
	/**
	 * Request codes that onActivityResult switches on to tell which launcher returned; the values
	 * only need to differ from each other.
	 */
	private static final int IMAGE_CAPTURE_CODE = 12;
	private static final int IMAGE_CODE = 23;
	private static final int RECORD_CODE = 34;
	private static final int VIDEO_CAPTURE_CODE = 45;
	private static final int VIDEO_CODE = 56;

	// 输入法管理
	protected InputMethodManager imm;
	/**
	 * Each query in onActivityResult stores its cursor here, after the previous one is closed.
	 */
	private Cursor cursor; // 图片、音频、视频指针

	// 布局相关
	private boolean flag = true;
	private boolean show = false;
	/**
	 * Each *_is_add flag decides what its button does on click: true opens the delete
	 * confirmation, false starts a new pick. They become true only when a non-empty path or a
	 * location has been stored.
	 */
	private boolean photo_is_add = false;
	private boolean video_is_add = false;
	private boolean location_is_add = false;
	private boolean audio_is_add = false;

	// 附件相关
	protected ImageView mPhotoAdd, mVideoAdd, mLocationAdd, mAudioAdd;
	/**
	 * An empty string means no attachment of that kind; the getters return these fields as they
	 * stand.
	 */
	private String photo_path = "", video_path = "", audio_path = "";

	/**
	 * Set just before the camera is launched and read back when IMAGE_CAPTURE_CODE returns,
	 * because the camera writes to this file rather than returning it in the intent.
	 */
	private String imgPath = ""; // 拍照的图片路径
	/**
	 * dirPath and dir are set only when external storage is mounted; otherwise they stay "" and
	 * null.
	 */
	private String dirPath = ""; // 文件夹路径
	private File dir; // 要保存到的文件夹
	/**
	 * Filled by the location callbacks and cleared by the location delete dialog; the values are
	 * kept as strings, as the listener delivers them.
	 */
	private String latitude = "", longitude = "";

	// 动画相关
	private Animation anim_bottom_in, anim_bottom_out;

	/* Footer */
	protected ImageView mLeftBtn;
	protected EditText mEditText;
	protected RecordButton mRecordBtn;
	protected Button mRightBtn;
	protected LinearLayout mBottomLayout, mEditLayout;
	protected LinearLayout mPhotoBtn, mVideoBtn, mLocationBtn, mAudioBtn;
	protected ImageView mPhotoImg, mVideoImg, mLocationImg, mAudioImg;
	protected LinearLayout footer;

	public MediaFragment() {
	}

	public MediaFragment(String module_id) {
		super(module_id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The input method manager and the two animations are loaded once here so the footer
		// listeners can reuse them.
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 输入法布局动画
		anim_bottom_in = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bottom_in);
		anim_bottom_out = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bottom_out);

		// 检测sdcard
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 图片保存路径
			dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jnzs/media/";
			// dirPath keeps a trailing slash while dir is a File for the same folder; mkdirs
			// creates any missing parent folders too.
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/jnzs/media/");
			if (!dir.exists()) {
				// 如果文件夹不存在,则创建文件夹
				dir.mkdirs();
			}
		}
	}

	/* Footer */
	protected void initFooter() {
		// Every footer view is looked up inside the footer layout, so mContentView must already be
		// inflated when this runs.
		footer = (LinearLayout) mContentView.findViewById(R.id.footer);

		mLeftBtn = (ImageView) footer.findViewById(R.id.footer_left_btn);
		mRightBtn = (Button) footer.findViewById(R.id.footer_right_btn);
		mRecordBtn = (RecordButton) footer.findViewById(R.id.footer_record_btn);
		mEditText = (EditText) footer.findViewById(R.id.footer_edit);

		mEditLayout = (LinearLayout) footer.findViewById(R.id.edit_layout);
		mBottomLayout = (LinearLayout) footer.findViewById(R.id.footer_bottom_layout);

		mPhotoBtn = (LinearLayout) footer.findViewById(R.id.photo_btn);
		mVideoBtn = (LinearLayout) footer.findViewById(R.id.video_btn);
		mLocationBtn = (LinearLayout) footer.findViewById(R.id.location_btn);
		mAudioBtn = (LinearLayout) footer.findViewById(R.id.audio_btn);

		mPhotoImg = (ImageView) footer.findViewById(R.id.photo_icon);
		mVideoImg = (ImageView) footer.findViewById(R.id.video_icon);
		mLocationImg = (ImageView) footer.findViewById(R.id.location_icon);
		mAudioImg = (ImageView) footer.findViewById(R.id.audio_icon);

		mPhotoAdd = (ImageView) footer.findViewById(R.id.photo_added);
		mVideoAdd = (ImageView) footer.findViewById(R.id.video_added);
		mLocationAdd = (ImageView) footer.findViewById(R.id.location_added);
		mAudioAdd = (ImageView) footer.findViewById(R.id.audio_added);

		// The recording file name is taken from currentTimeMillis once, when initFooter runs; with
		// no mounted storage the record button gets no path here.
		if (dir != null) {
			// 设置录音按钮的保存路径
			mRecordBtn.setSavePath(dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".amr");
		}
	}

	/**
	 * Installs every footer click handler; it reads the views that initFooter binds, so it must be
	 * called after initFooter.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void setFooterListener() {
		// 录音输入切换
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag true means the text box is showing: one click swaps to the record button
				// and hides the keyboard, the next swaps back and asks the keyboard to show.
				if (flag) { // 录音
					mEditLayout.setVisibility(View.GONE);
					mRecordBtn.setVisibility(View.VISIBLE);
					mLeftBtn.setImageResource(R.drawable.button_input_2x);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(mLeftBtn.getWindowToken(), 0);
					}
					flag = false;
				} else { // 键盘
					mRecordBtn.setVisibility(View.GONE);
					mEditLayout.setVisibility(View.VISIBLE);
					mLeftBtn.setImageResource(R.drawable.button_recording_2x);
					// 显示键盘
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
					flag = true;
				}
			}
		});
		// 录音结束监听
		mRecordBtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath) {
				audio_path = audioPath;
				mAudioImg.setImageResource(R.drawable.icon_sound_added_2x);
				mAudioAdd.setVisibility(View.VISIBLE);
				audio_is_add = true;
			}
		});
		// 录音长按点击监听
		mRecordBtn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press only recolours the record button; returning true consumes the event
				// so no ordinary click follows it.
				mRecordBtn.setBackgroundColor(0xff38c29a);
				return true;
			}
		});
		// 照片
		mPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a photo already attached, the click offers removal; confirming resets the
				// path, the icon and the flag, while cancelling leaves them unchanged.
				if (photo_is_add) {
					// 弹出是否删除提示
					CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setTitle(R.string.exit_tip);
					builder.setMessage("确定要删除已选择的相片吗？");
					builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							photo_path = "";
							mPhotoImg.setImageResource(R.drawable.icon_photo_2x);
							mPhotoAdd.setVisibility(View.INVISIBLE);
							photo_is_add = false;
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {

					// The chooser answers with an item index: 0 launches the camera and 1 opens a
					// content picker for images.
					MMAlert.showAlert(getActivity(), getString(R.string.select_photo), getResources().getStringArray(R.array.select_img_item), null,
							new MMAlert.OnAlertSelectId() {

								@Override
								public void onClick(int whichButton) {
									switch (whichButton) {
									case 0:
										try {
											Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
											// The name is a 15-character timestamp, 8 date digits,
											// an underscore and 6 time digits, with ".jpg"
											// appended, so each capture in a different second gets
											// its own file.
											imgPath = dir.getAbsolutePath() + "/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
											// Passing EXTRA_OUTPUT makes the camera save to
											// imgPath, which is why the result handler uses
											// imgPath and not the returned intent.
											openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
											startActivityForResult(openCameraIntent, IMAGE_CAPTURE_CODE);
										} catch (Exception e) {
											Toast.makeText(getActivity(), "该设备没有相机", 1000).show();
										}
										break;
									case 1:
										Intent intent = new Intent();
										// 使用非MediaStore方式打开
										intent.setAction(Intent.ACTION_GET_CONTENT);
										intent.setType("image/*");
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivityForResult(intent, IMAGE_CODE);
										break;
									}
								}
							});
				}
			}
		});

		// 视频
		mVideoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (video_is_add) {
					// 弹出是否删除提示
					CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setTitle(R.string.exit_tip);
					builder.setMessage("确定要删除已选择的视频吗？");
					builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							video_path = "";
							mVideoImg.setImageResource(R.drawable.icon_video_2x);
							mVideoAdd.setVisibility(View.INVISIBLE);
							video_is_add = false;
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					
					// The toast only informs; the chooser still opens and a picked video is stored
					// alongside the existing audio path.
					if (!TextUtils.isEmpty(audio_path)) {
						Toast.makeText(mContext, "只能上传音频或视频其中一种附件", Toast.LENGTH_SHORT).show();	
                    } 
					MMAlert.showAlert(getActivity(), getString(R.string.select_video), getResources().getStringArray(R.array.select_img_item), null,
							new MMAlert.OnAlertSelectId() {
								@Override
								public void onClick(int whichButton) {
									switch (whichButton) {
									case 0:
										try {
											Intent getVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
											// A value of 1 asks the MediaStore camera for high
											// quality; 0 would ask for low.
											getVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
											startActivityForResult(getVideo, VIDEO_CAPTURE_CODE);
										} catch (Exception e) {
											Toast.makeText(getActivity(), "该设备没有相机", 1000).show();
										}
										break;
									case 1:
										Intent intent = new Intent();
										// 使用非MediaStore方式打开
										intent.setAction(Intent.ACTION_GET_CONTENT);
										intent.setType("video/*");
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivityForResult(intent, VIDEO_CODE);
										break;
									}
								}
							});
				}
			}
		});

		// 地址
		mLocationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (location_is_add) {
					// 弹出是否删除提示
					CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setTitle(R.string.exit_tip);
					builder.setMessage("确定要删除地址信息吗？");
					builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							latitude = "";
							longitude = "";
							mLocationImg.setImageResource(R.drawable.icon_location_2x);
							mLocationAdd.setVisibility(View.INVISIBLE);
							location_is_add = false;
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					// The progress dialog is dismissed in both the success and the failure
					// callback, so neither path leaves it on screen.
					final Dialog dialog = ProgressDialog.show(mContext, null, "正在定位,请稍后...");
					LocationUtil.getLocation(mContext, false, new CurrentLocationListener() {

						@Override
						public void onReceiveLocationSuccess(String latitude, String lontitude) {
							System.out.println("onReceiveLocationSuccess");
							dialog.dismiss();
							// An empty longitude counts as failure, leaving the stored coordinates
							// and the attached flag untouched.
							if (TextUtils.isEmpty(lontitude)) {
								showToast("定位失败");
							} else {
								showToast("定位成功");
								// 经纬度
								Variable.mLON=longitude = lontitude;
								// The callback's latitude parameter shadows the field, so
								// MediaFragment.this is needed to reach the field.
								Variable.mLAT=MediaFragment.this.latitude = latitude;
								mLocationImg.setImageResource(R.drawable.icon_location_added_2x);
								mLocationAdd.setVisibility(View.VISIBLE);
								location_is_add = true;
							}
						}

						@Override
						public void onReceiveLocationFail() {
							System.out.println("onReceiveLocationFail");
							dialog.dismiss();
							// 定位失败时使用默认经纬度
							latitude = "31.50519943237305";
							longitude = "120.33399963378906";
							Variable.mLON=longitude ;
							Variable.mLAT=latitude ;
							showToast("定位失败");
						}
					});
				}
			}
		});
		// 音频
		mAudioBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (audio_is_add) {
					// 弹出是否删除提示
					CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setTitle(R.string.exit_tip);
					builder.setMessage("确定要删除已选择的音频吗？");
					builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							audio_path = "";
							mAudioImg.setImageResource(R.drawable.icon_sound_2x);
							mAudioAdd.setVisibility(View.INVISIBLE);
							audio_is_add = false;
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					
					// As with the video button, this toast does not stop the picker from opening.
					if (!TextUtils.isEmpty(video_path)) {
						Toast.makeText(mContext, "只能上传音频或视频其中一种附件", Toast.LENGTH_SHORT).show();	
                    } 
					// The chooser has a single entry, so index 0 is the only case handled.
					MMAlert.showAlert(getActivity(), getString(R.string.select_audio), new String[] { "媒体库选择" }, null, new MMAlert.OnAlertSelectId() {

						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							case 0:
								Intent intent = new Intent();
								// 使用非MediaStore方式打开
								intent.setAction(Intent.ACTION_GET_CONTENT);
								// The picker is asked for one specific audio MIME type, not for
								// audio of any kind.
								intent.setType("audio/3ga");
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(intent, RECORD_CODE);
								break;
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Resolves the path of whatever the launched activity returned and marks that attachment
		// as added.
		ContentResolver cr = getActivity().getContentResolver();
		// The cursor from an earlier result is closed first, since each query below replaces the
		// field.
		if (cursor != null) {
			cursor.close();
		}
		// Results other than RESULT_OK, such as a cancelled picker, skip the switch and leave all
		// paths as they were.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case VIDEO_CAPTURE_CODE: // 相机视频返回
				if (data != null) {
					String[] proj = new String[] { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA };
					Uri videoUri = data.getData();
					// The returned content URI is queried for its DATA column, which holds the
					// file path on the device.
					cursor = cr.query(videoUri, proj, // Which columns to return
							null, // WHERE clause; which rows to return (all rows)
							null, // WHERE clause selection arguments (none)
							null); // Order-by clause (ascending by name)
					// A provider may answer no cursor, no row or no file path column.
					if (cursor != null && cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndex(proj[1]);
						// A missing column gives index -1, which maps to an empty path instead of
						// a read that would throw.
						video_path = column_index == -1 ? "" : cursor.getString(column_index);
					}
				}
				Log.d("fm104", "video_path = " + video_path);
				// If data was null or the query found nothing, video_path keeps its earlier value,
				// so the indicator reflects whatever path is stored.
				if (!TextUtils.isEmpty(video_path)) {
					mVideoImg.setImageResource(R.drawable.icon_video_added_2x);
					mVideoAdd.setVisibility(View.VISIBLE);
					video_is_add = true;
				}
				break;
			case VIDEO_CODE: // 视频返回
				if (data != null) {
					String[] proj = new String[] { MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA };
					cursor = cr.query(data.getData(), proj, null, null, null);
					// A provider may answer no cursor, no row or no file path column.
					if (cursor != null && cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndex(proj[1]);
						video_path = column_index == -1 ? "" : cursor.getString(column_index);
					}
				}
				Log.d("fm104", "video_path = " + video_path);
				if (!TextUtils.isEmpty(video_path)) {
					mVideoImg.setImageResource(R.drawable.icon_video_added_2x);
					mVideoAdd.setVisibility(View.VISIBLE);
					video_is_add = true;
				}
				break;
			case IMAGE_CAPTURE_CODE: // 相机图片返回
				// The camera already wrote the full image to imgPath; the bitmap built from it is
				// handed to MySavePic, which writes a new file and replaces photo_path.
				photo_path = imgPath;
				Bitmap smallBitmap = HandlerImage.getSmallBitmap(photo_path);
				// 保存处理过的 图片
				new MySavePic().execute(smallBitmap);
				break;
			case IMAGE_CODE: // 图片返回
				// Unlike the other cases, a null URI inside the intent is also rejected before
				// querying.
				if (data != null && data.getData() != null) {
					Uri uri = data.getData();
					String[] proj = new String[] { MediaStore.Images.ImageColumns.DATA };
					cursor = cr.query(uri, proj, null, null, null);
					// A provider may answer no cursor, no row or no file path column.
					if (cursor != null && cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndex(proj[0]);
						photo_path = column_index == -1 ? "" : cursor.getString(column_index);
					}
				}
				Log.d("fm104", "photo_path = " + photo_path);
				if (!TextUtils.isEmpty(photo_path)) {
					mPhotoImg.setImageResource(R.drawable.icon_photo_added_2x);
					mPhotoAdd.setVisibility(View.VISIBLE);
					photo_is_add = true;
				}
				break;
			case RECORD_CODE: // 音频返回
				if (data != null) {
					Uri uri = data.getData();
					String[] proj = new String[] { MediaStore.Audio.Media.DATA };
					cursor = cr.query(uri, proj, null, null, null);
					// A provider may answer no cursor, no row or no file path column.
					if (cursor != null && cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndex(proj[0]);
						audio_path = column_index == -1 ? "" : cursor.getString(column_index);
					}
				}
				Log.d("fm104", "audio_path = " + audio_path);
				if (!TextUtils.isEmpty(audio_path)) {
					mAudioImg.setImageResource(R.drawable.icon_sound_added_2x);
					mAudioAdd.setVisibility(View.VISIBLE);
					audio_is_add = true;
				}
				break;
			default:
				break;
			}
		}
		// The superclass sees every result, including ones this method ignored.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 保存照后进行处理
	class MySavePic extends AsyncTask<Bitmap, String, String> {

		/**
		 * Compresses the bitmap passed to execute into a new JPEG in the media folder, then turns
		 * on the photo indicator if a path remains.
		 */
		Bitmap bitmap = null;

		@Override
		protected String doInBackground(Bitmap... params) {
			// Only the first bitmap argument is used.
			bitmap = params[0];
			// The name is a 14-digit timestamp with ".jpg"; it overwrites photo_path, so the
			// attached photo becomes this processed copy rather than the camera file.
			photo_path = dirPath + "/" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
			File file = new File(photo_path);
			try {
				FileOutputStream fos = new FileOutputStream(file.getPath());
				// JPEG at quality 80 out of 100 trades some detail for a smaller file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();
				return "处理成功";

			} catch (Exception e) {
				e.printStackTrace();
				// Nothing was written, so no photo is attached.
				photo_path = "";
				return "处理失败";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, so it can show the success or failure text and update the
			// photo views.
			CustomToast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
			if (!TextUtils.isEmpty(photo_path)) {
				mPhotoImg.setImageResource(R.drawable.icon_photo_added_2x);
				mPhotoAdd.setVisibility(View.VISIBLE);
				photo_is_add = true;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Closes the last query cursor, since onActivityResult only closes the previous one when a
		// new result arrives.
		if (cursor != null) { // 查询音频、视频、图片是用到的
			cursor.close();
		}
		super.onDestroy();
	}

	/**
	 * 获取录音保存的路径
	 */
	public String getAudioPath() {
		return audio_path;
	}

	/**
	 * 获取图片的保存路径
	 */
	public String getPhoto_path() {
		return photo_path;
	}

	/**
	 * 获取视频的保存路径
	 */
	public String getVideo_path() {
		return video_path;
	}

	/**
	 * 页面数据清空
	 */
	public void clear() {
		// Resets the text box and the audio, video and photo attachments; latitude, longitude and
		// the location icon keep their current values even though location_is_add becomes false.
		mEditText.setText("");
		show = false;
		location_is_add = false;

		/* 音频 */
		audio_path = "";
		mAudioImg.setImageResource(R.drawable.icon_sound_2x);
		mAudioAdd.setVisibility(View.INVISIBLE);
		audio_is_add = false;

		/* 视频 */
		video_path = "";
		mVideoImg.setImageResource(R.drawable.icon_video_2x);
		mVideoAdd.setVisibility(View.INVISIBLE);
		video_is_add = false;

		/* 照片 */
		photo_path = "";
		mPhotoImg.setImageResource(R.drawable.icon_photo_2x);
		mPhotoAdd.setVisibility(View.INVISIBLE);
		photo_is_add = false;
	}

	/**
	 * 获取纬度
	 */
	public String getLatitude() {
		return latitude;
	}

	/**
	 * 获取经度
	 */
	public String getLongitude() {
		return longitude;
	}
	public void goBack() {
		// overridePendingTransition is called right after finish so the closing screen uses the
		// slide animations instead of the default.
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		
	}
}
