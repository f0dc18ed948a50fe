/*
 * Runs an anti-addiction check in the background for the user and app named in the starting
 * intent. Each intent is handled on the IntentService worker thread: the app id falls back to the
 * default app, the matching GameSession is fetched, and the check is skipped when that session's
 * logged-in user is absent or differs from the id in the intent. Otherwise AccountManager performs
 * the check for that app and user.
 */
package com.yy.yyplaysdk.fcm.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.yy.yyplaysdk.AccountManager;
import com.yy.yyplaysdk.AppHolder;
import com.yy.yyplaysdk.GameSession;

public class AntiAddictionService extends IntentService {

   /**
    * IntentService uses this name for its worker thread.
    */
   public AntiAddictionService(){
       super(TAG);
   }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    private  static final String TAG = "AntiAddictionService";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("3333", "onCreate");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Log.e("3333", "onHandleIntent");
        // A missing id extra reads as 0.
        long guid = intent.getLongExtra("INTENT_FCM_GUID", 0);
        String appId = intent.getStringExtra("ITENT_FCM_APPID");
        if(TextUtils.isEmpty(appId)){
            appId = AppHolder.getInstance().defaultAppId;
        }
        GameSession session = GameSession.get(appId);
        // With no session for the app id, the user comparison is skipped and the check still runs.
        if(null != session){
            //通知回来的信息，用户已退出，则不在更新
            if(null == session.getLoginItem() || session.getLoginItem().uid != guid){
                return;
            }
        }
        Log.e("3333", "onHandleIntent guid = " + guid);
        AccountManager.getInstance().checkAntiAddiction(appId, guid);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("3333", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

}
