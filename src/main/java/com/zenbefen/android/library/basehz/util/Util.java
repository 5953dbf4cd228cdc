/*
 * Static helpers for building API URLs, caching response text per URL in a FinalDb table,
 * formatting times, MD5 hashing, reading device and app information, logging under one tag, and a
 * blocking HTTP GET. save and find share the where clause from urlWhere, so a row saved for a URL
 * string is found again by exactly that string.
 */
package com.zenbefen.android.library.basehz.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenbefen.android.library.basehz.bean.DBListBean;
import com.zenbefen.android.library.basehz.common.Variable;
import com.zenbefen.android.library.basehz.constant.Constants;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * @description 公共工具方法
 */
public class Util {
	private static final String TAG = "basehz";

	/**
	 * 接口地址：Constants.API_HOST + path，再拼上参数(参数值由调用者自行编码)
	 */
	public static String getUrl(String path, Map<String, String> params) {
		StringBuilder url = new StringBuilder(Constants.API_HOST + path);
		if (params != null && !params.isEmpty()) {
			// Adds "?" when the path has no query, and "&" when it has a query that does not
			// already end in "?" or "&". For example, "list?type=1" with {page=2} gives API_HOST +
			// "list?type=1&page=2".
			if (path.indexOf('?') == -1) {
				url.append('?');
			} else if (!path.endsWith("?") && !path.endsWith("&")) {
				url.append('&');
			}
			boolean first = true;
			// Pairs follow the map's iteration order. Keys and values are appended unencoded, and
			// a null value appears as "null".
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (!first) {
					url.append('&');
				}
				first = false;
				url.append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return url.toString();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 取url对应的缓存(DBListBean/DBDetailBean)，没有返回null
	 */
	public static Object find(FinalDb fdb, Class<?> clazz, String url) {
		// Only the first matching row is returned. Since save deletes existing rows for the URL
		// before inserting, at most one row is expected.
		List<?> list = fdb.findAllByWhere(clazz, urlWhere(url));
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 保存url对应的缓存，替换旧的数据。clazz为DBListBean或其子类DBDetailBean
	 */
	public static void save(FinalDb fdb, Class<?> clazz, String data, String url) {
		try {
			// clazz needs a public no-argument constructor, and the cast requires DBListBean or a
			// subclass. Any other class throws a ClassCastException, which is not caught here.
			DBListBean bean = (DBListBean) clazz.newInstance();
			bean.setUrl(url);
			bean.setData(data);
			bean.setSave_time(String.valueOf(System.currentTimeMillis()));
			// The delete runs before the save so each URL keeps a single row. Its save_time is the
			// current time in milliseconds.
			fdb.deleteByWhere(clazz, urlWhere(url));
			fdb.save(bean);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	// FinalDb只接受拼好的where条件，单引号需转义
	private static String urlWhere(String url) {
		// Doubling each quote keeps the URL inside the SQL string literal; for example, a'b
		// becomes url='a''b'.
		return "url='" + url.replace("'", "''") + "'";
	}

	/**
	 * 指定宽高的图片地址。服务器没有缩放图片的地址格式，返回原图地址
	 */
	public static String getImageUrlByWidthHeight(String url, int width, int height) {
		return url;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 毫秒时间转为显示的时间：刚刚、N分钟前、N小时前，超过一天显示日期
	 */
	public static String convertTime(long time) {
		// Integer division truncates: 59 seconds is 0 minutes and gives the "just now" text, while
		// 150 minutes gives 2 hours. A future time gives a negative count and also lands in the
		// first branch.
		long min = (System.currentTimeMillis() - time) / 1000 / 60;
		if (min < 1) {
			return "刚刚";
		} else if (min < 60) {
			return min + "分钟前";
		} else if (min < 24 * 60) {
			return min / 60 + "小时前";
		}
		// From 1440 minutes (one day) onward, the absolute time is formatted in the device's
		// default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss"格式的时间转为显示的时间，无法解析时原样返回
	 */
	public static String converTime(String time) {
		if (time == null) {
			return "";
		}
		try {
			return convertTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
		} catch (ParseException e) {
			return time;
		}
	}

	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff makes each byte non-negative, so every byte becomes exactly
				// two lowercase hex digits: -1 gives "ff" and 10 gives "0a". The result is always
				// 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String enCodeUtf8(String str) throws UnsupportedEncodingException {
		// Spaces become "+" and other reserved or non-ASCII characters become percent-encoded
		// UTF-8 bytes, which is the form getUrl expects for parameter values.
		return URLEncoder.encode(str, "UTF-8");
	}

	/**
	 * 系统版本
	 */
	public static String getSystem() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/**
	 * 设备型号
	 */
	public static String getTypes() {
		return Build.MODEL;
	}

	public static String getDebug() {
		return Variable.IS_DEBUG ? "1" : "0";
	}

	/**
	 * 应用名称
	 */
	public static String getProgramName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}

	/**
	 * 设备标识
	 */
	public static String getDeviceToken(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getIMEI(Context context) {
		// These TelephonyManager reads require phone-state permission and can return null when the
		// value is unavailable.
		return getTelephonyManager(context).getDeviceId();
	}

	public static String getICCID(Context context) {
		return getTelephonyManager(context).getSimSerialNumber();
	}

	public static String getPhoneNum(Context context) {
		return getTelephonyManager(context).getLine1Number();
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static void i(String msg) {
		// String.valueOf turns a null message into "null", because Log rejects a null message.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * sd卡是否可用
	 */
	public static boolean hasStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 同步GET请求，返回内容(需在子线程调用)
	 */
	public static String loadUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		InputStream is = null;
		try {
			is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole body is buffered in memory in 4096-byte reads and decoded as UTF-8,
			// whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			closeStream(is);
			conn.disconnect();
		}
	}
}
