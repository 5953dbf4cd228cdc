/*
 * Holds app-wide mutable static state added to the inherited set. InitUtil fills the user mobile
 * and email fields from the stored setting record, and AsyncImageLoader uses path as its cache
 * folder.
 */
package com.zenbefen.android.FM104.util;

/**
 * @description 应用中的公共属性
 */
public class Variable extends com.zenbefen.android.library.basehz.common.Variable {
    public static String PLATFORM = null;
    public static String PLATFORM_ID = null;
    /**
     * 经纬度
     */
    public static String mLON, mLAT;


    public static String MEMBER_NAME = null;

    /**
     * 电话号码
     */
    public static String SETTING_USER_MOBILE = null;

    /**
     * 邮箱地址
     */
    public static String SETTING_USER_EMAIL = null;

    public static String path = null;
}
