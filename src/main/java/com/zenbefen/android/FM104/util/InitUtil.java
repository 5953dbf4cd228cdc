/*
 * Runs app start-up: it loads settings from a raw properties resource into the static Variable and
 * Constants fields, records screen metrics, restores the saved user and checks its token, flags
 * the first open of a new version, and reports device details to the server. The order in init
 * matters, because later steps read what earlier ones set. initAppUpdate compares against the
 * version name set by initSystemProperties, initUser opens the database named there, and
 * initMobile_client sends the first-open flag set by initAppUpdate. The class also offers version
 * lookups and a relative-time label for refresh times.
 */
package com.zenbefen.android.FM104.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenbefen.android.FM104.more.SettingBean;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.constant.Constants;
import com.zenbefen.android.library.basehz.file.SharedPreferenceService;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class InitUtil {

    /**
     * The context must be an Activity, since initScreenProperties casts it. The two network
     * requests are handed to FinalHttp with callbacks, so init does not wait for their replies.
     */
    public static void init(Context context) {
        SharedPreferenceService sf = SharedPreferenceService
                .getInstance(context);
        initSystemProperties(context, sf);
        initScreenProperties(context);
        FileHelper.initModule(context);
        initUser(context);
        // This must follow initSystemProperties, which sets APP_VERSION_NAME, and must precede
        // initMobile_client, which reads IS_FIRST_OPEN.
        initAppUpdate(context, sf);
        initMobile_client(context, sf);
    }

    /**
     * Builds the query for mobile_client.php from device, app, location and channel details, each
     * UTF-8 encoded, and sends it as a GET whose reply is only logged.
     */
    public static void initMobile_client(Context context, SharedPreferenceService sf) {
        Map<String, String> mapparams = new HashMap<String, String>();

        // Each value sits in its own try, so a value that fails to read or encode just leaves its
        // key out, and the remaining keys are still sent.
        try {
            mapparams.put("system", com.zenbefen.android.library.basehz.util.Util.enCodeUtf8(com.zenbefen.android.library.basehz.util.Util.getSystem()));
        } catch (Exception e) {

        }
        try {
            mapparams.put("program_name", com.zenbefen.android.library.basehz.util.Util.enCodeUtf8(com.zenbefen.android.library.basehz.util.Util.getProgramName(context)));
        } catch (Exception e) {

        }


        try {
            mapparams.put("types", com.zenbefen.android.library.basehz.util.Util.enCodeUtf8(com.zenbefen.android.library.basehz.util.Util.getTypes()));
        } catch (Exception e) {

        }
        try {
            mapparams.put("debug", com.zenbefen.android.library.basehz.util.Util.enCodeUtf8(com.zenbefen.android.library.basehz.util.Util.getDebug()));
        } catch (Exception e) {

        }
        try {
            mapparams.put("program_version", com.zenbefen.android.library.basehz.util.Util.enCodeUtf8(com.zenbefen.android.library.basehz.util.Util.getVersionName(context)));
        } catch (Exception e) {

        }
        try {
            mapparams.put("device_token", com.zenbefen.android.library.basehz.util.Util.enCodeUtf8(com.zenbefen.android.library.basehz.util.Util.getDeviceToken(context)));
        } catch (Exception e) {

        }
        try {
            mapparams.put("long", com.zenbefen.android.library.basehz.util.Util.enCodeUtf8(Variable.LNG));
        } catch (Exception e) {

        }
        try {
            mapparams.put("lat", com.zenbefen.android.library.basehz.util.Util.enCodeUtf8(Variable.LAT));
        } catch (Exception e) {

        }
        try {
            mapparams.put("imei", com.zenbefen.android.library.basehz.util.Util.enCodeUtf8(com.zenbefen.android.library.basehz.util.Util.getIMEI(context)));
        } catch (Exception e) {

        }
        try {
            mapparams.put("iccid", com.zenbefen.android.library.basehz.util.Util.enCodeUtf8(com.zenbefen.android.library.basehz.util.Util.getICCID(context)));
        } catch (Exception e) {

        }
        try {
            mapparams.put("phone_num", com.zenbefen.android.library.basehz.util.Util.enCodeUtf8(com.zenbefen.android.library.basehz.util.Util.getPhoneNum(context)));
        } catch (Exception e) {

        }
        try {
            mapparams.put("umeng_channel", com.zenbefen.android.library.basehz.util.Util.enCodeUtf8(context.getResources().getString(R.string.umeng_channel)));
        } catch (Exception e) {

        }
        // The insta key is sent, with value 1, only on the first open of a new version as decided
        // by initAppUpdate; otherwise the key is absent.
        try {
            if (Variable.IS_FIRST_OPEN) {
                mapparams.put("insta", com.zenbefen.android.library.basehz.util.Util.enCodeUtf8(String.valueOf(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failure while building the URL or starting the request is logged and not rethrown, so
        // start-up carries on.
        try {
            String url = com.zenbefen.android.library.basehz.util.Util.getUrl("mobile_client.php", mapparams);

            FinalHttp fh = new FinalHttp();
            fh.get(url, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);

                    com.zenbefen.android.library.basehz.util.Util.i("初始化mobili_client success : " + t);
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    super.onFailure(t, strMsg);

                    com.zenbefen.android.library.basehz.util.Util.e("初始化mobili_client error : " + strMsg);
                }
            });
        } catch (Exception e) {
            com.zenbefen.android.library.basehz.util.Util.e("初始化mobili_client error : " + e);
        }
    }

    /**
     * app版本更新，第一次打开
     *
     * @param context
     * @param sf
     */
    public static void initAppUpdate(Context context,
                                     SharedPreferenceService sf) {
        // The stored name defaults to 0.0.0, so a fresh install counts as a first open unless the
        // current name is itself 0.0.0. For example, stored 1.2.0 against current 1.3.0 sets the
        // flag and saves 1.3.0, so the next launch finds them equal and clears the flag.
        String pre_version = sf.get("APP_VERSION_NAME", "0.0.0");
        if (!pre_version.equals(Variable.APP_VERSION_NAME)) {
            Variable.IS_FIRST_OPEN = true;
            sf.put("APP_VERSION_NAME", Variable.APP_VERSION_NAME);
        } else {
            Variable.IS_FIRST_OPEN = false;
        }
    }

    /**
     * The context is cast to Activity to reach the window manager, so a plain Context throws
     * ClassCastException here and the exception leaves init.
     */
    private static void initScreenProperties(Context c) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(dm);
        Variable.DESITY = dm.density;
        Variable.WIDTH = dm.widthPixels;
        Variable.HEIGHT = dm.heightPixels;
    }

    /**
     * 初始化系统属性
     *
     * @param context
     */
    public static void initSystemProperties(Context context,
                                            SharedPreferenceService sf) {
        // Keys read with a default fall back to that default when absent; keys read without one
        // become null.
        InputStream is = context.getResources().openRawResource(R.raw.system);
        Properties properties = new Properties();
        try {
            // If load throws IOException, every assignment below is skipped, including the package
            // and version fields, but the stream is still closed in finally.
            properties.load(is);
            Variable.IS_DEBUG = Boolean.parseBoolean(properties.getProperty(
                    "debug", "false"));
            Variable.CRASH_2_FILE = Boolean.parseBoolean(properties
                    .getProperty("crash2file", "false"));
            // A non-numeric dbversion or maintype makes parseInt throw NumberFormatException,
            // which the IOException catch does not take, so it leaves init; the finally block
            // still closes the stream.
            Variable.DATABASE_VERSION = Integer.parseInt(properties
                    .getProperty("dbversion", "1"));
            Variable.DATABASE_NAME = properties.getProperty("dbname");
            // This inner try keeps a failure while building the two paths from skipping the
            // settings that follow it.
            try {
                Variable.FILE_PATH = Environment
                        .getExternalStorageDirectory()
                        + properties.getProperty("filepath");
                Variable.LOG_PATH = Environment.getExternalStorageDirectory()
                        + properties.getProperty("logpath");
            } catch (Exception mE) {
                if (mE != null) {
                    com.zenbefen.android.library.basehz.util.Util.e("init", "init Variable.FILE_PAH,LOG_PAHT error ： "
                            + mE.getMessage());
                }
            }
            Variable.MAIN_TYPE = Integer.parseInt(properties.getProperty(
                    "maintype", "1"));

            // The version values come from the package manager, not the properties; a package that
            // cannot be found yields "-1" and Unknown.
            Variable.PACKAGE_NAME = context.getPackageName();
            Variable.APP_VERSION_CODE = String.valueOf(getVersionCode(context));
            Variable.APP_VERSION_NAME = getVersionName(context);
            Constants.API_HOST = properties.getProperty("apihost");
            Constants.APP_KEY = properties.getProperty("appkey");
            Constants.APP_ID = properties.getProperty("appid");
            Constants.SINA_SUNSUMER_KEY = properties
                    .getProperty("sina_sonsumer_key");
            Constants.SINA_REDIRECT_URL = properties
                    .getProperty("sina_redirect_url");
            Constants.TENCENT_SUNSUMER_KEY = properties
                    .getProperty("tencent_sonsumer_key");
            Constants.TENCENT_REDIRECT_URL = properties
                    .getProperty("tencent_redirect_url");
            Constants.TENCENT_APP_SECRET = properties.getProperty("tencent_app_secret");
            Constants.WEIXIN_APP_ID = properties.getProperty("weixin_app_id");
            Constants.RENREN_API_KEY = properties.getProperty("renren_app_key");
            Constants.RENREN_SECRET_KEY = properties.getProperty("renren_secert_key");
            Constants.RENREN_APP_ID = properties.getProperty("renren_app_id");
            Constants.TENCENT_ZONE_APP_ID = properties.getProperty("qq_zone_app_id");
            Constants.TENCENT_ZONE_APP_KEY = properties.getProperty("qq_zone_app_key");
        } catch (IOException e) {
            com.zenbefen.android.library.basehz.util.Util.e(e.getMessage());
        } finally {
            com.zenbefen.android.library.basehz.util.Util.closeStream(is);
        }
    }

    // 初始化用户信息
    private static void initUser(Context context) {
        // Opens the FinalDb database named and versioned by the properties and loads the first
        // stored SettingBean into the user fields. When a token is present, it then asks
        // m_member.php whether that token is still accepted.
        try {
            final FinalDb fdb = FinalDb.create(context,
                    Variable.DATABASE_NAME, Variable.IS_DEBUG,
                    Variable.DATABASE_VERSION, new FinalDb.DbUpdateListener() {
                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                                              int newVersion) {

                        }
                    });

            // Only the first row is used; an empty table leaves the user fields as they were.
            List<SettingBean> user = fdb.findAll(SettingBean.class);
            if (user != null && user.size() > 0) {
                SettingBean u = user.get(0);
                Variable.SETTING_USER_NAME = u.getMember_name();
                Variable.SETTING_USER_TOKEN = u.getAccess_token();
                Variable.SETTING_USER_EMAIL = u.getEmail();
                Variable.SETTING_USER_ID = u.getMember_id();
                Variable.SETTING_USER_MOBILE = u.getPhone();
            }

            if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                String url = Util.getUrl("m_member.php?access_token=" + Variable.SETTING_USER_TOKEN, null);
                FinalHttp fh = new FinalHttp();
                fh.get(url, new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        // A reply containing ErrorCode or ErrorText is taken as a rejected token:
                        // all stored SettingBean rows are deleted and each user field is set to
                        // empty. An empty reply or a network failure keeps the stored user.
                        if (!TextUtils.isEmpty(t) && (t.contains("ErrorCode") || t.contains("ErrorText"))) {
                            fdb.deleteByWhere(SettingBean.class, null);
                            Variable.SETTING_USER_NAME = "";
                            Variable.SETTING_USER_TOKEN = "";
                            Variable.SETTING_USER_EMAIL = "";
                            Variable.SETTING_USER_ID = "";
                            Variable.SETTING_USER_MOBILE = "";
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get the APP version name.
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // Unknown is returned when the package cannot be found.
        String versionName = "Unknown";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * get the APP version code.
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // -1 is returned when the package cannot be found.
        int versionCode = -1;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            versionCode = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Turns a past time in milliseconds into a relative label: 0 gives the never label, under one
     * minute gives the just-now label, and larger gaps give whole minutes, hours or days, each
     * truncated by integer division. For example, 150 minutes ago gives min 150 and h 2, so an
     * hours label of 2; 3000 minutes gives h 50 and day 2. A future time makes min negative, which
     * falls under 1 and yields the just-now label.
     */
    public static String getRefrshTime(long time) {
        String fixTime;
        if (time == 0) {
            fixTime = "从未";
        } else {
            long cur_time = System.currentTimeMillis();
            long min = (cur_time - time) / 1000 / 60;
            if (min < 60) {
                if (min < 1) {
                    fixTime = "刚刚";
                } else {
                    fixTime = min + " 分钟前";
                }
            } else {
                long h = min / 60;
                if (h < 24) {
                    fixTime = h + " 小时前";
                } else {
                    long day = h / 24;
                    fixTime = day + " 天前";
                }
            }
        }
        return fixTime;
    }
}
