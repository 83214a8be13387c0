/*
 * Receives callbacks from the WeChat Open SDK. onCreate builds an API object for the stored app ID
 * and passes it the launching intent, which results in calls to onReq or onResp here. Both
 * callbacks only log, and onResp then closes the activity whatever the error code.
 */
package com.renvonor.englishsenior.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private String appId;
    private String secret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appId="YOUR_WECHAT_APP_ID";
        // The third argument, false, turns off the SDK's signature check for this API object.
        api = WXAPIFactory.createWXAPI(this, appId, false);
        // This must follow createWXAPI because it uses api. This activity is passed as the handler
        // that receives the callbacks.
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("msg", "resp:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("msg", "resp:" + resp.errCode);
        // Both success and failure just close this entry activity
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            WXEntryActivity.this.finish();
        } else {
            WXEntryActivity.this.finish();
        }
    }
}
