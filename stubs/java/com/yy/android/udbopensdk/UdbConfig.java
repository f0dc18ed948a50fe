// Stand-in for the YY account login SDK (UDB): its settings. The stand-in answers in memory, so it
// only keeps them.
package com.yy.android.udbopensdk;

public enum UdbConfig {
    INSTANCE;

    private String appId;
    private int connectTimeout;
    private long receiveTimeout;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setConnetTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setRcvTimeOut(long receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
    }
}
