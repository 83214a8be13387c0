/*
 * Logs a user in with the phone number and password typed into two fields. On the main thread,
 * doLogin checks both inputs and the closed-account list, then hashes the password. A worker
 * thread then calls the server and saves the account on success. The result comes back through
 * myHandler, which closes the progress dialog and acts on it. The isFromDownload flag from the
 * intent decides whether a success moves on to WXPayEntryActivity or just closes the screen, and
 * it is passed along when the user switches to registration.
 */
package com.dormerel.highteach.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.bean.UserBean;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.net.LoadDataManager;
import com.renvonor.englishsenior.R;
import com.renvonor.englishsenior.wxapi.WXPayEntryActivity;

/**
 * Log in with phone number and password. On success the account is saved as registration saves
 * it (preferences and the user file), then the screen closes, or goes on to the top-up screen
 * when it was opened from a download.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText usernameEt, passwordEt;
    private ImageView controlIv;
    /**
     * True while the password is shown as plain text; the eye icon toggles it.
     */
    private boolean mbDisplayFlg;
    private boolean isFromDownload;

    /**
     * Receives the worker's result on the main thread: -1 when the server gave no readable answer,
     * 0 for success, and 1 with the server's message as obj.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is stopped before the switch so that it closes for every result.
            stopProgressDialog();
            switch (msg.what) {
                case -1:
                    showToast("连接超时");
                    break;
                case 0:
                    showToast("登录成功");
                    if (isFromDownload) {
                        gotoActivity(null, WXPayEntryActivity.class, true);
                    } else {
                        finish();
                    }
                    break;
                case 1:
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTopbarTitle(getStringFromRes(R.string.title_login));
        usernameEt = findViewById(R.id.register_edit_username);
        passwordEt = findViewById(R.id.register_edit_password);
        controlIv = findViewById(R.id.register_iv_control_pwd);
        controlIv.setOnClickListener(this);
        findViewById(R.id.register_tv_commit).setOnClickListener(this);
        findViewById(R.id.register_tv_to_login).setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // Extras are absent when the screen is opened without a bundle, which leaves
        // isFromDownload false.
        if (bundle != null) {
            isFromDownload = bundle.getBoolean("from_download");
        }
    }

    private void doLogin(final String username, String password) {
        if (TextUtils.isEmpty(username)) {
            showToast("请输入手机号码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        // Closed accounts are refused before any network request is made.
        if (CommonUtil.isUserDesotry(HomeGroupActivity.destoryList, username)) {
            showToast("该帐号已注销，无法再次登录");
            return;
        }
        // Only the value from getMD5Pwd is sent and stored; the typed password itself is not kept.
        final String passwordMd5 = CommonUtil.getMD5Pwd(password);
        showProgressDialog("登录中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserBean bean = LoadDataManager.getInstance(mContext).getLoginBean(username, passwordMd5);
                // A null bean means the request failed or its reply could not be parsed, and the
                // user sees it as a timeout.
                if (bean == null) {
                    myHandler.sendEmptyMessage(-1);
                } else if (bean.getCode() == 0) {
                    // Everything is saved before message 0 is sent, so the screen that opens next
                    // already sees the logged-in account.
                    PrefUtil.saveUsername(mContext, bean.getUsername());
                    PrefUtil.savePoints(mContext, bean.getPoints());
                    PrefUtil.savePhone(mContext, bean.getPhone());
                    PrefUtil.savePassword(mContext, passwordMd5);
                    CommonUtil.saveUserInfoToFile(bean.getUsername(), passwordMd5);
                    myHandler.sendEmptyMessage(0);
                } else {
                    // Any other code is a refusal from the server, and its message is shown as it
                    // came.
                    myHandler.obtainMessage(1, bean.getMsg()).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_tv_commit:
                doLogin(usernameEt.getText().toString(), passwordEt.getText().toString());
                break;
            case R.id.register_iv_control_pwd:
                // HideReturnsTransformationMethod shows the characters;
                // PasswordTransformationMethod masks them again.
                if (!mbDisplayFlg) {
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    controlIv.setImageResource(R.drawable.ic_hide_pwd);
                } else {
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    controlIv.setImageResource(R.drawable.ic_show_pwd);
                }
                mbDisplayFlg = !mbDisplayFlg;
                break;
            // Switches to RegisterActivityNew without animation, closes this screen, and passes
            // isFromDownload on.
            case R.id.register_tv_to_login:
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_download", isFromDownload);
                gotoActivityNoAnim(bundle, RegisterActivityNew.class, true);
                break;
        }
    }
}
