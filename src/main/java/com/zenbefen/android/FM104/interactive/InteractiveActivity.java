/*
 * Hosts a single fragment that fills the content area, after a Vitamio library check. getFragment
 * loads the fragment class by name through reflection. It calls the class's one-String constructor
 * with module id "0".
 */
package com.zenbefen.android.FM104.interactive;

import android.os.Bundle;

import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.BaseFragment;

import io.vov.vitamio.LibsChecker;

import java.lang.reflect.Constructor;

public class InteractiveActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the check returns false, onCreate stops here and no fragment is added.
		if (!LibsChecker.checkVitamioLibs(this)) return;
		BaseFragment  fragment = getFragment("com.zenbefen.android.FM104.interactive.InteractiveFragment", "0");
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}
	
	private BaseFragment getFragment(String fragmentName,String moduleID){
		Object mFragment = null;
		try {
			Class<?> classType = Class.forName(fragmentName);
			Constructor<?> constructor = classType.getConstructor(new Class[]{String.class});
			mFragment = constructor.newInstance(new Object[]{moduleID});
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Any reflection failure is printed and leaves null, which is then passed to replace.
		return (BaseFragment) mFragment;
	}

}
