package com.zenbefen.android.FM104.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.zenbefen.android.library.basehz.constant.Constants;
import com.zenbefen.android.library.basehz.file.SharedPreferenceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class InitUtilTest {

	@Test
	public void settingsComeFromRawSystem() {
		Context c = RuntimeEnvironment.getApplication();
		InitUtil.initSystemProperties(c, SharedPreferenceService.getInstance(c));
		assertEquals("http://127.0.0.1:18104/", Constants.API_HOST);
		assertEquals("fm104.db", Variable.DATABASE_NAME);
		assertEquals(1, Variable.DATABASE_VERSION);
		assertTrue(Variable.FILE_PATH.endsWith("/fm104"));
		assertEquals("1.0.0", Variable.APP_VERSION_NAME);
	}
}
