/*
 * Holder for the login-check reply: a status, a message and a nested Data with the user's ids, sid
 * and profile fields. Only getters are declared, so any field nothing has written reads as 0 or
 * null.
 */
package com.duowan.supersdk.entity;

/**
 * 渠道登录校验（check.do）的应答
 */
public class SuperSdkLoginEntity {

    private int status;
    private String message;
    /**
     * Stays null unless set, so callers reading user fields need to check it first.
     */
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static nested class, so it can be created without an outer SuperSdkLoginEntity.
     */
    public static class Data {
        /**
         * The uid is numeric, while tuid, credit and sid are held as text.
         */
        private long uid;
        private String tuid;
        private String credit;
        private String extend;
        private int command;
        private String sid;
        private String loginTips;
        private String nickname;
        private String portrait;
        private int gender;

        public long getUid() {
            return uid;
        }

        public String getTuid() {
            return tuid;
        }

        public String getCredit() {
            return credit;
        }

        public String getExtend() {
            return extend;
        }

        public int getCommand() {
            return command;
        }

        public String getSid() {
            return sid;
        }

        public String getLoginTips() {
            return loginTips;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getGender() {
            return gender;
        }
    }
}
