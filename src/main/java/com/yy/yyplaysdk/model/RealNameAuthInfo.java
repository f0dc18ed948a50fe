package com.yy.yyplaysdk.model;

/**
 * The user's real-name state: status 0 none, 1 verifying, 2 verified, 3 refused; remainCount is
 * how many submits are left today.
 */
public class RealNameAuthInfo {
    private int status;
    private int remainCount;

    public int getStatus() {
        return status;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public boolean isRealNameVerifying() {
        return status == 1;
    }

    public boolean isRealNameSuccess() {
        return status == 2;
    }

    public boolean isRealNameFail() {
        return status == 3;
    }
}
