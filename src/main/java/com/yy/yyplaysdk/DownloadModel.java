/*
 * Observable state for the download screen: visibility, which view shows, progress text,
 * description, version code, byte counts, transfer rate, app id and an install flag. Each is
 * published under its PROP_ name, so setValue and observers can address it.
 */
package com.yy.yyplaysdk;

import com.yy.yyplaysdk.serversdk.fw.kvo.KvoAnnotation;

public class DownloadModel extends kvo.ObservableObject {

    public static final String PROP_SHOW = "show";
    public static final String PROP_SHOW_VIEW = "showView";
    public static final String PROP_PROGRESS_TEXT = "progressText";
    public static final String PROP_DESCRIPTION = "description";
    public static final String PROP_VERSION_CODE = "versionCode";
    public static final String PROP_CUR_BYTES = "curBytes";
    public static final String PROP_TOTAL_BYTES = "totalBytes";
    public static final String PROP_DOWNLOAD_RATE = "downloadRate";
    public static final String PROP_APP_ID = "appId";
    public static final String PROP_INSTALL = "install";

    @KvoAnnotation(name = PROP_SHOW)
    public boolean show = false;
    @KvoAnnotation(name = PROP_SHOW_VIEW)
    public int showView = AccountLoginModel.VIEW_TYPE_LOGIN;
    @KvoAnnotation(name = PROP_PROGRESS_TEXT)
    public String progressText = "";
    @KvoAnnotation(name = PROP_DESCRIPTION)
    public String description = "";
    @KvoAnnotation(name = PROP_VERSION_CODE)
    public long versionCode = 0;



    /**
     * Progress is held as raw byte counts, both starting at zero.
     */
    @KvoAnnotation(name = PROP_CUR_BYTES)
    public long curBytes = 0;
    @KvoAnnotation(name = PROP_TOTAL_BYTES)
    public long totalBytes = 0;
    @KvoAnnotation(name = PROP_DOWNLOAD_RATE)
    public double downloadRate = 0;
    @KvoAnnotation(name = PROP_APP_ID)
    public String appId = "";
    @KvoAnnotation(name = PROP_INSTALL)
    public boolean install = false;
}
