// Stand-in for the QQ login SDK (Tencent Open SDK): login opens no QQ; it answers on the main
// thread with an access token and open id made from the app id and the QQ player who signs in (one
// player unless a test hook names another), unless a test hook asks otherwise.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static int loginCount;
    /** Set by the test hooks for the next login only. */
    private static String nextError;
    private static String nextPlayer;

    private final String appId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Test hook: the next login reports this error. */
    public static synchronized void failNextLogin(String errorMessage) {
        nextError = errorMessage;
    }

    /** Test hook: the next login signs in this QQ player, as the QQ app would, not the usual one. */
    public static synchronized void signInNext(String player) {
        nextPlayer = player;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final String error;
        final JSONObject response = new JSONObject();
        synchronized (Tencent.class) {
            error = nextError;
            nextError = null;
            if (error == null) {
                accessToken = "token-" + appId + "-" + (++loginCount);
                try {
                    response.put("access_token", accessToken);
                    response.put("openid", "openid-" + appId + "-" + (nextPlayer != null ? nextPlayer : "player"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                nextPlayer = null;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(new UiError(error));
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }

    /** The stand-in opens no QQ activity, so no login result comes back through here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
