/*
 * Process-wide mutable static fields shared by the library without any synchronization. Each value
 * keeps its default until some caller assigns it. Of the code shown, only Util.getDebug reads one
 * of them, turning IS_DEBUG into "1" or "0".
 */
package com.zenbefen.android.library.basehz.common;

import android.content.Context;

import com.zenbefen.android.library.basehz.bean.ModuleBean;

import java.util.Map;

/**
 * @description 基础库公共属性，启动时由InitUtil填充
 */
public class Variable {
	/**
	 * 全局Context，网络状态检测等使用
	 */
	public static Context mApplicationContext = null;

	/**
	 * 屏幕宽高(px)及密度
	 */
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	public static float DESITY = 0;

	/**
	 * 当前登录用户，token为空表示未登录
	 */
	public static String SETTING_USER_TOKEN = null;
	public static String SETTING_USER_NAME = null;
	public static String SETTING_USER_ID = null;

	/**
	 * 模块id -> 模块配置
	 */
	public static Map<String, ModuleBean> mModuleMap = null;

	/**
	 * 经纬度
	 */
	public static String LNG = null;
	public static String LAT = null;

	/**
	 * 安装或升级后第一次打开
	 */
	public static boolean IS_FIRST_OPEN = false;
	public static String APP_VERSION_NAME = null;
	public static String APP_VERSION_CODE = null;
	public static String PACKAGE_NAME = null;

	/**
	 * res/raw/system中的配置
	 */
	public static boolean IS_DEBUG = false;
	public static boolean CRASH_2_FILE = false;
	public static int DATABASE_VERSION = 1;
	public static String DATABASE_NAME = null;
	public static int MAIN_TYPE = 1;
	public static String FILE_PATH = null;
	public static String LOG_PATH = null;
}
