package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SDK server's real name and anti-addiction side (paths /realname/...). Each
 * user has a real name once a submitted ID card number passes the number's own rules (a real date
 * of birth and the right check digit), with three submits a day. A test puts users under
 * anti-addiction with their play time left today; it holds until they have the real name of an
 * adult. The login real-name calls know the user by uid and union credit, the anti-addiction
 * calls (/realname/fcm/...) by a session id; the tests name users by their account.
 */
public class RealnameApi implements StubServer.Endpoint {
    static final int SUBMITS_A_DAY = 3;

    /** One user's real name and anti-addiction state. */
    static class Person {
        /** 0 none, 1 verifying, 2 verified, 3 refused, as RealNameAuthInfo reads it. */
        int status;
        int submitsLeft = SUBMITS_A_DAY;
        LocalDate day = LocalDate.now();
        String idCard;
        boolean limited;
        /** When the play time left today runs out (System.currentTimeMillis()). */
        long playEnd;
    }

    private static final Map<String, Person> people = new HashMap<>();

    RealnameApi(StubServer server) {
        for (String path : new String[]{"/realname/check.do", "/realname/submit.do", "/realname/fcm/check.do",
                "/realname/fcm/submit.do"}) {
            server.on(path, this);
        }
    }

    /** Test hook: puts the account under anti-addiction with playTime ms left from now (0: none). */
    public static synchronized void limit(String account, long playTime) {
        person(account).limited = true;
        person(account).playEnd = System.currentTimeMillis() + playTime;
    }

    /** Test hook: the real-name status of uid: 0 none, 1 verifying, 2 verified, 3 refused. */
    public static synchronized void setRealName(long uid, int status) {
        person(uid).status = status;
    }

    /** Test hook: the real-name submits the account has left today. */
    public static synchronized void submitsLeft(String account, int count) {
        person(account).submitsLeft = count;
    }

    @Override
    public Object handle(StubServer.Call call) {
        return answer(call);
    }

    private static synchronized Object answer(StubServer.Call call) {
        boolean bySid = call.path.startsWith("/realname/fcm/");
        Long uid = bySid ? UnionLoginApi.sidOwner(call.param("sid"))
                : UnionLoginApi.creditOwner(call.param("credit"));
        if (uid == null || !bySid && !String.valueOf(uid).equals(call.param("uid"))) {
            return AccountApi.error(-604, "登录凭证已失效，请重新登录");
        }
        Person p = person(uid);
        if (!p.day.equals(LocalDate.now())) {
            p.day = LocalDate.now();
            p.submitsLeft = SUBMITS_A_DAY;
        }
        long playTime = Math.max(0, p.playEnd - System.currentTimeMillis());
        Map<String, Object> data = new LinkedHashMap<>();
        switch (call.path) {
            case "/realname/check.do":
                data.put("status", p.status);
                data.put("remainCount", p.submitsLeft);
                break;
            case "/realname/submit.do":
                data.put("code", submit(p, call));
                break;
            case "/realname/fcm/check.do":
                data.put("fcm", p.limited && !(p.status == 2 && adult(p.idCard)));
                data.put("pop", true);
                data.put("allowClose", playTime > 0);
                data.put("status", p.status);
                data.put("remainCount", p.submitsLeft);
                data.put("remainTime", playTime);
                data.put("qinMillisecond", playTime);
                break;
            default: // fcm submit
                data.put("code", submit(p, call));
                data.put("checkStatus", p.status);
                data.put("remainCount", p.submitsLeft);
                data.put("remainTime", playTime);
        }
        return AccountApi.ok(data);
    }

    /** 1 taken and checked, -1 name or number missing, -2 no submits left today. */
    private static int submit(Person p, StubServer.Call call) {
        String name = call.param("realName");
        String idCard = call.param("idCard");
        if (p.submitsLeft == 0) {
            return -2;
        }
        if (name == null || name.trim().isEmpty() || idCard == null || idCard.isEmpty()) {
            return -1;
        }
        p.submitsLeft--;
        p.status = valid(idCard) ? 2 : 3;
        p.idCard = idCard;
        return 1;
    }

    /** An 18-character number with a real date of birth and its check digit (ISO 7064 mod 11-2). */
    static boolean valid(String idCard) {
        if (!idCard.matches("\\d{17}[0-9X]") || birth(idCard) == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == idCard.charAt(17);
    }

    private static boolean adult(String idCard) {
        return !birth(idCard).plusYears(18).isAfter(LocalDate.now());
    }

    private static LocalDate birth(String idCard) {
        try {
            return LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Person person(long uid) {
        String account = AccountApi.name(uid);
        return person(account != null ? account : String.valueOf(uid));
    }

    private static Person person(String account) {
        if (!people.containsKey(account)) {
            people.put(account, new Person());
        }
        return people.get(account);
    }
}
