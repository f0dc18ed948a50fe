/*
 * Receives QQ authorization results and passes the access token and openid to AccountManager,
 * together with the callbackTag set beforehand. One shared instance is created lazily. Callers set
 * the tag through the chained setter before authorization starts, and reset clears the tag and
 * drops the instance so that the next getInstance builds a new one. Errors and cancellation only
 * show a toast and write a log.
 */
package com.yy.yyplaysdk;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginListener implements IUiListener {
	private String callbackTag;

	private static QqLoginListener instance;
	public static QqLoginListener getInstance() {
		if (instance == null) {
			synchronized (QqLoginListener.class) {
				if (instance == null) {
					instance = new QqLoginListener();
				}
			}
		}

		return instance;
	}

	public QqLoginListener setCallbackTag(final String callbackTag) {
		this.callbackTag = callbackTag;

		return this;
	}

	@Override
	public void onComplete(Object response) {
		String token = null;
		String openId = null;
		JSONObject authResult = (JSONObject) response;
		// If a key is missing, the exception is logged and the unread values stay null.
		// onQQLoginResp is still called, for example with both values null when access_token is
		// absent.
		try {
			token = authResult.getString("access_token");
			openId = authResult.getString("openid");

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.error("QQ登录授权异常：" + (e == null ? "" : e.getMessage()));
		}
		AccountManager.getInstance().onQQLoginResp(callbackTag, token, openId);
	}

	@Override
	public void onError(UiError uiError) {
		ToastHelper.showToast("授权失败：" + uiError.errorMessage);
		LogUtil.error("QQ登录授权异常：" + (uiError == null ? "" : uiError.errorMessage)) ;
	}

	@Override
	public void onCancel() {
		ToastHelper.showToastResource(ResourceUtil.getStringId("ynew3_login_by_weixin_cancel"));
		LogUtil.error("用户取消QQ登录授权");
	}

	public void reset() {
		this.callbackTag = null;
		instance = null;
	}
}
