package com.zenbefen.android.FM104.util;

/**
 * @description 应用的工具方法，沿用基础库的
 */
public class Util extends com.zenbefen.android.library.basehz.util.Util {
}
