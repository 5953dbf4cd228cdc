/*
 * Shows the user's own submissions in a pull-to-refresh list and sends a new submission to an
 * upload service. The list loads cache-first: getDataFromDB uses the stored response for the list
 * URL if it looks like JSON, otherwise getDataFromNet fetches it, saves it and rebuilds the
 * adapter. getMoreDataFromNet appends the next page, using the adapter's item count as the offset.
 * Submitting goes through a login check, a phone-number dialog and onSubmitAction, which starts
 * UploadService. The broadcast receiver then clears the isLoading flag and the progress dialog
 * when the upload completes or fails.
 */
package com.zenbefen.android.FM104.interactive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.fragment.MediaFragment;
import com.zenbefen.android.FM104.more.LoginActivity;
import com.zenbefen.android.FM104.util.Action;
import com.zenbefen.android.FM104.util.CheckUtil;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.util.Util;
import com.zenbefen.android.widget.xlistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class SubmitFragmnt extends MediaFragment implements XListView.IXListViewListener {
	private XListView listView;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Set true in onSubmitAction and reset only by the receiver on complete or error, so the
	 * submit button is ignored while an upload is pending.
	 */
	private boolean isLoading = false;
	private InputMethodManager imm;
	private LinearLayout no_data_layout,request_layout;
	private ImageView rightView;
	private LinearLayout mEmptyLayout;
	/**
	 * Null until the first page is shown; getMoreDataFromNet falls back to a first-page load while
	 * it is null, and otherwise uses its count as the paging offset.
	 */
	private InteractiveAdapter adapter;
	
	/**
	 * Progress dialog shown for the running upload; the receiver dismisses it, so it must be kept
	 * in a field rather than a local.
	 */
	private ProgressDialog dialog;
	private String tel;

	public SubmitFragmnt() {
		super();
	}

	public SubmitFragmnt(String module_id) {
		super(module_id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base call runs first and the content view is inflated before any find or init call,
		// since every later helper looks up views inside mContentView.
		super.onCreateView(inflater, container, savedInstanceState);
		mInflater = inflater;
		mContext = getActivity() ;
		mContentView = inflater.inflate(R.layout.submit, null);
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
		initFooter();
		initHeader();
		setFooterListener();
		
		initViews();
		// setListener must follow initViews: it attaches a click listener to no_data_layout, which
		// is only assigned in initViews.
		setListener();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenbefen.android.fm104.SUBMIT_UPLOAD_START");
		filter.addAction("com.zenbefen.android.fm104.SUBMIT_UPLOAD_PROGRESS");
		filter.addAction("com.zenbefen.android.fm104.SUBMIT_UPLOAD_COMPLETE");
		filter.addAction("com.zenbefen.android.fm104.SUBMIT_UPLOAD_ERROR");
		// Registered on the activity context here and unregistered in onDestroy; the two must stay
		// paired or the receiver leaks or unregistering throws.
		mContext.registerReceiver(mReceiver, filter);
		
		return mContentView;
	}

	private void initHeader() {
		RelativeLayout header = (RelativeLayout) mContentView
				.findViewById(R.id.header_layout);
		header.setBackgroundColor(getResources().getColor(R.color.text_blue));

		ImageView backBtn = (ImageView) header
				.findViewById(R.id.header_left_btn);
		backBtn.setBackgroundResource(R.drawable.head_back_green_selector);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.button_return_2x);

		TextView headTextView = (TextView) mContentView
				.findViewById(R.id.header_title);
		headTextView.setText(R.string.my_submit);

		rightView = (ImageView) mContentView.findViewById(R.id.header_right_btn);
		rightView.setBackgroundResource(R.drawable.head_back_submit_selector);

		// Giving focus to the left button keeps mEditText from starting focused, which would
		// otherwise fire its focus listener and show the login alert as soon as the screen opens.
		mLeftBtn.setFocusable(true);
		mLeftBtn.setFocusableInTouchMode(true);
		mLeftBtn.requestFocus();
		rightView.setVisibility(View.GONE);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@Override
	public void goBack() {
		// overridePendingTransition is called right after finish so the slide animation applies to
		// this exit.
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	private void initViews() {
		listView = (XListView)mContentView.findViewById(R.id.listView);
		listView.setXListViewListener(this);
		// The refresh spinner is shown only when online; offline, getDataFromDB shows the no-data
		// layout instead.
		if (Util.isConnected(getActivity())) {
			listView.showRefreshProgress();
		}
		no_data_layout = (LinearLayout) mContentView
				.findViewById(R.id.no_data_layout);
		request_layout = (LinearLayout) mContentView
				.findViewById(R.id.request_layout);
		mEmptyLayout = (LinearLayout)mContentView.findViewById(R.id.empty_layout);
		getDataFromDB();
	}
	
	/**
	 * Tries the cached response stored under the list URL first and reaches the network only when
	 * there is no cache or the cached text has no '{'.
	 */
	private void getDataFromDB(){
		request_layout.setVisibility(View.VISIBLE);
		//如果数据库有数据的话，这里只用加载数据库
		String url = Util.getUrl("contribute_show.php?", null);
		DBListBean bean = (DBListBean) Util.find(fdb, DBListBean.class, url);
		if(bean == null){
			if(!Util.isConnected(mContext)){
				//数据库为空且没有网络
				request_layout.setVisibility(View.GONE);
				no_data_layout.setVisibility(View.VISIBLE);
				showToast(getResources().getString(R.string.no_connection));
			}else {
				//数据库为空，网络有连接
				getDataFromNet();
			}
		}else {
			//数据库有数据
			listView.setRefreshTime(bean.getSave_time());
			AsyncHandleData handler = new AsyncHandleData();
			request_layout.setVisibility(View.GONE);
			// A cached body counts as usable only if it is non-empty and contains '{'; for example
			// an empty string or "[]" fails and triggers a network load.
			if(!TextUtils.isEmpty(bean.getData()) && bean.getData().contains("{")){
				handler.setOnCompleteListener(new AsyncHandleData.CompleteCallback() {
					@Override
					public void onComplete(ArrayList<Serializable> data_list) {
						delayStopRefreshAndLoadMore();
						if (data_list != null && data_list.size() > 0) {
							adapter = new InteractiveAdapter(
									mContext, data_list,mImageFetcher);
							listView.setAdapter(adapter);
							// Fewer than 10 items means the last page was reached, e.g. 7 items
							// disables load-more; this path never re-enables it for 10 or more.
							if (data_list.size() < 10) {
								listView.setPullLoadEnable(false);
							} 
						} 
					}
				});
				handler.handleData(bean.getData());
			}else {
				//缓存数据无效，从网络加载
				getDataFromNet();
			}
		}
	}
	
	/**
	 * Replaces the whole list, so it serves the first load, pull-to-refresh and the retry path;
	 * the offline branch still stops any running refresh indicator.
	 */
	private void getDataFromNet(){
		if(!Util.isConnected(mContext)){
			delayStopRefreshAndLoadMore();
			request_layout.setVisibility(View.GONE);
			showToast(getResources().getString(R.string.no_connection));
			return;
		}
		String url = Util.getUrl("contribute_show.php?", null);
		fh.get(url,new AjaxCallBack<String>() {
					@Override
					public void onSuccess(final String t) {
						request_layout.setVisibility(View.GONE);
						mEmptyLayout.setVisibility(View.GONE);
						no_data_layout.setVisibility(View.GONE);
						if(!TextUtils.isEmpty(t) && t.contains("{")){
							// Saved under the same URL key that getDataFromDB reads, so the next
							// open shows this response without a network call.
							Util.save(fdb, DBListBean.class, t, url);
							delayStopRefreshAndLoadMore();
							AsyncHandleData handler = new AsyncHandleData();
							handler.setOnCompleteListener(new AsyncHandleData.CompleteCallback() {
								@Override
								public void onComplete(ArrayList<Serializable> data_list) {
									if (data_list != null && data_list.size() > 0) {
										adapter = new InteractiveAdapter(
												mContext, data_list,mImageFetcher);
										listView.setAdapter(adapter);
										// Stored as a millisecond string, matching the string form
										// used for the cached save time.
										listView.setRefreshTime(System
												.currentTimeMillis() + "");
										// Exactly 10 items keeps load-more on (another page may
										// exist); 9 turns it off.
										if (data_list.size() < 10) {
											listView.setPullLoadEnable(false);
										} else {
											listView.setPullLoadEnable(true);
										}
									} else {
										// A body that parses to no items shows the empty layout
										// rather than an empty list.
										mEmptyLayout.setVisibility(View.VISIBLE);
									}
								}
							});
							handler.handleData(t);
						}else {
							// A non-empty body without '{' is treated like an empty result.
							delayStopRefreshAndLoadMore();
							mEmptyLayout.setVisibility(View.VISIBLE);
						}
					}

					// Only an offline state is reported; other failures just stop the indicators and
					// the loading layout.
					public void onFailure(Throwable t, String strMsg) {
						delayStopRefreshAndLoadMore();
						request_layout.setVisibility(View.GONE);
						if(!Util.isConnected(mContext)){
							showToast(getResources().getString(R.string.no_connection));
						}
					}
				});
	}
	
	/**
	 * Appends the next page; when offline it shows the no-data layout so the user can tap to
	 * retry.
	 */
	private void getMoreDataFromNet(){
		if(!Util.isConnected(mContext)){
			delayStopRefreshAndLoadMore();
			request_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.VISIBLE);
			showToast(getResources().getString(R.string.no_connection));
			return;
		}else {
			// With no list shown yet, the first page is what comes next.
			if (adapter == null) {
				getDataFromNet();
				return;
			}
			// The offset is the number of items already shown; with 20 items loaded the request
			// asks for offset=20.
			String url = Util.getUrl("contribute_show.php?offset="+adapter.getCount(),null);
			fh.get(url, new AjaxCallBack<String>() {
				
				@Override
				public void onSuccess(String t) {
					delayStopRefreshAndLoadMore();
					no_data_layout.setVisibility(View.GONE);
					AsyncHandleData handler = new AsyncHandleData();
					handler.setOnCompleteListener(new AsyncHandleData.CompleteCallback() {
								@Override
								public void onComplete(
										ArrayList<Serializable> data_list) {
									if (data_list != null
											&& data_list.size() > 0) {
										// Appends instead of replacing so scroll position and
										// earlier pages remain.
										adapter.addList(data_list);
										adapter.notifyDataSetChanged();
										// A short page ends paging, e.g. 4 new items disables
										// load-more; an empty page leaves the flag unchanged.
										if (data_list.size() < 10) {
											listView.setPullLoadEnable(false);
										}
									}
								}
							});
					handler.handleData(t);
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					delayStopRefreshAndLoadMore();
					if (!Util.isConnected(mContext)) {
						showToast(getResources().getString(
								R.string.no_connection));
					}
				}
			});
		}
	}
	
	
	private void setListener() {
		mRightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Order of checks: login token, connectivity, a pending upload, then non-empty
			    // text; only when all pass does the phone dialog open.
			    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
		            showAlert();
		        } else {
		        	if(!Util.isConnected(mContext)){
		        		showToast(getResources().getString(R.string.no_connection));
		        		return;
		        	}
		        	if(isLoading){
		        		return;
		        	}
		        	String edit = mEditText.getText().toString();
		        	if(Util.isEmpty(edit)){
		        		showToast("请输入求助内容！");
		        		return;
		        	}
		        	showDialog();
		         }
			}
		});
		// Tapping the no-data layout hides it and reruns the cache-first load.
		no_data_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				no_data_layout.setVisibility(View.GONE);
				getDataFromDB();
			}
		});
		
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                // Gaining focus without a login token prompts the user to log in before typing.
                if(arg1){
                    //获取焦点
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        showAlert();
                    }
                }
            }
        });
	}
	
	private void showAlert(){
	    // Custom login prompt sized to 80% of Variable.WIDTH; for a width of 720 the dialog is 576
	    // pixels wide.
	    final Dialog dialog = new Dialog(mContext, R.style.dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.alert,
                null);
        Button okBtn = (Button) view.findViewById(R.id.alert_login);
        Button cancleBtn = (Button) view.findViewById(R.id.alert_cancle);
        
        okBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext,LoginActivity.class);
                // The "submit" flag goes to LoginActivity as the "flag" extra.
                intent.putExtra("flag", "submit");
                mContext.startActivity(intent);
                dialog.cancel();
            }
        });
        
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        }); 

        // Outside taps do not close it, so the user must pick login or cancel.
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (int) (Variable.WIDTH * 0.8),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.setContentView(view, layoutParams);
        dialog.show();
	}
	
	private void showDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        
        View view = LayoutInflater.from(mContext).inflate(R.layout.input_tel, null);
        final EditText et = (EditText) view.findViewById(R.id.input_tel_et);
        // Prefills the stored mobile number and puts the cursor at its end.
        if(!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)){
        	et.setText(Variable.SETTING_USER_MOBILE);
        	et.setSelection(Variable.SETTING_USER_MOBILE.length());
        }
        
        dialog.setView(view).setTitle("请输入电话号码").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entered number is kept in tel; only a number that passes isMobileNO starts
                // the upload, otherwise a toast is shown and nothing is sent.
                tel = et.getText().toString();
                if(isMobileNO(tel)){
                	onSubmitAction();
                }else {
                	showToast("请输入正确的电话号码");
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }
	
	/**
	 * Empty input is rejected; otherwise the number passes if either CheckUtil.checkPHONE or
	 * CheckUtil.checkTEL accepts it.
	 */
	private boolean isMobileNO(String mobiles){
	    if(TextUtils.isEmpty(mobiles)){
	        return false;
	    }
	    if(CheckUtil.checkPHONE(mobiles) || CheckUtil.checkTEL(mobiles)){
	        return true;
	    }
		return false;
	}
	
	/**
	 * Hands the upload to UploadService through a Bundle under the "REQUEST" key; the result
	 * arrives later as a broadcast to mReceiver, not as a return value.
	 */
	private void onSubmitAction(){
		String edit = mEditText.getText().toString();
	    dialog = new ProgressDialog(mContext);
		dialog.setMessage("正在发送报料...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Set before the service starts so a second tap cannot queue a duplicate upload.
		isLoading = true;
		// The access token goes in the query string, so submitting needs a logged-in user, which
		// setListener checks first.
		String url = Util.getUrl("contribute.php?access_token="+Variable.SETTING_USER_TOKEN,null);
		
		Intent intent = new Intent(mContext, UploadService.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("pathOfVideo", getVideo_path());
		bundle.putString("pathOfAudio", getAudioPath());
		// Holds at most one photo path and is sent as an empty list when there is no photo.
		ArrayList<String>photo_list = new ArrayList<String>();
		if (!TextUtils.isEmpty(getPhoto_path())) {
			photo_list.add(getPhoto_path());
		}
		bundle.putStringArrayList("pathOfPhotos", photo_list);
		bundle.putString("edit", edit);
		// Missing coordinates are sent as empty strings rather than null.
		bundle.putString("lat", TextUtils.isEmpty(getLatitude()) ? "" : getLatitude());
		bundle.putString("lon", TextUtils.isEmpty(getLongitude()) ? "" : getLongitude());

		intent.putExtra("REQUEST", bundle);
		mContext.startService(intent);
		
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Start and progress actions are registered too, but only the complete and error cases
			// do anything; any other code leaves the switch with no effect.
			int action = Action.getCode(intent.getAction());
			Bundle response = intent.getBundleExtra("RESPONSE");
			switch (action) {
			// 上传完成
			case Action.Code.SUBMIT_UPLOAD_COMPLETE:
				if (dialog != null) {
					dialog.dismiss();
				}
				showToast("发送成功");
				isLoading = false;
				// clear() runs only after a successful upload, so a failed one keeps what the user
				// entered for a retry.
				clear();
				break;
			// 上传失败
			case Action.Code.SUBMIT_UPLOAD_ERROR:
				if (dialog != null) {
					dialog.dismiss();
				}
				showToast("发送失败");
				isLoading = false;
				break;
			}
			
		}
	};

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration in onCreateView.
		mContext.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the first page from the network and skips the cache.
		getDataFromNet();
	}

	@Override
	public void onLoadMore() {
		// Load-more needs an adapter; without one getMoreDataFromNet loads the first page.
		getMoreDataFromNet();
	}

	private void delayStopRefreshAndLoadMore() {
		// The Handler is tied to the calling thread's looper; callers run on the UI thread, so the
		// delayed stop reaches the list view there.
		new Handler() {

			@Override
			public void handleMessage(Message msg) {
				stopRefreshAndLoadMore();
			}

		}.sendEmptyMessageDelayed(0, 200);
	}

	/**
	 * Stops both indicators, since callers do not track whether a refresh or a load-more started
	 * the request.
	 */
	private void stopRefreshAndLoadMore() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}
}
