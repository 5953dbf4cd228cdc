/*
 * Handles the password step of phone login: the phone number and an account-type record arrive in
 * the launching intent, and this screen only asks for the password. The number, the password and
 * the record's mark and name are posted to the login endpoint. A token in the reply leads to a
 * profile request; the result is stored in the global Variable fields and as the single
 * SettingBean row in the local database, and the next screen is chosen by LoginActivity.flag.
 * After two server-reported errors a forgot-password row appears, which passes the same number on
 * to ConfirmTelAcvity.
 */
package com.zenbefen.android.FM104.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.FM104.activity.HomeActivity;
import com.zenbefen.android.FM104.activity.MyHelpActivity;
import com.zenbefen.android.FM104.util.Util;
import com.zenbefen.android.FM104.util.Variable;
import com.zenbefen.android.jnvoice.R;
import com.zenbefen.android.library.basehz.BaseActivity;
import com.zenbefen.android.library.basehz.util.JsonUtil;
import com.zenbefen.android.widget.uikit.MMAlert;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 使用手机号及密码登录
 */
public class LoginByPhoneActivity extends BaseActivity {

    /**
     * Password input; the phone number is not edited on this screen but taken from the intent.
     */
    private EditText mPwdEt;
    private Button mLoginBtn;
    private LinearLayout mForgetLayout;
    /**
     * Set when a login request starts; every branch of action cancels it, whether the request
     * succeeds, fails or is never sent.
     */
    private ProgressDialog mDialog;
    /**
     * Used as member name, platform id and nickname in the login request, and passed on to the
     * forgot-password screen.
     */
    private String tel = "";
    /**
     * Supplies the type fields of the request; when it is null, action sends nothing and reports a
     * connection error.
     */
    private SettingBean bean;
    /**
     * Counts server-reported login errors while this activity lives and is never reset, so once
     * the forgot-password row is shown it stays.
     */
    private int errorNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_tel);
        // Registering in these static lists lets other screens close this one in bulk;
        // MoreFragment.go2MoreFragment, for example, finishes every activity in its list.
        CheckPhoneActivity.activityList.add(this);
        MoreFragment.LOGIN_REG_CONTENT.add(this);
        HomeActivity.LOGIN_REG_CONTENT.add(this);
        tel = getIntent().getStringExtra("tel");
        // The launching intent must carry a bundle under "telBean"; getBundleExtra returns null
        // otherwise, and this line throws before the screen is built.
        bean = (SettingBean) getIntent().getBundleExtra("telBean").getSerializable("telBean");
        initView();
        // Listeners are attached after initView because they use the views it looks up.
        setListener();
    }


    private void initHeadView() {
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.detail_header);
        headerLayout.setVisibility(View.VISIBLE);
        TextView title = (TextView) headerLayout.findViewById(R.id.header_title);
        title.setText("手机号登录");
        headerLayout.findViewById(R.id.header_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        headerLayout.findViewById(R.id.header_right_btn).setVisibility(View.GONE);
    }

    private void initView(){
        initHeadView();
        mPwdEt = (EditText) findViewById(R.id.login_tel_pwd_et);
        mLoginBtn = (Button) findViewById(R.id.login_tel_login_btn);
        mForgetLayout = (LinearLayout) findViewById(R.id.login_tel_forgte_layout);
    }
    private void setListener(){
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a password made only of spaces count as empty.
                final String pwd = mPwdEt.getText().toString().trim();
                // Connectivity is checked first, so with no network an empty password still gets
                // the no-connection message.
                if(!Util.isConnected(mContext)){
                    showToast(getResources().getString(R.string.no_connection));
                }else if(TextUtils.isEmpty(pwd)){
                    showToast("请输入密码");
                }else{
                    mDialog = MMAlert.showProgressDlg(mContext, null, "正在登录...", false, true, null);
                    try {
                        action(pwd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mForgetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ConfirmTelAcvity.class);
                intent.putExtra("tel",tel);
                intent.putExtra("flag",true);
                startActivity(intent);
            }
        });
    }
    /**
     * Runs only after login has returned a token, and uses that token to fetch the member record.
     */
    private void getUserInfo(final String access_token) {
        String url = Util.getUrl("m_member.php?access_token="+access_token,null);
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t, String url) {
                try {
                    // get(0) throws on an empty list; the catch swallows it, so nothing is stored
                    // and no screen is opened.
                    SettingBean bean = UserJsonUtil.getSettingList(t).get(0);
                    if (bean != null) {
                        Variable.SETTING_USER_ID = bean.getMember_id();
                        Variable.SETTING_USER_NAME = bean.getMember_name();
                        Variable.SETTING_USER_TOKEN = access_token;
                        // The token is also set on the bean so that the saved row matches
                        // MoreFragment's lookup by access_token.
                        bean.setAccess_token(access_token);
                        Variable.SETTING_USER_MOBILE = bean.getPhone();
                        //防止有多个bean同时存在 在存储之前先删除之前存储的bean
                        fdb.deleteByWhere(SettingBean.class, null);
                        fdb.save(bean);
                        // Only exact flag values choose a route: "needhelp" opens the help screen
                        // and then goes home, "submit" or "interactive" go straight home, and any
                        // other value, null included, opens the user center.
                        if ("needhelp".equals(LoginActivity.flag) && !TextUtils.isEmpty(LoginActivity.flag)) {
                            Intent intent = new Intent(mContext, MyHelpActivity.class);
                            intent.putExtra("flag", "needhelp");
                            startActivityNoAnim(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            HomeActivity.go2HomeActivity();
                        } else if ("submit".equals(LoginActivity.flag) && !TextUtils.isEmpty(LoginActivity.flag) ||
                                "interactive".equals(LoginActivity.flag) && !TextUtils.isEmpty(LoginActivity.flag)) {
                            HomeActivity.go2HomeActivity();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        } else {
                            startActivity(new Intent(mContext, UserCenterActivity.class));
                        }
                    }
                } catch (Exception e) {
                          e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // On failure nothing is stored; the message tells lost connectivity apart from a
                // server or request error.
                if(!Util.isConnected(mContext)) {
                    showToast(getResources().getString(R.string.no_connection));
                } else {
                    showToast(getResources().getString(R.string.error_connection));
                }
            }
        });
    }


    /**
     * Builds the login form from the phone number, the password and the account-type record, then
     * posts it to m_login.php. The reply is either an error object, reported to the user, or a
     * record whose token starts getUserInfo.
     */
    private void action(String pwd) throws Exception{
        if(bean!=null) {
            AjaxParams map = new AjaxParams();
            map.put("member_name",tel);
            map.put("type", bean.getMark());
            map.put("platform_id",tel);
            map.put("nick_name",tel);
            map.put("avatar_url","");
            map.put("type_name", bean.getName());
            map.put("password",pwd);
            String url = Util.getUrl("m_login.php?",null);
            fh.post(url, map, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t, String url) {
                    mDialog.cancel();
                    // An empty reply closes the dialog without showing any message.
                    if(!TextUtils.isEmpty(t)){
                        try {
                            // A reply that contains both keys is handled as an error. ErrorCode is
                            // shown unless it is empty, the text "null" or starts with "0x"; in
                            // those cases ErrorText is shown instead. A reply with ErrorCode
                            // "null" therefore shows its ErrorText.
                            if (t.contains("ErrorCode") && t.contains("ErrorText")) {
                                JSONObject obj = new JSONObject(t);
                                String error = JsonUtil.parseJsonBykey(obj, "ErrorCode");
                                if (TextUtils.isEmpty(error) || "null".equals(error) || error.startsWith("0x")) {
                                    error = JsonUtil.parseJsonBykey(obj, "ErrorText");
                                }
                                errorNum++;
                                // The second error, and every one after it, shows the
                                // forgot-password row.
                                if(errorNum >=2){
                                    mForgetLayout.setVisibility(View.VISIBLE);
                                }
                                showToast(error);
                            } else {
                                // The first parsed record supplies the token for the profile
                                // request; any parse failure goes to the catch and shows a generic
                                // failure toast.
                                SettingBean bean = UserJsonUtil.getSettingList(t).get(0);
                                getUserInfo(bean.getAccess_token());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("登录失败");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    mDialog.cancel();
                    if(!Util.isConnected(mContext)) {
                        showToast(getResources().getString(R.string.no_connection));
                    } else {
                        showToast(getResources().getString(R.string.error_connection));
                    }
                }
            });
        } else {
            // Without an account-type record no request is sent; the dialog opened by the click
            // handler is closed here.
            mDialog.cancel();
            showToast(getResources().getString(R.string.error_connection));
        }

    }
}
