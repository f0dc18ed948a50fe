package com.yy.yyplaysdk.serversdk.module.account;

import com.yy.yyplaysdk.serversdk.protocol.LocalLoginType;

/**
 * How an account logged in. getValue is the account server's account type, which the login
 * history stores as loginType.
 */
public enum LoginType {
    LoginType_Account(1),
    LoginType_Guest(2),
    LoginType_Phone(3),
    LoginType_AutoGrabPhone(4),
    LoginType_Cookie(5),
    LoginType_IMEI(6),
    LoginType_QQ(7),
    LoginType_WeiXin(8);

    private final int value;

    LoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The same login type as the game is told it. */
    public LocalLoginType toLocalType() {
        return LocalLoginType.valueOf(name());
    }
}
