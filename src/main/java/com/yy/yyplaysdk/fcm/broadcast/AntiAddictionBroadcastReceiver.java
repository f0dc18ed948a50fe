package com.yy.yyplaysdk.fcm.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the anti-addiction alarm that FcmAlarmScheduler sets and hands it, with its extras, to
 * AntiAddictionService, which checks the account again.
 */
public class AntiAddictionBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent check = new Intent(intent);
        check.setClassName(context, "com.yy.yyplaysdk.fcm.service.AntiAddictionService");
        context.startService(check);
    }
}
