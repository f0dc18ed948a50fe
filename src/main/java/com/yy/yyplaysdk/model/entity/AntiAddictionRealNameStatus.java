package com.yy.yyplaysdk.model.entity;

/**
 * The answer to a real-name submit from the anti-addiction page.
 */
public class AntiAddictionRealNameStatus {
    /** 1 when checkStatus holds the check's result. */
    private int code;
    private int checkStatus;
    private int remainCount;
    private long remainTime;

    public int getCode() {
        return code;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public long getRemainTime() {
        return remainTime;
    }
}
