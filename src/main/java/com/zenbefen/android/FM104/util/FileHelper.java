/*
 * Builds the module registry: each module id maps to a ModuleBean naming its fragment class, and
 * the whole map replaces Variable.mModuleMap. Calling it again installs a fresh map, so any id not
 * listed here is dropped.
 */
package com.zenbefen.android.FM104.util;

import android.content.Context;

import com.zenbefen.android.FM104.broadcast.BroadcastFragment;
import com.zenbefen.android.FM104.interactive.InteractiveFragment;
import com.zenbefen.android.FM104.interactive.MyHelpFragment;
import com.zenbefen.android.FM104.interactive.SubmitFragmnt;
import com.zenbefen.android.FM104.more.MoreFragment;
import com.zenbefen.android.FM104.weiquan.WeiquanFragment;
import com.zenbefen.android.library.basehz.bean.ModuleBean;

import java.util.HashMap;

public class FileHelper {

	/**
	 * 模块id -> 模块Fragment类名。MainActivity按id取类名，用(String)构造函数反射创建。
	 */
	public static void initModule(Context context) {
		HashMap<String, ModuleBean> map = new HashMap<String, ModuleBean>();
		// Keys must match the module ids used for lookup; the fragment class is recorded as a name
		// string rather than as a class reference.
		map.put("interactive", new ModuleBean(InteractiveFragment.class.getName()));
		map.put("weiquan", new ModuleBean(WeiquanFragment.class.getName()));
		map.put("broadcast", new ModuleBean(BroadcastFragment.class.getName()));
		map.put("more", new ModuleBean(MoreFragment.class.getName()));
		map.put("submit", new ModuleBean(SubmitFragmnt.class.getName()));
		map.put("myhelp", new ModuleBean(MyHelpFragment.class.getName()));
		Variable.mModuleMap = map;
	}
}
