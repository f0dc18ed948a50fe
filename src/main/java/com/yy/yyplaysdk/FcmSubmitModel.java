/*
 * Observable state with a show flag and two outcome properties. On success it holds an
 * AntiAddictionRealNameStatus; on failure it holds a message string.
 */
package com.yy.yyplaysdk;

import com.yy.yyplaysdk.model.entity.AntiAddictionRealNameStatus;
import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

public class FcmSubmitModel extends kvo.ObservableObject {

    public static final String PROP_SHOW = "show";
    public static final String FCM_SUBMIT_SUCCESS = "fcmSubmitSuccess";
    public static final String FCM_SUBMIT_FAILED = "fcmSubmitFailed";

    @KvoAnnotation(name = PROP_SHOW)
    public boolean show = false;
    @KvoAnnotation(name = FCM_SUBMIT_SUCCESS)
    public AntiAddictionRealNameStatus fcmSubmitSuccess;
    @KvoAnnotation(name = FCM_SUBMIT_FAILED)
    public String fcmSubmitFailed;
}
