/*
 * Builds the settings screen. It has a user header filled from the local database and then
 * refreshed from the server, rows for recommended apps, recommending by SMS, clearing the image
 * cache and an about page, and the app version. When storage is present, it measures the external
 * image cache on a worker thread two seconds after the view is created and posts the formatted
 * size back to the label. The last result is kept in a static field, so a newly created view shows
 * it at once. The static LOGIN_REG_CONTENT list collects login and registration screens so that
 * go2MoreFragment can finish them together. The header depends on the global token in Variable,
 * which is checked on every resume.
 */
package com.zenbefen.android.FM104.more;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.FM104.util.Util;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.FM104.webview.WebViewActivity;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseFragment;
import com.zenbefen.android.widget.umeng.recmd.RecommendAppsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.bitmap.core.BitmapCommonUtils;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 更多
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout appRecommendLayout, bindLayout, friendRecommendLayout, clearCacheLayout, aboutUsLayout;
    private LinearLayout userLayout;
    private ImageView headImg;
    private TextView nameTv, emailTv, cacheSizeTv;
    /**
     * Holds the last measured cache size and is shared by all instances; it starts as "0Byte" and
     * is written by the measuring thread.
     */
    private static String TEMP_FILE_CACHE_SIZE = "0Byte";
    /**
     * Login and registration screens add themselves here (LoginByPhoneActivity does so in
     * onCreate); go2MoreFragment finishes them but leaves the entries in place.
     */
    public static List<Activity> LOGIN_REG_CONTENT = new ArrayList<Activity>();

    public MoreFragment() {
    }

    public MoreFragment(String template_id) {
        // Passes template_id to BaseFragment unchanged.
        super(template_id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        mInflater = inflater;
        // mContentView must be set before initHeader and initViews, since both look up their views
        // inside it.
        mContentView = mInflater.inflate(R.layout.more, null);
        initHeader();
        initViews();
        // Shows the previous measurement at once; the handler replaces it once the new walk
        // finishes.
        cacheSizeTv.setText(TEMP_FILE_CACHE_SIZE);
        if (Util.hasStorage()) {
            // Measurement starts only when storage is present, after a delay of 2000 ms; without
            // storage the label keeps the static value.
            handler.sendEmptyMessageDelayed(0, 2000);
        }
        return mContentView;
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        TextView title = (TextView) mContentView.findViewById(R.id.header_title);
        title.setText(R.string.setting);
        mContentView.findViewById(R.id.header_right_btn).setVisibility(View.INVISIBLE);
        ImageView backBtn = (ImageView) mContentView.findViewById(R.id.header_left_btn);
        backBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the host activity, not just this fragment, with a slide-out
                // transition.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    private void initViews() {
        headImg = (ImageView) mContentView.findViewById(R.id.more_head_img);
        nameTv = (TextView) mContentView.findViewById(R.id.more_name_tv);
        emailTv = (TextView) mContentView.findViewById(R.id.more_email_tv);
        appRecommendLayout = (LinearLayout) mContentView.findViewById(R.id.more_app_layout);
        bindLayout = (LinearLayout) mContentView.findViewById(R.id.more_bind_layout);
        friendRecommendLayout = (LinearLayout) mContentView.findViewById(R.id.more_recommend_layout);
        clearCacheLayout = (LinearLayout) mContentView.findViewById(R.id.more_clear_layout);
        aboutUsLayout = (LinearLayout) mContentView.findViewById(R.id.more_about_layout);
        userLayout = (LinearLayout) mContentView.findViewById(R.id.more_user_layout);
        cacheSizeTv = (TextView) mContentView.findViewById(R.id.more_cache_size_tv);

        TextView versionTv = (TextView) mContentView.findViewById(R.id.version);
        versionTv.setText("Ver " + com.zenbefen.android.library.basehz.util.Util.getVersionName(getActivity()));

        userLayout.setOnClickListener(this);
        appRecommendLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        friendRecommendLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
    }

    /**
     * Runs on every resume, so the header updates after the user returns from login or logout.
     * With no token it shows login prompts and the default avatar.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            nameTv.setText(getString(R.string.login_text));
            emailTv.setText(getString(R.string.login_text_hint));
            headImg.setImageResource(R.drawable.icon_user_more_2x);
        } else {
            getUserFromDB();
        }
    }

    private void getUserFromDB() {
        // 转义单引号，避免拼接出错误的查询条件
        List<SettingBean> list = fdb.findAllByWhere(SettingBean.class, "access_token='" + Variable.SETTING_USER_TOKEN.replace("'", "''") + "'");
        // Only rows whose token equals the current global token match; of these, only the first is
        // used.
        if (list != null && list.size() > 0) {
            SettingBean bean = list.get(0);
            if (bean != null) {
                nameTv.setText(bean.getMember_name());
                emailTv.setText(bean.getEmail());
                Variable.SETTING_USER_MOBILE = bean.getPhone();
                Variable.SETTING_USER_EMAIL = bean.getEmail();
                // The cached avatar is requested at 60 by 60.
                if (!TextUtils.isEmpty(bean.getAvatar())) {
                    mImageFetcher.loadImage(com.zenbefen.android.library.basehz.util.Util.getImageUrlByWidthHeight(bean.getAvatar(), 60, 60), headImg);
                }
            }
        }
        // The server refresh always follows, even when no cached row matched, so a stale or
        // missing cache is corrected.
        getUserInfo();
    }

    /**
     * Fetches the member record for the current token and overwrites the header and the global
     * phone and email. Network failures and parse errors leave the values already shown.
     */
    private void getUserInfo() {
        String url = Util.getUrl("m_member.php?access_token=" + Variable.SETTING_USER_TOKEN, null);
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                try {
                    SettingBean bean = UserJsonUtil.getSettingList(t).get(0);
                    if (bean != null) {
                        nameTv.setText(bean.getMember_name());
                        emailTv.setText(bean.getEmail());
                        Variable.SETTING_USER_MOBILE = bean.getPhone();
                        Variable.SETTING_USER_EMAIL = bean.getEmail();
                        // A literal "null" avatar is handled like an empty one and gets the
                        // default image.
                        if (!TextUtils.isEmpty(bean.getAvatar()) && !"null".equals(bean.getAvatar())) {
                            mImageFetcher.loadImage(com.zenbefen.android.library.basehz.util.Util.getImageUrlByWidthHeight(bean.getAvatar(), 60, 60), headImg);
                        } else {
                            headImg.setImageResource(R.drawable.icon_user_more_2x);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {

            }
        });
    }

    /**
     * Finishes every non-null activity in LOGIN_REG_CONTENT; the list itself is not cleared.
     */
    public static void go2MoreFragment() {
        for (Activity activity : LOGIN_REG_CONTENT) {
            if (activity != null)
                activity.finish();
        }
    }

    /**
     * Created along with the fragment on the main thread, so runnables posted through it run
     * there. Message 0 starts the cache measurement; other messages are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // The directory walk runs on a plain thread so the main thread is not blocked.
                    new Thread() {

                        @Override
                        public void run() {
                            File file = BitmapCommonUtils.getExternalCacheDir(mContext);
                            //  下面是一种计算文件夹大小的方法
                            TEMP_FILE_CACHE_SIZE = getSize(file);
                            // Views may only be changed on the UI thread, so the result goes back
                            // through handler.post. If getSize failed, the stored value is null.
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    cacheSizeTv.setText(TEMP_FILE_CACHE_SIZE);
                                }
                            });
                        }
                    }.start();
                }
                break;
                default: {
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stateless helpers for sizing and counting files; getSize creates a new one for each call.
     */
    public class GetFileSize {
        /**
         * 取得文件大小
         */
        public long getFileSizes(File f) throws Exception {
            // For an existing file this returns FileInputStream.available(). For a missing path it
            // creates the path as a directory and returns 0. The stream is closed in finally even
            // if available throws.
            long size = 0;
            if (f.exists()) {
                FileInputStream fis = null;
                fis = new FileInputStream(f);
                try {
                    size = fis.available();
                } finally {
                    fis.close();
                }
            } else {
                f.mkdirs();
                System.out.println("文件不存在");
            }
            return size;
        }

        /**
         * 取得文件夹大小
         */
        public long getFileSize(File f) throws Exception {
            // Adds up the lengths of all regular files below f, recursing into subdirectories;
            // directory entries add nothing of their own. If listFiles returns null, the loop
            // throws and getSize catches it.
            long size = 0;
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
            return size;
        }

        /**
         * 转换文件大小
         */
        public String FormetFileSize(long fileS) {
            // "#.##" keeps at most two decimals and drops trailing zeros. For example, 1536 is at
            // least 1024 and below 1048576, so it becomes 1536/1024 = 1.5 and prints "1.5KB",
            // while 500 prints "500Byte".
            DecimalFormat df = new DecimalFormat("#.##");
            String fileSizeString = "";
            if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "Byte";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576) + "MB";
            } else {
                // Sizes of 1073741824 bytes or more are shown in GB.
                fileSizeString = df.format((double) fileS / 1073741824) + "GB";
            }
            return fileSizeString;
        }

        /**
         * 递归统计文件数目
         */
        public long getlist(File f) {
            // Counts the entries under f, with each subdirectory replaced by the count of its own
            // contents. A folder holding two files and one subfolder with three files starts at 3,
            // then the subfolder adds 3 and removes 1 for itself, giving 5.
            long size = 0;
            File flist[] = f.listFiles();
            size = flist.length;
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getlist(flist[i]);
                    size--;
                }
            }
            return size;
        }
    }

    /**
     * Directories are summed recursively and anything else goes through getFileSizes; either total
     * is then formatted. Any exception is printed and null is returned.
     */
    public String getSize(File file) {
        GetFileSize getSize = new GetFileSize();
        String sizeText = null;
        try {
            if (file.isDirectory()) {
                long size = getSize.getFileSize(file);
                sizeText = getSize.FormetFileSize(size);
            } else {
                sizeText = getSize.FormetFileSize(getSize.getFileSizes(file));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeText;
    }

    /**
     * Does the same as the File version after building a File from the path.
     */
    public String getSize(String filePath) {
        GetFileSize getSize = new GetFileSize();
        String sizeText = null;
        try {
            File file = new File(filePath);
            if (file.isDirectory()) {
                long size = getSize.getFileSize(file);
                sizeText = getSize.FormetFileSize(size);
            } else {
                sizeText = getSize.FormetFileSize(getSize.getFileSizes(file));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeText;
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground clears the image
     * fetcher's cache off it, and onPostExecute resets the label, closes the dialog and reports
     * completion. The dialog field carries the dialog from the first step to the last.
     */
    private class ClearTask extends AsyncTask<Void, Void, Void> {
        private Dialog dialog;

        @Override
        protected Void doInBackground(Void... params) {
            mImageFetcher.clearCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The label is set straight to zero instead of measuring the cache again.
            cacheSizeTv.setText("0Byte");
            dialog.dismiss();
            showToast("清除完成");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(mContext, "正在清除...", "请您稍候");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_user_layout:
                // Without a token the row opens login; with one it opens the user center.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, UserCenterActivity.class);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.more_app_layout://推荐应用
                Intent it = new Intent(mContext, RecommendAppsActivity.class);
                startActivity(it);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.more_recommend_layout://推荐好友

                // Opens an SMS compose screen through the mms-sms MIME type, with the
                // recommendation text preset as sms_body.
                Intent reit = new Intent(Intent.ACTION_VIEW);
                reit.putExtra("sms_body", getString(R.string.recommend_msg));
                reit.setType("vnd.android-dir/mms-sms");
                mContext.startActivity(reit);

                break;
            case R.id.more_clear_layout:
                // Clearing requires storage; without it only a toast is shown.
                if (!Util.hasStorage()) {
                    Toast.makeText(mContext, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
                } else {
                    new ClearTask().execute();
                }
                break;
            case R.id.more_about_layout:
                // Needs a network connection. It requests about.php and opens the returned URL in
                // WebViewActivity only when the record's about field is non-empty; failures and
                // parse errors have no visible effect.
                if (!com.zenbefen.android.library.basehz.util.Util.isConnected(mContext)) {
                    showToast(R.string.no_connection);
                } else {
                    String url = Util.getUrl("about.php?", null);
                    fh.get(url, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t, String url) {
                            try {
                                SettingBean bean = UserJsonUtil.getSettingList(t).get(0);
                                if (!TextUtils.isEmpty(bean.getAbout())) {
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    intent.putExtra("url", bean.getAbout());
                                    intent.putExtra("title", "关于我们");
                                    intent.putExtra("flag", "aboutUs");
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    /**
     * Passes the intent straight to the fragment's startActivity, with no transition override of
     * its own.
     */
    public void startActivityB2T(Intent intent) {
        super.startActivity(intent);
    }
}
