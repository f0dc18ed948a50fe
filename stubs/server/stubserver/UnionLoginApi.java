package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the SDK server's login side: the union login of an own account (its account-server
 * credential), of a credit from an earlier union login, of QQ and WeChat, and of a YY account by
 * the ticket of the YY login; session id refresh; the customer-service new-reply flag (set by
 * setNewReply). A login answers uid, sid and a credit for later logins; a credential it does not
 * know answers -604. The session ids it gives are what the login check of the YY channel checks.
 */
public class UnionLoginApi implements StubServer.Endpoint {
    private static final Map<String, Long> credits = new HashMap<>();
    private static final Map<String, Long> sids = new HashMap<>();
    private static final Map<String, String> weixinCodes = new HashMap<>();
    private static final Set<Long> newReplies = new HashSet<>();
    private static final Random random = new Random();

    UnionLoginApi(StubServer server) {
        for (String path : new String[]{"/union/login.do", "/union/sid.do", "/udb/ticketLogin.do",
                "/webService/user/hasNewReply.do"}) {
            server.on(path, this);
        }
    }

    @Override
    public Object handle(StubServer.Call call) {
        return ActivationApi.mark(call, answer(call));
    }

    private static synchronized Object answer(StubServer.Call call) {
        switch (call.path) {
            case "/union/login.do":
                Map<?, ?> params = StubServer.GSON.fromJson(call.param("params"), Map.class);
                String type = call.param("type");
                if ("mgsdk".equals(type)) {
                    long uid = ((Number) params.get("uid")).longValue();
                    return AccountApi.user(uid, (String) params.get("cookie")) == null
                            ? invalid() : login(uid, (String) params.get("account"));
                } else if ("credit".equals(type)) {
                    return byCredit((String) params.get("credit"));
                } else if ("configQQ".equals(type) && params.get("openid") != null) {
                    return login(AccountApi.linked("qq:" + params.get("openid"), "QQ用户", 7), "QQ用户");
                } else if ("configWX".equals(type)) {
                    String player = weixinCodes.remove(params.get("code"));
                    return player == null ? invalid()
                            : login(AccountApi.linked("wx:" + player, "微信用户", 8), "微信用户");
                }
                return AccountApi.error(-610, "不支持的登录方式");
            case "/union/sid.do":
                Long owner = credits.get(call.param("credit"));
                if (owner == null || !String.valueOf(owner).equals(call.param("uid"))) {
                    return invalid();
                }
                Map<String, Object> sid = new HashMap<>();
                sid.put("sid", newSid(owner));
                return AccountApi.ok(sid);
            case "/udb/ticketLogin.do":
                if (call.param("ticket") == null) {
                    return byCredit(call.param("credit"));
                }
                String ticket = new String(Base64.getDecoder().decode(call.param("ticket")), StandardCharsets.UTF_8);
                String yyuid = call.param("yyuid");
                if (!ticket.startsWith(yyuid + ":")) {
                    return AccountApi.error(-604, "YY登录票据无效");
                }
                return login(AccountApi.linked("yy:" + yyuid, call.param("account"), AccountApi.ACCOUNT),
                        call.param("account"));
            default: // hasNewReply
                Map<String, Object> reply = new HashMap<>();
                reply.put("hasNewReply", newReplies.contains(Long.parseLong(call.param("userId"))));
                return AccountApi.ok(reply);
        }
    }

    private static Object byCredit(String credit) {
        Long uid = credits.get(credit);
        return uid == null ? invalid() : login(uid, null);
    }

    /** A fresh session id and credit for uid. */
    private static Map<String, Object> login(long uid, String nick) {
        String credit = newToken();
        credits.put(credit, uid);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("command", 0);
        info.put("uid", String.valueOf(uid));
        info.put("guid", uid);
        info.put("sid", newSid(uid));
        info.put("credit", credit);
        info.put("nick", nick);
        info.put("isUserActivatedCode", 0);
        return AccountApi.ok(info);
    }

    /** A session id of uid, as a login gives one (a test may ask for one). */
    public static synchronized String newSid(long uid) {
        String sid = newToken();
        sids.put(sid, uid);
        return sid;
    }

    /**
     * Test hook: a one-time code that signs in the WeChat player (the key of its account), as
     * WeChat's server gives the app when the player authorises it; a union login takes it once.
     */
    public static synchronized String weixinCode(String player) {
        String code = newToken();
        weixinCodes.put(code, player);
        return code;
    }

    /** The user a session id was given to, or null. */
    static synchronized Long sidOwner(String sid) {
        return sids.get(sid);
    }

    /** The user a credit was given to, or null. */
    static synchronized Long creditOwner(String credit) {
        return credits.get(credit);
    }

    /** Customer service answered uid: the reply flag is up until a test clears it. */
    public static synchronized void setNewReply(long uid, boolean hasNewReply) {
        if (hasNewReply) {
            newReplies.add(uid);
        } else {
            newReplies.remove(uid);
        }
    }

    private static Map<String, Object> invalid() {
        return AccountApi.error(-604, "登录凭证已失效，请重新登录");
    }

    private static String newToken() {
        return Long.toHexString(random.nextLong());
    }
}
