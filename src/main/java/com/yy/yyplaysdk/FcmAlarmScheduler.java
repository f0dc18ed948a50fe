/*
 * Schedules a one-shot broadcast to AntiAddictionBroadcastReceiver after delay milliseconds. The
 * broadcast carries the guid and app id as extras under EXTRA_GUID and EXTRA_APP_ID.
 */
package com.yy.yyplaysdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.yy.yyplaysdk.fcm.broadcast.AntiAddictionBroadcastReceiver;

public class FcmAlarmScheduler {
    
    public static final String EXTRA_GUID = "INTENT_FCM_GUID";
    public static final String EXTRA_APP_ID = "ITENT_FCM_APPID";

    public static void scheduleAlarm(Context context, String appId, long guid, long delay) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Measured from elapsed realtime, so wall-clock changes do not move the alarm, and time
        // spent asleep counts toward the delay.
        long triggerTime = SystemClock.elapsedRealtime() + delay;
        
        Intent intent = new Intent(context, AntiAddictionBroadcastReceiver.class);
        intent.putExtra(EXTRA_GUID, guid);
        intent.putExtra(EXTRA_APP_ID, appId);
        
        // Every call uses request code 0 and the same target, and intent matching ignores extras.
        // FLAG_UPDATE_CURRENT therefore refreshes the extras on one shared PendingIntent, and
        // set() replaces any earlier alarm for it: only the latest schedule stays pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        
        // The WAKEUP type wakes the device to deliver the broadcast. On API 19 and later, set()
        // may deliver the alarm later than triggerTime.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
    }
}
