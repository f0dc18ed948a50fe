package com.yy.yyplaysdk;

import android.content.Context;

/**
 * The context the whole SDK works with. The start sets it to the game's Activity before any other
 * SDK class is used; dialogs and windows shown on it need an Activity.
 */
public class AppContext {
    public static Context context;
}
