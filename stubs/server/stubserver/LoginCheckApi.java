package stubserver;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the channel login-check server (check.do). It verifies the signed query with the
 * rule of com.duowan.supersdk.util.SignedUrlBuilder and answers from the accounts it keeps in
 * memory: one uid per channel and channel uid, a new sid for each check. The YY channel's token is
 * the session id that the SDK server (UnionLoginApi) gave the user: it answers that sid and the
 * user's account name as nickname, or refuses (command 2) a session id the server did not give
 * that user. It keeps the advert id each check carries.
 */
public class LoginCheckApi {

    static final String CHANNEL_SIGN_KEY = "CHANNEL_SIGN_KEY_PLACEHOLDER";

    /** The advert id the latest check of each channel user carried (its selfExtra). */
    public static final Map<String, String> adverts = new ConcurrentHashMap<>();

    private final Map<String, Long> uids = new ConcurrentHashMap<>();
    private final AtomicLong nextUid = new AtomicLong(10001);

    LoginCheckApi(StubServer server) {
        server.on("/check.do", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Call call) throws Exception {
                return check(call);
            }
        });
    }

    private Object check(StubServer.Call call) throws Exception {
        Map<String, Object> answer = new LinkedHashMap<>();
        TreeMap<String, String> signed = new TreeMap<>(call.params);
        String sign = signed.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        if (sign == null || !sign.equals(md5(text + CHANNEL_SIGN_KEY).toLowerCase())) {
            answer.put("status", 403);
            answer.put("message", "sign error");
            return answer;
        }
        String tuid = call.param("source");
        if (call.param("selfExtra") != null) {
            adverts.put(tuid, (String) StubServer.GSON.fromJson(call.param("selfExtra"), Map.class).get("advertId"));
        }
        Long uid = uids.get(call.param("channelId") + ":" + tuid);
        if (uid == null) {
            uid = nextUid.getAndIncrement();
            uids.put(call.param("channelId") + ":" + tuid, uid);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", uid);
        data.put("tuid", tuid);
        data.put("sid", UUID.randomUUID().toString().replace("-", ""));
        data.put("command", 0);
        if ("YY".equals(call.param("channelId"))) {
            // The YY platform's own login: its session id is checked with the SDK server and kept.
            Long owner = UnionLoginApi.sidOwner(call.param("code"));
            boolean valid = owner != null && String.valueOf(owner).equals(tuid);
            data.put("sid", valid ? call.param("code") : null);
            data.put("nickname", valid ? AccountApi.name(owner) : null);
            data.put("command", valid ? 0 : 2);
            data.put("loginTips", valid ? null : "登录已失效，请重新登录");
        }
        answer.put("status", 200);
        answer.put("message", "ok");
        answer.put("data", data);
        return answer;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032X", new BigInteger(1, digest));
    }
}
