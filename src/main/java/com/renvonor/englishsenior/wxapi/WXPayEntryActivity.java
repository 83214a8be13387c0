/*
 * Shows the points balance and a top-up button, but first sends a user who is not logged in to
 * LoginActivity and returns without a layout. Otherwise it shows the tip from the extras and the
 * local balance, then creates the SDK api and passes it the launching intent; onNewIntent does the
 * same for later intents. A pay response starts a thread that queries the server balance, saves it
 * on success and messages myHandler, which redraws the balance line.
 */
package com.renvonor.englishsenior.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dormerel.highteach.BaseActivity;
import com.dormerel.highteach.bean.QueryPointBean;
import com.dormerel.highteach.common.PrefUtil;
import com.dormerel.highteach.more.LoginActivity;
import com.dormerel.highteach.net.LoadDataManager;
import com.renvonor.englishsenior.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The top-up screen: the balance and why more points are needed. Paying goes to WeChat; its
 * result comes back here (the pay SDK calls this class by name) and the balance is read again
 * from the server. There is no order server here, so no payment is made and no points are added.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    /**
     * Any message redraws the balance; the onResp thread sends one after it has queried the
     * server.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showBalance();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrefUtil.getUsername(this) == null) {
            Bundle bundle = new Bundle();
            // from_download is the extra this screen hands to LoginActivity.
            bundle.putBoolean("from_download", true);
            gotoActivityNoAnim(bundle, LoginActivity.class, true);
            // Returns before setContentView, so api and the views are never set up on this path.
            return;
        }
        setContentView(R.layout.activity_pay);
        setTopbarTitle(getStringFromRes(R.string.title_points));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("pointTipStr") != null) {
            ((TextView) findViewById(R.id.search_tip)).setText(bundle.getString("pointTipStr") + bundle.getString("pointTipValue"));
        }
        // Shows the locally stored balance, e.g. the tip text followed by a price of "5" and the
        // current points.
        showBalance();
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // Passes the launching intent so a result delivered by starting this activity reaches
        // onResp.
        api.handleIntent(getIntent(), this);
        findViewById(R.id.register_tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    private void showBalance() {
        ((TextView) findViewById(R.id.more_personal_point_tv)).setText("当前积分：" + PrefUtil.getPoints(this));
    }

    private void pay() {
        // Checked before building the request, so no request is sent when the app is missing.
        if (!api.isWXAppInstalled()) {
            showToast("未安装微信，无法支付");
            return;
        }
        // 没有下单服务器，支付请求不完整，微信不会扣款
        PayReq req = new PayReq();
        req.appId = APP_ID;
        // false means the SDK did not send the request; when it returns true, the result comes
        // later through onResp.
        if (!api.sendReq(req)) {
            showToast("支付未完成，积分未增加");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest intent and not the one that created the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    // 支付结果：从服务器重新读取积分
    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses trigger a balance query; other response types are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            new Thread(new Runnable() {
                public void run() {
                    QueryPointBean bean = LoadDataManager.getInstance(mContext).getQueryPointBean();
                    // The balance is saved only on code 0, but the redraw message is sent in every
                    // case.
                    if (bean != null && bean.getCode() == 0) {
                        PrefUtil.savePoints(mContext, bean.getCountPoints());
                    }
                    myHandler.sendEmptyMessage(0);
                }
            }).start();
        }
    }
}
