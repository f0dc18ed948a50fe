package com.yy.yyplaysdk.model;

/**
 * The game's settings that the SDK server gives when the game registers.
 */
public class InitInfo {
    private String forumAddress;
    private AppCfg appCfg;
    private ChlCfg chlCfg;
    /** The game's newest version, what it brings and where its package is. */
    private int versionCode;
    private String versionDesc;
    private String downloadUrl;

    public String getForumAddress() {
        return forumAddress;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public AppCfg getAppCfg() {
        return appCfg;
    }

    public ChlCfg getChlCfg() {
        return chlCfg;
    }

    public static class AppCfg {
        private String logoutAd;
        private String logoutAdUrl;
        private String strategyUrl;
        /** Real name at login: 0 not asked, 1 asked, 2 required. */
        private int loginRealName;
        /** Real name before pay: 0 not asked, 1 asked, 2 required. */
        private int payRealName;

        public String getLogoutAd() {
            return logoutAd;
        }

        public String getLogoutAdUrl() {
            return logoutAdUrl;
        }

        public String getStrategyUrl() {
            return strategyUrl;
        }

        public int getLoginRealName() {
            return loginRealName;
        }

        public int getPayRealName() {
            return payRealName;
        }
    }

    public static class ChlCfg {
        private boolean hasNotice;

        public boolean isHasNotice() {
            return hasNotice;
        }
    }
}
