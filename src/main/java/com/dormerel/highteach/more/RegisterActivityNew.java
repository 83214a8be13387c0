/*
 * Runs the phone-number registration screen: the user enters a phone number, a password, an answer
 * to a picture check and an SMS code. Every network call runs on a new background thread through
 * LoadDataManager and posts a result code to myHandler, which handles it on the main thread. At
 * start a thread fetches the picture check and posts code 18 to display it. Sending a code needs
 * an 11-character phone number and a non-empty answer. Registration first validates locally and
 * then sends an MD5 of the password; on server code 0 the number and hash are stored and the
 * screen closes or moves on.
 */
package com.dormerel.highteach.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.HomeGroupActivity;
import com.dormerel.highteach.bean.JsonResultBean;
import com.dormerel.highteach.bean.VerifyPicResultBean;
import com.dormerel.highteach.common.BuilderDialog;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.MyCountDownTimer;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.net.LoadDataManager;
import com.renvonor.englishsenior.R;
import com.renvonor.englishsenior.wxapi.WXPayEntryActivity;

public class RegisterActivityNew extends BaseActivity implements View.OnClickListener {
    private EditText usernameEt, passwordEt, phoneVerifyCode;
    private EditText verifyResultEt;
    private TextView verifyValueTv, registerTv,wanshanSendTv;
    private ImageView controlIv;
    /**
     * False (the initial value) means the password is masked; each tap on controlIv flips it.
     */
    private boolean mbDisplayFlg;
    private LoadDataManager loadManager;
    private CheckBox loginRegisterBox;
    private TextView login_register_agree_tv;
    private TextView toLoginTv;
    /**
     * Set from the "from_download" extra; it decides where a successful registration leads and is
     * passed on to LoginActivity.
     */
    private boolean isFromDownload = false;

