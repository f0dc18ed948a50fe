package com.yy.yyplaysdk;

import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.yyplaysdk.model.ThirdLoginInfoModel;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

import java.io.IOException;

import okhttp3.Request;

/**
 * Logs a YY account (UDB) in to the SDK server, with the ticket the YY login gave or with the
 * credential of an earlier login. A login is stored in the login history as platform 102 and
 * finished at once, as a direct login; a failure closes the loading dialog, shows why and posts
 * "UdbLoginFail".
 */
public class TicketLoginRequest {

    public void send(String appId, String packageName, LoginAck2 ack, String ticket, String imei, String account) {
        post(appId, account, UrlHelper.form(UrlHelper.SDK_SERVER + "/udb/ticketLogin.do", "appId", appId,
                "packageName", packageName, "yyuid", String.valueOf(ack.yyuid), "ticket", ticket, "imei", imei,
                "account", account));
    }

    /** Logs in again with the credential stored with item. */
    public void login(String appId, JLoginHistoryItem item) {
        post(appId, item.account, UrlHelper.form(UrlHelper.SDK_SERVER + "/udb/ticketLogin.do", "appId", appId,
                "packageName", PackageUtil.getPackageName(), "uid", String.valueOf(item.uid), "credit", item.cookie));
    }

    private void post(final String appId, final String account, Request request) {
        new JsonCallback<ThirdLoginInfoModel>(ThirdLoginInfoModel.class) {
            @Override
            public void onResponse(Object response) {
                ThirdLoginInfoModel model = (ThirdLoginInfoModel) response;
                if (model == null || model.getData() == null) {
                    onFailure(null, null);
                    return;
                }
                JLoginHistoryItem item = JLoginHistoryItem.info(Long.parseLong(model.getData().getUid()), appId);
                item.convert(model.getData());
                item.account = item.loginName = account;
                item.loginPlatform = 102;
                item.state = 0;
                item.ts = System.currentTimeMillis();
                item.gameName = AppInfoUtil.getAppName(AppContext.context);
                JLoginHistoryItem.save(item);
                GameSession session = GameSession.get(appId);
                session.setLoginItem(item.uid, item);
                session.onDirectLogin(appId);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                fail("登录失败，请稍后重试...");
            }

            @Override
            public void onReceivedError(int code, String message, String raw) {
                fail(message);
            }
        }.send(request);
    }

    private void fail(String message) {
        DialogManager.getInstance().dismissLoading();
        ToastHelper.showToast(message);
        EventReporter.post(EventBus.ActionBuilder.create(this, "UdbLoginFail", message));
    }
}
