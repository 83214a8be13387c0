/*
 * Runs phone verification: the phone field is prefilled from the stored username, and a picture
 * check is fetched at start and shown through code 18. Sending an SMS code follows the same three
 * field checks as registration and uses the "USER_INFO_PREFECT" business type. Submitting sends
 * the phone and SMS code through getWanshanBean with no local checks. Background threads post
 * codes to myHandler, which handles them on the main thread; on success the phone is stored and
 * the screen closes.
 */
package com.dormerel.highteach.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.bean.JsonResultBean;
import com.dormerel.highteach.bean.VerifyPicResultBean;
import com.dormerel.highteach.common.CommonUtil;
import com.dormerel.highteach.common.MyCountDownTimer;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.net.LoadDataManager;
import com.renvonor.englishsenior.R;

public class VerifyPersonInfoActivity extends BaseActivity {
    private EditText phoneEt,wanshanEt;
    //完善信息
    private TextView wanshanSendTv, wanshanCommitTv;
    //信息验证
    private LoadDataManager loadManager;
    private TextView verifyValueTv;
    private EditText verifyResultEt;

    /**
     * Each request has its own codes. For sending, 2 means no response, 0 means sent and 1 is an
     * error; for submitting, 12 means no response, 10 means success and 11 is an error; 18 is the
     * picture check. The progress dialog is stopped before each one.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            stopProgressDialog();
            switch (msg.what) {
                case 12:
                    showToast("连接超时");
                    break;
                case 0:
                    showToast("发送成功");
                    // Starts a 60-second countdown in one-second ticks on the send-code view.
                    new MyCountDownTimer(wanshanSendTv, 60000, 1000).start();
                    break;
                case 1:
                    // The message object here is the server's error text.
                    showToast(msg.obj.toString());
                    break;
                case 10:
                    showToast("验证成功");
                    finish();
                    break;
                case 2:
                    showToast("连接超时");
                    break;
                case 11:
                    showToast(msg.obj.toString());
                    break;
                case 18:
                    if (msg.obj != null) {
                        VerifyPicResultBean resultBean = (VerifyPicResultBean) msg.obj;
                        verifyValueTv.setText(CommonUtil.getVerifyValue(resultBean.getVerifyCode()));
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_person_info);
        phoneEt = findViewById(R.id.verify_et_phone);
        wanshanEt = findViewById(R.id.verify_et_code);
        wanshanSendTv = findViewById(R.id.verify_tv_getcode);
        wanshanCommitTv = findViewById(R.id.verify_et_commit);
        // Registration saves the phone number as the username, so a registered user sees their
        // number here.
        phoneEt.setText(PrefUtil.getUsername(this));
        loadManager = LoadDataManager.getInstance(this);
        setTopbarTitle("手机号验证");
        verifyValueTv = findViewById(R.id.verify_tv_value);
        verifyResultEt = findViewById(R.id.verify_et_verify_result);
        wanshanSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks are empty number, length not 11 and empty picture answer; the first
                // failure shows a toast and nothing is sent.
                if (phoneEt.getText().toString().length() == 0) {
                    showToast("请输入手机号码");
                    return;
                }
                if (phoneEt.getText().toString().length() != 11) {
                    showToast("手机号码位数不正确");
                    return;
                }
                if (verifyResultEt.getText().toString().length() == 0) {
                    showToast("请输入答案");
                    return;
                }

                sendCode(phoneEt.getText().toString(), "USER_INFO_PREFECT");
            }
        });
        wanshanCommitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current field contents go straight to the server, even if empty.
                doWanshanInfo(phoneEt.getText().toString(), wanshanEt.getText().toString());
            }
        });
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
     * On a new thread: a null response posts 12, server code 0 stores the phone and posts 10, and
     * any other code posts 11 with the server message.
     */
    private void doWanshanInfo(final String phone, final String code) {
        showProgressDialog("修改中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonResultBean bean = loadManager.getWanshanBean(phone, code);
                if (bean == null) {
                    myHandler.obtainMessage(12).sendToTarget();
                } else {
                    if (bean.getCode() == 0) {
                        // The phone is stored before message 10 is posted, so it is saved before
                        // the success handler closes the screen.
                        PrefUtil.savePhone(mContext, phone);
                        myHandler.sendEmptyMessage(10);
                    } else {
                        myHandler.obtainMessage(11, bean.getMsg()).sendToTarget();
                    }

                }
            }
        }).start();
    }

    /**
     * Same flow as registration's sendCode, except that a null response posts 2 and success posts
     * 0.
     */
    private void sendCode(final String phone, final String business) {
        showProgressDialog("发送中，请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonResultBean bean = loadManager.getPhoneSendBean_verify(phone, business, verifyResultEt.getText().toString());
                if (bean == null) {
                    myHandler.obtainMessage(2).sendToTarget();
                } else {
                    if (bean.getCode() == 0) {
                        myHandler.sendEmptyMessage(0);
                    } else {
                        myHandler.obtainMessage(1, bean.getMsg()).sendToTarget();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
