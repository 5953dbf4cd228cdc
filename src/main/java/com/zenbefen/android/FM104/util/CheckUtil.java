/*
 * Static format checks built on String.matches, which requires the whole string to match; a null
 * argument throws NullPointerException.
 */
package com.zenbefen.android.FM104.util;

/**
 * 手机号、固定电话、邮箱的格式检查
 */
public class CheckUtil {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean checkPHONE(String phone) {
		// The second digit must be 3 to 9, so 13812345678 passes and 12012345678 fails.
		return phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 固定电话：可带3-4位区号(0开头，可加“-”)，号码7-8位
	 */
	public static boolean checkTEL(String tel) {
		return tel.matches("^(0\\d{2,3}-?)?\\d{7,8}$");
	}

	/**
	 * 邮箱：name@domain.xx
	 */
	public static boolean checkEMAIL(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}
}
