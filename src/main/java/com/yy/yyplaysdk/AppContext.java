package com.yy.yyplaysdk;

import android.content.Context;

import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

/**
 * The context the whole SDK works with. The start sets it to the game's Activity before any other
 * SDK class is used; dialogs and windows shown on it need an Activity.
 */
public class AppContext {
    public static Context context;

    /**
     * Posts event on the event bus with the account it is about.
     */
    public void notifyEvent(String event, String appId, long uid, JLoginHistoryItem item) {
        EventReporter.post(EventBus.ActionBuilder.create(appId, event, item));
    }
}
