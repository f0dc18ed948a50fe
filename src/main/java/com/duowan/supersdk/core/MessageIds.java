/*
 * Values for Message.what on messages sent through MessageDispatcher.
 */
package com.duowan.supersdk.core;

public class MessageIds {

    /** 闪屏结束 */
    public static final int SPLASH_FINISHED = 1001;
}
