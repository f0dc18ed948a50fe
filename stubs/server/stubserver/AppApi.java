package stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK server's game side: the init info a game gets when it registers
 * (/app/init.do: forum address, app config with the logout ad, strategy page and whether real
 * name is asked at login and pay, channel config with the notice flag). A test sets a game's init
 * info through initInfo(appId) before the game registers, and a user's real-name status through
 * setRealName(uid, status) (kept by RealnameApi).
 */
public class AppApi implements StubServer.Endpoint {
    private static final Map<String, Map<String, Object>> initInfos = new HashMap<>();

    AppApi(StubServer server) {
        server.on("/app/init.do", this);
    }

    /**
     * The init info of appId, to change before the game registers: "forumAddress", "appCfg" (a
     * map: logoutAd, logoutAdUrl, strategyUrl, loginRealName and payRealName, 0 not asked, 1
     * asked, 2 required), "chlCfg" (a map: hasNotice) and the newest version: "versionCode",
     * "versionDesc" and "downloadUrl" (UpdateApi serves packages).
     */
    public static synchronized Map<String, Object> initInfo(String appId) {
        Map<String, Object> info = initInfos.get(appId);
        if (info == null) {
            info = new HashMap<>();
            info.put("appCfg", new HashMap<String, Object>());
            info.put("chlCfg", new HashMap<String, Object>());
            initInfos.put(appId, info);
        }
        return info;
    }

    /** The real-name status of uid: 0 none (the start), 1 verifying, 2 verified, 3 refused. */
    public static void setRealName(long uid, int status) {
        RealnameApi.setRealName(uid, status);
    }

    @Override
    public synchronized Object handle(StubServer.Call call) {
        return call.param("appId") == null ? AccountApi.error(-610, "缺少appId")
                : AccountApi.ok(initInfo(call.param("appId")));
    }
}
