/*
 * Screen for posting a comment on the item whose id arrives in the intent extra "id". Submitting
 * checks connectivity, trims and encodes the text, and sends it with the user token as GET
 * parameters to seekhelp_comment_create.php. A progress dialog stays up until the reply arrives. A
 * reply carrying ErrorText counts as a refusal. Any other non-empty reply counts as success and
 * closes the screen. The window is stretched to the full screen width, and a touch that no child
 * view handles closes it.
 */
package com.zenbefen.android.FM104.interactive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.util.Util;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity2 extends Activity implements View.OnClickListener {

	private TextView navbarCancel, navbarSubmit;
	private EditText commentEditInput;
	private FinalHttp fh;
	private String id;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_plats);

		fh = new FinalHttp();
		// May be null when the extra is absent; it is sent unchanged as the cid parameter.
		id = getIntent().getStringExtra("id");
		
		setLayoutparams();
		
		initView();

	}

	private void initView() {

		navbarCancel = (TextView) findViewById(R.id.navbar_cancel);
		navbarSubmit = (TextView) findViewById(R.id.navbar_submit);
		commentEditInput = (EditText) findViewById(R.id.comment_edit_input);

		navbarCancel.setOnClickListener(this);
		navbarSubmit.setOnClickListener(this);
	}
	
	private void setLayoutparams() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Only the width changes; the height keeps what the theme and layout give.
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		getWindow().setAttributes(p); // 设置生效
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navbar_cancel:
			finish();
			overridePendingTransition(R.anim.slide_null,R.anim.slide_out_top);
			break;
		case R.id.navbar_submit:
			createComment();
			break;
		}
	}

	private void createComment() {
		if (!Util.isConnected(this)) {
			showToast(getString(R.string.no_connection));
			return;
		}

		String content = commentEditInput.getText().toString().trim();
		try {
			// Encoding runs before the empty check; if it throws, the trimmed raw text is sent
			// instead.
			content = Util.enCodeUtf8(content);
		} catch (Exception e) {
		}
		// The text was trimmed, so whitespace-only input is rejected here.
		if ("".equals(content)) {
			showToast("请输入评论内容");
			return;
		}
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在评论,请稍后...");
		// The dialog can't be closed by an outside tap; only the callbacks below dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("cid", id);
			map.put("content", content);
			map.put("access_token",Variable.SETTING_USER_TOKEN);
			String url = Util.getUrl("seekhelp_comment_create.php?", map);
			fh.get(url, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, String strMsg) {
					// The request failed: the screen stays, so the comment can be sent again.
					if (dialog != null) {
						dialog.dismiss();
					}
					showToast("对不起，暂时无法评论");
				}

				@Override
				public void onSuccess(String t) {
					if (TextUtils.isEmpty(t)) {
						try {
							// An empty body is thrown and caught only to reuse onFailure, which
							// dismisses the dialog and shows the failure toast.
							throw new Exception("对不起，暂时无法评论");
						} catch (Exception e) {
							e.printStackTrace();
							onFailure(e, e.getMessage());
							return;
						}
					}
					try {
						JSONObject obj = new JSONObject(t);
						if (obj.has("ErrorText")) {
							String errorText = obj.getString("ErrorText");
							// Example: {"ErrorText":"null","ErrorCode":"5"} throws with message
							// "5"; without an ErrorCode the message stays "null".
							if (TextUtils.isEmpty(errorText)
									|| errorText.equals("null")) {
								if (obj.has("ErrorCode"))
									errorText = obj.getString("ErrorCode");
							}
							throw new Exception(errorText);
						}
					} catch (JSONException e) {
						// A body that is not a JSON object lands here and then falls through to
						// the success steps below.
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						// The server refused the comment: its error is shown and the screen stays.
						if (dialog != null) {
							dialog.dismiss();
						}
						showToast(e.getMessage());
						return;
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					// The input is cleared before finish, and the success toast uses the
					// application context, so it outlives the activity.
					commentEditInput.setText("");
					showToast("评论成功");
					InputSoH();
					finish();
				}
			});

		} catch (Exception e) {
		}
	}

	private void InputSoH() {
	}

	protected void showToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is reached only for touches no child view consumed, and it closes the screen
		// without posting.
		finish();
		return true;
	}
}
