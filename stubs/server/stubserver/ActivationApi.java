package stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the SDK server's activation codes (/union/activate.do). While a game asks for
 * codes, the union login answers isUserActivatedCode 2 for each of its accounts that has not yet
 * sent one of the game's unused codes; a code is used up by the account that sends it.
 */
public class ActivationApi implements StubServer.Endpoint {
    private static final Map<String, Set<String>> codes = new HashMap<>();
    private static final Set<String> activated = new HashSet<>();
    private static final Random random = new Random();

    ActivationApi(StubServer server) {
        server.on("/union/activate.do", this);
    }

    /** Test hook: the game asks for activation codes from now on; returns a new code of it. */
    public static synchronized String newCode(String appId) {
        if (!codes.containsKey(appId)) {
            codes.put(appId, new HashSet<String>());
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.get(appId).add(code);
        return code;
    }

    @Override
    public Object handle(StubServer.Call call) {
        return activate(call);
    }

    private static synchronized Object activate(StubServer.Call call) {
        Long uid = UnionLoginApi.creditOwner(call.param("credit"));
        if (uid == null || !String.valueOf(uid).equals(call.param("uid"))) {
            return AccountApi.error(-604, "登录凭证已失效，请重新登录");
        }
        Set<String> unused = codes.get(call.param("appId"));
        if (unused == null || !unused.remove(call.param("code"))) {
            return AccountApi.error(-701, "激活码无效，请重新输入");
        }
        activated.add(call.param("appId") + ":" + uid);
        return AccountApi.ok(null);
    }

    /** A union login's answer, marked when its game wants a code that the account has not sent. */
    static synchronized Object mark(StubServer.Call call, Object answer) {
        Object data = answer instanceof Map ? ((Map<?, ?>) answer).get("data") : null;
        if (data instanceof Map && ((Map<?, ?>) data).containsKey("isUserActivatedCode")
                && codes.containsKey(call.param("appId"))
                && !activated.contains(call.param("appId") + ":" + ((Map<?, ?>) data).get("uid"))) {
            @SuppressWarnings("unchecked")
            Map<String, Object> info = (Map<String, Object>) data;
            info.put("isUserActivatedCode", 2);
        }
        return answer;
    }
}
