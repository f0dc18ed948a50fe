package com.yy.yyplaysdk.model;

/**
 * What a union login gives: the uid, the session id and the credential for later logins.
 */
public class ThirdLoginInfo {
    /** 0 go on, 1 go on and show loginTips, 2 refused with loginTips. */
    private int command;
    private String loginTips;
    private String uid;
    private long guid;
    private String sid;
    private String credit;
    private String nick;
    /** 2 when the account must enter an activation code first. */
    private int isUserActivatedCode;

    public int getCommand() {
        return command;
    }

    public String getLoginTips() {
        return loginTips;
    }

    public String getUid() {
        return uid;
    }

    public long getGuid() {
        return guid;
    }

    public String getSid() {
        return sid;
    }

    public String getCredit() {
        return credit;
    }

    public String getNick() {
        return nick;
    }

    public int getIsUserActivatedCode() {
        return isUserActivatedCode;
    }
}
