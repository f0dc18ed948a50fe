package com.yy.yyplaysdk.serversdk.protocol;

/**
 * How a user logged in, as the game is told; one for each login type of the account module, under
 * the same name.
 */
public enum LocalLoginType {
    LoginType_Account(1),
    LoginType_Guest(2),
    LoginType_Phone(3),
    LoginType_AutoGrabPhone(4),
    LoginType_Cookie(5),
    LoginType_IMEI(6),
    LoginType_QQ(7),
    LoginType_WeiXin(8);

    private final int value;

    LocalLoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
