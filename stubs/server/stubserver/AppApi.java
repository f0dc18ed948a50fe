package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SDK server's game side: the init info a game gets when it registers
 * (/app/init.do: forum address, app config with the logout ad, strategy page and whether real
 * name is asked at login and pay, channel config with the notice flag), and the real-name state a
 * login asks for: /realname/check.do by the login's credit, /realname/fcm/check.do (the
 * anti-addiction state) by its session id. A test sets a game's init info through
 * initInfo(appId) before the game registers, and a user's real-name status through
 * setRealName(uid, status).
 */
public class AppApi implements StubServer.Endpoint {
    private static final Map<String, Map<String, Object>> initInfos = new HashMap<>();
    private static final Map<Long, Integer> realNames = new HashMap<>();

    AppApi(StubServer server) {
        for (String path : new String[]{"/app/init.do", "/realname/check.do", "/realname/fcm/check.do"}) {
            server.on(path, this);
        }
    }

    /**
     * The init info of appId, to change before the game registers: "forumAddress", "appCfg" (a
     * map: logoutAd, logoutAdUrl, strategyUrl, loginRealName and payRealName, 0 not asked, 1
     * asked, 2 required) and "chlCfg" (a map: hasNotice).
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
    public static synchronized void setRealName(long uid, int status) {
        realNames.put(uid, status);
    }

    @Override
    public synchronized Object handle(StubServer.Call call) {
        if ("/app/init.do".equals(call.path)) {
            return call.param("appId") == null ? AccountApi.error(-610, "缺少appId")
                    : AccountApi.ok(initInfo(call.param("appId")));
        }
        Long uid = "/realname/check.do".equals(call.path) ? UnionLoginApi.creditOwner(call.param("credit"))
                : UnionLoginApi.sidOwner(call.param("sid"));
        if (uid == null || (call.param("uid") != null && !call.param("uid").equals(String.valueOf(uid)))) {
            return AccountApi.error(-604, "登录凭证已失效，请重新登录");
        }
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("status", realNames.containsKey(uid) ? realNames.get(uid) : 0);
        state.put("remainCount", 3);
        if ("/realname/fcm/check.do".equals(call.path)) {
            state.put("fcm", false);
        }
        return AccountApi.ok(state);
    }
}