    /**
     * Created with the no-argument Handler constructor while the activity is built, so
     * handleMessage runs on the main thread. It first stops the progress dialog for every code: -1
     * means no response, 0 means registered, 1 carries a server message, 20 means the code was
     * sent, and 18 carries the picture check.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            stopProgressDialog();
            switch (msg.what) {
                case -1:
                    showToast("连接超时");
                    break;
                case 0:
                    showToast("注册成功");
                    // The result is set before finish or navigation so the calling activity
                    // receives RESULT_OK.
                    RegisterActivityNew.this.setResult(RESULT_OK);
                    if (isFromDownload) {
                        gotoActivity(null, WXPayEntryActivity.class, true);
                    } else {
                        finish();
                    }
                    break;
                case 1:
                    if (msg.obj != null) {
                        // The server's message is shown with an exclamation mark appended; a null
                        // obj shows nothing.
                        showWarnDialog(msg.obj.toString() + "！");
                    }
                    break;
                case 20:
                    showToast("发送成功");
                    // Counts down 60000 ms in 1000 ms ticks, that is 60 ticks, on the send-code
                    // view.
                    new MyCountDownTimer(wanshanSendTv, 60000, 1000).start();
                    break;
                case 18:
                if(msg.obj != null){
                    VerifyPicResultBean resultBean = (VerifyPicResultBean) msg.obj;
                    // The displayed value comes from passing the bean's verify code through
                    // CommonUtil.getVerifyValue; the user types the answer into verifyResultEt,
                    // and sendCode sends it.
                    verifyValueTv.setText(CommonUtil.getVerifyValue(resultBean.getVerifyCode()));
                }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        usernameEt = findViewById(R.id.register_edit_username);
        passwordEt = findViewById(R.id.register_edit_password);
        registerTv = findViewById(R.id.register_tv_commit);
        controlIv = findViewById(R.id.register_iv_control_pwd);
        loadManager = LoadDataManager.getInstance(this);
        wanshanSendTv = findViewById(R.id.verify_tv_getcode);
        toLoginTv = findViewById(R.id.register_tv_to_login);
        toLoginTv.setOnClickListener(this);
        verifyValueTv = findViewById(R.id.verify_tv_value);
        verifyResultEt = findViewById(R.id.verify_et_verify_result);
        phoneVerifyCode = findViewById(R.id.verify_et_code);
        wanshanSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and the first failure shows a toast and stops. Only the
                // length is tested, so "1380013800" (10 characters) gets the digit-count toast,
                // while any 11 characters pass.
                if (usernameEt.getText().toString().length() == 0) {
                    showToast("请输入手机号码");
                    return;
                }
                if (usernameEt.getText().toString().length() != 11) {
                    showToast("手机号码位数不正确");
                    return;
                }
                if(verifyResultEt.getText().toString().length()==0){
                    showToast("请输入答案");
                    return;
                }
                // "USER_REGISTER" is the business type that the server receives with the number
                // and the answer.
                sendCode(usernameEt.getText().toString(), "USER_REGISTER");
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getBoolean returns false when the key is absent.
            isFromDownload = bundle.getBoolean("from_download");
        }
        setTopbarTitle(getStringFromRes(R.string.title_register));
        registerTv.setOnClickListener(this);
        controlIv.setOnClickListener(this);
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyboard's Go action runs the same doRegister as the commit button;
                // returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    doRegister(usernameEt.getText().toString(), passwordEt.getText().toString());
                }
                return false;
            }
        });
        loginRegisterBox = findViewById(R.id.login_register_checkbox);
        login_register_agree_tv = findViewById(R.id.login_register_agree_tiptext);
        TextView login_register_yinsi = findViewById(R.id.login_register_yinsi);
        // The <u> tag underlines the link text.
        login_register_yinsi.setText(Html.fromHtml("<u>《隐私政策》</u>"));
        login_register_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links open YinsishengmingActivity; it chooses the online page by unitName
                // and uses explainRawId as the offline fallback.
                Bundle bundle = new Bundle();
                bundle.putString("unitName", "隐私政策");
                bundle.putInt("explainRawId", R.raw.yinsi_shengming);
                Intent intent = new Intent();
                intent.setClass(mContext, YinsishengmingActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        TextView login_register_xieyi = findViewById(R.id.login_register_xieyi);
        login_register_xieyi.setText(Html.fromHtml("<u>《用户协议》</u>"));
        login_register_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("unitName", "用户协议");
                bundle.putInt("explainRawId", R.raw.yonghu_xieyi);
                Intent intent = new Intent();
                intent.setClass(mContext, YinsishengmingActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        // The picture check is fetched off the main thread; a message is posted only for a
        // non-null bean, so on failure verifyValueTv keeps its layout text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VerifyPicResultBean bean = loadManager.getVerifyPicBean();
                if (bean != null) {

                    myHandler.obtainMessage(18, bean).sendToTarget();
                }
            }
        }).start();
    }
    /**
     * Shows a progress dialog, then on a new thread requests an SMS code with the phone, business
     * type and picture answer. A null bean posts -1, server code 0 posts 20, and any other code
     * posts 1 with the server message.
     */
    private void sendCode(final String phone, final String business) {
        showProgressDialog("发送中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonResultBean bean = loadManager.getPhoneSendBean_verify(phone, business,verifyResultEt.getText().toString());
                if (bean == null) {
                    myHandler.obtainMessage(-1).sendToTarget();
                } else {
                    if (bean.getCode() == 0) {
                        myHandler.sendEmptyMessage(20);
                    } else {
                        myHandler.obtainMessage(1, bean.getMsg()).sendToTarget();
                    }
                }
            }
        }).start();
    }

    private void doRegister(final String username, String password) {
        // The checks run in this order: empty number, length not 11, deregistered number, empty
        // password, password shorter than 6, agreement unchecked. The first failure shows a
        // warning dialog and returns before any network call; for example, the password "12345"
        // stops at the six-character rule.
        if (TextUtils.isEmpty(username)) {
            showWarnDialog("手机号未填写！");
            return;
        }
        if (username.length() != 11) {
            showWarnDialog("请输入正确的手机号！");
            return;
        }
        // A number that CommonUtil.isUserDesotry finds in HomeGroupActivity.destoryList is
        // refused.
        if(CommonUtil.isUserDesotry(HomeGroupActivity.destoryList,username)){
            showWarnDialog("已注销用户不支持重新注册。请使用其他手机号码注册。");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showWarnDialog("密码未填写！");
            return;
        }
        if (password.length() < 6) {
            showWarnDialog("密码至少6位！");
            return;
        }
        if (!loginRegisterBox.isChecked()) {
            showWarnDialog("请勾选同意《隐私政策》和《用户协议》");
            // Turns the agreement tip red to point at the unchecked box.
            login_register_agree_tv.setTextColor(getResources().getColor(R.color.common_red_color));
            return;
        }
        // The hash is computed on the main thread before the request, and only the hash is sent
        // and stored.
        final String passwordMd5 = CommonUtil.getMD5Pwd(password);
        showProgressDialog("注册中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request carries the phone number, the password hash and the SMS code typed
                // into phoneVerifyCode.
                JsonResultBean bean = loadManager.getRegisterBean_verify(username, passwordMd5,phoneVerifyCode.getText().toString());
                if (bean == null) {
                    myHandler.obtainMessage(-1).sendToTarget();
                } else {
                    if (bean.getCode() == 0) {
                        myHandler.sendEmptyMessage(0);
                        //保存账号密码
                        PrefUtil.saveUsername(mContext, username);
                        // The MD5 hash, not the plain password, is what gets stored as the
                        // password.
                        PrefUtil.savePassword(mContext, passwordMd5);
                        CommonUtil.saveUserInfoToFile(username, passwordMd5);
                    } else {
                        myHandler.obtainMessage(1, bean.getMsg()).sendToTarget();
                    }

                }
            }
        }).start();
    }

    /**
     * The dialog's positive button, labelled with the given text, only cancels the dialog.
     */
    private void showWarnDialog(String warn) {
        new BuilderDialog(mContext) {
            @Override
            public void positiveDo(Dialog dialog) {
                dialog.cancel();
            }
        }.showWarnDialog(warn, "我知道了");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the commit button, the password eye icon and the link to login.
        switch (v.getId()) {
            case R.id.register_tv_commit:
                doRegister(usernameEt.getText().toString(), passwordEt.getText().toString());
                break;
            case R.id.register_iv_control_pwd:
                // When the password is masked, it is shown and the icon switches to the hide
                // image; otherwise it is masked again.
                if (!mbDisplayFlg) {
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    controlIv.setImageResource(R.drawable.ic_hide_pwd);
                } else {
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    controlIv.setImageResource(R.drawable.ic_show_pwd);
                }
                // The flag flips after the swap, so the next tap reverses it.
                mbDisplayFlg = !mbDisplayFlg;
                passwordEt.postInvalidate();
                // Get the text and show the text to end
                CharSequence pwdText = passwordEt.getText();
                // The cursor is moved to the end only for non-empty Spannable text;
                // Selection.setSelection with the text length places it after the last character.
                if (passwordEt.getText().toString().length() > 0) {
                    if (pwdText instanceof Spannable) {
                        Spannable spanText = (Spannable) pwdText;
                        Selection.setSelection(spanText, pwdText.length());
                    }
                }
                break;
            case R.id.register_tv_to_login:
                // The from_download flag is passed on so the login screen can continue the same
                // flow.
                if (isFromDownload) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_download", isFromDownload);
                    gotoActivityNoAnim(bundle, LoginActivity.class, true);
                } else {
                    gotoActivityNoAnim(null, LoginActivity.class, true);
                }
                break;
        }
    }

}
