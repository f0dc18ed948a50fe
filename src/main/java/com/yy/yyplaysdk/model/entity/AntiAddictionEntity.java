package com.yy.yyplaysdk.model.entity;

/**
 * The anti-addiction state of a user: whether it applies (fcm) and the page must show (pop), the
 * real-name status (as RealNameAuthInfo's), the submits and the play time left, and when the next
 * check is due (qinMillisecond, from now).
 */
public class AntiAddictionEntity {
    private boolean fcm;
    private boolean pop;
    private boolean allowClose;
    private int status;
    private int remainCount;
    private long remainTime;
    private long qinMillisecond;

    public boolean isFcm() {
        return fcm;
    }

    public boolean isPop() {
        return pop;
    }

    public boolean isAllowClose() {
        return allowClose;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public long getQinMillisecond() {
        return qinMillisecond;
    }
}
