/*
 * Receives callbacks from the WeChat open SDK and passes WeChat login results to AccountManager.
 * onCreate and onNewIntent both give the current intent to the same IWXAPI instance, which calls
 * back onReq or onResp; both callbacks end by finishing the activity, so it shows no UI of its
 * own.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yy.yyplaysdk.AccountManager;
import com.yy.yyplaysdk.GameSession;
import com.yy.yyplaysdk.Logger;

/**
 * 接收微信回调的Activity基类
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, which Android calls only on an already
     * created instance.
     */
    private IWXAPI wxApi;

    public BaseWXEntryActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the static GameSession.weixinAppId, which must already be set when WeChat starts this
        // activity.
        this.wxApi = WXAPIFactory.createWXAPI(this, GameSession.weixinAppId);
        this.wxApi.handleIntent(this.getIntent(), this);
        Logger.info(this, "ShareModule WXEnterActivity onCreate api:" + this.wxApi);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info(this, "ShareModule WXEnterActivity onNewIntent");
        // setIntent runs first so a later getIntent returns the new intent rather than the
        // launching one.
        this.setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are only logged; the activity closes without answering them.
     */
    public void onReq(BaseReq req) {
        Logger.info(this, "ShareModule BaseWXEntryActivity onReq:" + req.getType() + ", " + req.transaction + ", " + req.openId);
        this.finish();
    }

    public void onResp(BaseResp resp) {
        Logger.info(this, "ShareModule BaseWXEntryActivity onResp:" + resp.transaction + ", " + resp.errCode + ", " + resp.errStr + ", " + resp.getType());
        // Only a COMMAND_SENDAUTH response is cast to SendAuth.Resp, and its state, errCode and
        // code go to AccountManager. Other response types are only logged.
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp authresp = (SendAuth.Resp)resp;
            AccountManager.getInstance().onWeixinLoginResp(authresp.state, authresp.errCode, authresp.code);
        }

        this.finish();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
