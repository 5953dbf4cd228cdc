/*
 * Sets up a screen that hosts one content fragment at a time, with a bottom radio-button bar for
 * switching between modules. The "module" intent extra picks the first module. Each module id is
 * looked up in Variable.mModuleMap to get a class name, and that class is then built by reflection
 * and swapped into R.id.content. A ResizeLayout callback reports when the root layout grows or
 * shrinks and posts a message to a Handler, which shows or hides the bottom bar.
 */
package com.zenbefen.android.FM104.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.zenbefen.android.FM104.component.ResizeLayout;
import com.zenbefen.android.FM104.component.ResizeLayout.OnResizeListener;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.BaseFragment;
import com.zenbefen.android.library.basehz.common.Variable;

import io.vov.vitamio.LibsChecker;

public class MainActivity extends BaseActivity {

	/**
	 * Holds the fragment most recently built by startModule; each module switch overwrites it.
	 */
	private BaseFragment mFragment;
	protected RadioGroup mGroup;
	private RadioButton mInteractiveBtn;
	private RadioButton mWeiquanBtn;
	private RadioButton mBroadcastBtn;
	private RadioButton mMoreBtn;
	private LinearLayout mGroupLayout;

	protected InputMethodManager imm;

	private ResizeLayout mRootLayout;

	/**
	 * MSG_RESIZE is the only message code the handler acts on; BIGGER or SMALLER travels in arg1
	 * to say whether the root layout grew or shrank.
	 */
	private final static int MSG_RESIZE = 1;
	private final static int BIGGER = 1;
	private final static int SMALLER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		

		// All screen setup happens only when the Vitamio check returns true; otherwise no layout
		// is inflated and none of the view fields are assigned.
		if (LibsChecker.checkVitamioLibs(this)) {

			setContentView(R.layout.main);
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			getViews();
			setListeners();

			// Checking a radio button fires the group listener registered in setListeners, which
			// starts the matching module, so the listeners must be set before this. "submit" and
			// "myhelp" have no button, so they hide the bottom bar and start the module directly;
			// any other value, or a missing extra, leaves the content area empty.
			String module = getIntent().getStringExtra("module");
			if ("interactive".equals(module)) {
				mInteractiveBtn.setChecked(true);
			} else if ("weiquan".equals(module)) {
				mWeiquanBtn.setChecked(true);
			} else if ("broadcast".equals(module)) {
				mBroadcastBtn.setChecked(true);
			} else if ("more".equals(module)) {
				mMoreBtn.setChecked(true);
			} else if ("submit".equals(module)) {
				mGroupLayout.setVisibility(View.GONE);
				startModule("submit");
			} else if ("myhelp".equals(module)) {
				mGroupLayout.setVisibility(View.GONE);
				startModule("myhelp");
			}

		}

	
	}

	private void getViews() {
		mGroupLayout = (LinearLayout) findViewById(R.id.bottom_nav_container);
		mGroup = (RadioGroup) findViewById(R.id.nav_group);
		mInteractiveBtn = (RadioButton) findViewById(R.id.interactive_radio_btn);
		mWeiquanBtn = (RadioButton) findViewById(R.id.weiquan_radio_btn);
		mBroadcastBtn = (RadioButton) findViewById(R.id.broadcast_radio_btn);
		mMoreBtn = (RadioButton) findViewById(R.id.more_radio_btn);
		mRootLayout = (ResizeLayout) findViewById(R.id.root_layout);
	}

	private void setListeners() {
		mGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// The home button closes this screen instead of loading a fragment; its view is
				// never looked up in getViews.
				case R.id.home_radio_btn:
					finish();
					break;
				case R.id.interactive_radio_btn:
					startModule("interactive");
					break;
				case R.id.weiquan_radio_btn:
					startModule("weiquan");
					break;
				case R.id.broadcast_radio_btn:
					startModule("broadcast");
					break;
				case R.id.more_radio_btn:
					startModule("more");
					break;
				}
			}
		});
		// Hide the bottom navigation while the layout shrinks (e.g. soft keyboard shown)
		mRootLayout.setOnResizeListener(new OnResizeListener() {

			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// An unchanged height counts as BIGGER and shows the bar; for example, oldh 1200
				// and h 700 give SMALLER, which hides it.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}

				// Posting defers the visibility change to a later pass of the handler's looper, so
				// views are not changed inside the resize callback itself.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				handler.sendMessage(msg);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					mGroupLayout.setVisibility(View.VISIBLE);
				} else {
					mGroupLayout.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void startModule(String module_id) {
		// Resolves the id to a class name, builds the fragment and swaps it in. Any exception from
		// building or committing is logged, and the current content stays on screen.
		String clazzName = getFragmentClazz(module_id);
		try {
			mFragment = getFragment(clazzName, module_id);
			go2Fragment(mFragment);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("fm104", "e : " + e.getMessage());
		}
	}

	private void go2Fragment(BaseFragment fragment) {
		// replace removes whichever fragment currently sits in R.id.content before adding the new
		// one.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, fragment).commit();
	}

	private BaseFragment getFragment(String fragmentName, String moduleId) {
		Object obj = null;
		try {
			Class<?> classType = Class.forName(fragmentName);
			// The class needs a public constructor that takes a single String; the module id is
			// passed to it. Any reflection failure is printed and the method returns null.
			obj = classType.getConstructor(String.class).newInstance(moduleId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (BaseFragment) obj;
	}

	private String getFragmentClazz(String module_id) {
		// Returns null when the module map has not been populated; otherwise it returns the
		// getNormal value of the entry for this id.
		return Variable.mModuleMap != null ? Variable.mModuleMap
				.get(module_id).getNormal() : null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen. Every key, back included, returns false, so none is reported as
		// handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return false;
	}


	@Override
	public void left2Right() {
		
	}
}
