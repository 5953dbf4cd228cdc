/*
 * Hosts a single fragment picked by the "flag" intent extra. "needhelp", "submit" and "more" each
 * map to a fragment class name and a module id string. The fragment is built by reflection and
 * placed into the window's root content container.
 */
package com.zenbefen.android.FM104.activity;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.BaseFragment;

public class MyHelpActivity extends BaseActivity {

	private String flag;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A plain placeholder view is set as content; the fragment then replaces it in
		// android.R.id.content.
		View view = new View(mContext);
		setContentView(view);
		flag = getIntent().getStringExtra("flag");
		BaseFragment fragment = null;
		if ("needhelp".equals(flag)) {
			fragment = getFragment(
					"com.zenbefen.android.FM104.interactive.MyHelpFragment", "0");
		} else if ("submit".equals(flag)) {
			fragment = getFragment(
					"com.zenbefen.android.FM104.interactive.SubmitFragmnt", "1");
		} else if ("more".equals(flag)) {
			fragment = getFragment(
					"com.zenbefen.android.FM104.more.MoreFragment", "3");
		}
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment).commit();
	}

	/**
	 * Needs a public constructor that takes one String, the module id. Any reflection failure is
	 * printed and the method returns null.
	 */
	private BaseFragment getFragment(String fragmentName, String moduleId) {
		Object obj = null;
		try {
			Class<?> classType = Class.forName(fragmentName);
			obj = classType.getConstructor(String.class).newInstance(moduleId);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (BaseFragment) obj;
	}

}
