package com.yy.yyplaysdk.serversdk.protocol;

/**
 * Kinds of LocalPush.
 */
public enum LocalPushType {
    PushType_StartActivity
}
