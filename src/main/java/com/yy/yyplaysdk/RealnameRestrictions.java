package com.yy.yyplaysdk;

import com.yy.yyplaysdk.model.InitInfo;

/**
 * Whether a game asks for real name, as its init info says.
 */
public class RealnameRestrictions {

    /**
     * Real name is checked at login.
     */
    public static boolean isEnabled(String appId) {
        InitInfo.AppCfg cfg = getAppCfg(appId);
        return cfg != null && cfg.getLoginRealName() > 0;
    }

    /**
     * Login does not go on without real name.
     */
    public static boolean isRequired(String appId) {
        InitInfo.AppCfg cfg = getAppCfg(appId);
        return cfg != null && cfg.getLoginRealName() == 2;
    }

    /**
     * Pay does not go on without real name.
     */
    public static boolean isRealnameForced(String appId) {
        InitInfo.AppCfg cfg = getAppCfg(appId);
        return cfg != null && cfg.getPayRealName() == 2;
    }

    private static InitInfo.AppCfg getAppCfg(String appId) {
        GameSession session = GameSession.get(appId);
        if (session == null || session.getInitInfo() == null) {
            return null;
        }
        return session.getInitInfo().getAppCfg();
    }
}
