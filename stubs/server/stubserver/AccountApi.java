package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the SDK's account server (paths /account/...): own accounts, guest accounts of
 * devices and phone accounts kept in memory, SMS codes issued per phone, and the picture code it
 * asks for after three wrong passwords of an account: a login then carries a code checked for it
 * (verifyCaptcha), good for one try. It answers {status, message, data}: status
 * 200 with the account as data, or an error code the SDK handles (-600 picture code needed, -604
 * credential no longer valid, -612 phone already registered) or shows (the others).
 */
public class AccountApi implements StubServer.Endpoint {
    static final int ACCOUNT = 1;
    static final int GUEST = 2;
    static final int PHONE = 3;

    /** One account; key names the outside login (QQ, WeChat, YY) it stands for. */
    static class Account {
        long uid;
        String account;
        String password;
        String mobile;
        int accountType;
        String cookie;
        String imei;
        String key;

        Map<String, Object> user() {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("uid", uid);
            user.put("account", account);
            user.put("mobile", mobile);
            user.put("accountType", accountType);
            user.put("cookie", cookie);
            return user;
        }
    }

    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> pictureCodes = new HashMap<>();
    private static final Map<String, String> checkedPictureCodes = new HashMap<>();
    private static final Map<String, Integer> wrongPasswords = new HashMap<>();
    private static final Random random = new Random();
    private static long lastUid = 10000;

    AccountApi(StubServer server) {
        for (String path : new String[]{"register", "login", "phoneLogin", "deviceLogin", "credentialLogin",
                "sendSms", "verifySms", "resetPassword", "bindMobile", "modifyPassword", "upgradeGuest",
                "checkAccount", "logout", "captcha", "verifyCaptcha"}) {
            server.on("/account/" + path + ".do", this);
        }
    }

    /** Test hook: the last SMS code issued to mobile. */
    public static synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Test hook: the picture code shown for token. */
    public static synchronized String pictureCode(String token) {
        return pictureCodes.get(token);
    }

    /** Test hook: an account of its own, made by a phone login of mobile. */
    public static synchronized void addPhoneAccount(String mobile) {
        Account a = create(PHONE);
        a.account = a.mobile = mobile;
    }

    @Override
    public Object handle(StubServer.Call call) throws IOException {
        return answer(call);
    }

    private static synchronized Object answer(StubServer.Call call) throws IOException {
        String path = call.path.substring("/account/".length(), call.path.length() - ".do".length());
        Account a = null;
        if (call.param("uid") != null) {
            a = byUid(Long.parseLong(call.param("uid")));
        } else if (call.param("account") != null) {
            a = find("account", call.param("account"));
        }
        switch (path) {
            case "register":
                if (empty(call.param("account")) || empty(call.param("password"))) {
                    return error(-610, "账号和密码不能为空");
                }
                if (a != null) {
                    return error(-605, "账号已存在");
                }
                a = create(ACCOUNT);
                a.account = call.param("account");
                a.password = call.param("password");
                return ok(a.user());
            case "login":
                if (a == null) {
                    return error(-602, "账号不存在");
                }
                String checked = checkedPictureCodes.remove(a.account);
                if (count(wrongPasswords, a.account) >= 3 && (checked == null || !checked.equals(call.param("captcha")))) {
                    return error(-600, "请输入图形验证码");
                }
                if (a.password == null || !a.password.equals(call.param("password"))) {
                    wrongPasswords.put(a.account, count(wrongPasswords, a.account) + 1);
                    return error(-601, "密码错误");
                }
                wrongPasswords.remove(a.account);
                return ok(a.user());
            case "phoneLogin":
                if (!useSmsCode(call)) {
                    return error(-603, "验证码错误");
                }
                a = find("mobile", call.param("mobile"));
                if (a == null) {
                    a = create(PHONE);
                    a.account = a.mobile = call.param("mobile");
                }
                return ok(a.user());
            case "deviceLogin":
                if (empty(call.param("imei"))) {
                    return error(-610, "设备号不能为空");
                }
                a = find("imei", call.param("imei"));
                if (a == null) {
                    a = create(GUEST);
                    a.imei = call.param("imei");
                    a.account = "游客" + a.uid;
                }
                return ok(a.user());
            case "credentialLogin":
            case "logout":
                if (a == null || !a.cookie.equals(call.param("cookie"))) {
                    return error(-604, "登录凭证已失效，请重新登录");
                }
                return ok(path.equals("logout") ? null : a.user());
            case "sendSms":
                String mobile = call.param("mobile");
                if (mobile == null || !mobile.matches("1[3-9][0-9]{9}")) {
                    return error(-608, "手机号格式不正确");
                }
                Account owner = find("mobile", mobile);
                if ("2".equals(call.param("type")) && owner != null) {
                    return error(-612, "该手机号已注册");
                }
                if (("3".equals(call.param("type")) || "6".equals(call.param("type"))) && owner == null) {
                    return error(-606, "该手机号未绑定账号");
                }
                String code = String.valueOf(1000 + random.nextInt(9000));
                smsCodes.put(mobile, code);
                System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
                return ok(null);
            case "verifySms":
                String issued = smsCodes.get(call.param("mobile"));
                return issued != null && issued.equals(call.param("smsCode")) ? ok(null) : error(-603, "验证码错误");
            case "resetPassword":
                a = find("mobile", call.param("mobile"));
                if (a == null) {
                    return error(-606, "该手机号未绑定账号");
                }
                if (!useSmsCode(call)) {
                    return error(-603, "验证码错误");
                }
                a.password = call.param("password");
                a.cookie = newCookie();
                return ok(a.user());
            case "bindMobile":
                if (a == null) {
                    return error(-602, "账号不存在");
                }
                if (find("mobile", call.param("mobile")) != null) {
                    return error(-612, "该手机号已注册");
                }
                if (!useSmsCode(call)) {
                    return error(-603, "验证码错误");
                }
                a.mobile = call.param("mobile");
                if (a.accountType == GUEST) {
                    a.account = a.mobile;
                    a.accountType = PHONE;
                    a.imei = null; // the device's next guest login makes a new guest
                }
                return ok(a.user());
            case "modifyPassword":
                if (a == null || !a.cookie.equals(call.param("cookie"))) {
                    return error(-604, "登录凭证已失效，请重新登录");
                }
                a.password = call.param("newPassword"); // the session keeps its credential
                return ok(a.user());
            case "upgradeGuest":
                if (a == null || a.accountType != GUEST) {
                    return error(-602, "游客账号不存在");
                }
                if (empty(call.param("account")) || empty(call.param("password"))) {
                    return error(-610, "账号和密码不能为空");
                }
                if (find("account", call.param("account")) != null) {
                    return error(-605, "账号已存在");
                }
                a.account = call.param("account");
                a.password = call.param("password");
                a.accountType = ACCOUNT;
                a.imei = null; // the device's next guest login makes a new guest
                return ok(a.user());
            case "checkAccount":
                return ok(a != null);
            case "captcha":
                String picture = String.valueOf(100000 + random.nextInt(900000));
                pictureCodes.put(call.param("token"), picture);
                return picture(picture);
            default: // verifyCaptcha: the picture shown stays good for another try until it is read right
                String shown = pictureCodes.get(call.param("token"));
                if (shown == null || !shown.equals(call.param("code"))) {
                    return error(-607, "图形验证码错误");
                }
                pictureCodes.remove(call.param("token"));
                checkedPictureCodes.put(call.param("token"), shown);
                return ok(null);
        }
    }

    /** The account of uid if cookie is its credential, else null. */
    static synchronized Map<String, Object> user(long uid, String cookie) {
        Account a = byUid(uid);
        return a != null && a.cookie.equals(cookie) ? a.user() : null;
    }

    /** The account name of uid, or null. */
    static synchronized String name(long uid) {
        Account a = byUid(uid);
        return a == null ? null : a.account;
    }

    /** The uid of the account that stands for the outside login key, made on its first login. */
    static synchronized long linked(String key, String name, int accountType) {
        Account a = find("key", key);
        if (a == null) {
            a = create(accountType);
            a.key = key;
            a.account = name;
        }
        return a.uid;
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 200);
        answer.put("message", "ok");
        answer.put("data", data);
        return answer;
    }

    static Map<String, Object> error(int status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    private static Account create(int accountType) {
        Account a = new Account();
        a.uid = ++lastUid;
        a.accountType = accountType;
        a.cookie = newCookie();
        accounts.add(a);
        return a;
    }

    private static Account byUid(long uid) {
        for (Account a : accounts) {
            if (a.uid == uid) {
                return a;
            }
        }
        return null;
    }

    private static Account find(String field, String value) {
        for (Account a : accounts) {
            String held = field.equals("account") ? a.account : field.equals("mobile") ? a.mobile
                    : field.equals("imei") ? a.imei : a.key;
            if (value != null && value.equals(held)) {
                return a;
            }
        }
        return null;
    }

    /** Whether smsCode is the code issued to mobile; a right code is used up. */
    private static boolean useSmsCode(StubServer.Call call) {
        String issued = smsCodes.get(call.param("mobile"));
        if (issued == null || !issued.equals(call.param("smsCode"))) {
            return false;
        }
        smsCodes.remove(call.param("mobile"));
        return true;
    }

    private static int count(Map<String, Integer> counts, String key) {
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String newCookie() {
        return Long.toHexString(random.nextLong());
    }

    /** A grey PNG that shows the digits of code in a 3x5 pixel font, each pixel 6 px wide. */
    static byte[] picture(String code) throws IOException {
        String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
                "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
                "111101111001111"};
        int scale = 6;
        int width = (code.length() * 4 + 1) * scale;
        int height = 7 * scale;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            pixels.write(0);
            for (int x = 0; x < width; x++) {
                int column = x / scale - 1;
                int row = y / scale - 1;
                int digit = column / 4;
                boolean ink = column >= 0 && digit < code.length() && column % 4 < 3 && row >= 0 && row < 5
                        && font[code.charAt(digit) - '0'].charAt(row * 3 + column % 4) == '1';
                pixels.write(ink ? 0x30 : 0xE0);
            }
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(deflated);
        deflater.write(pixels.toByteArray());
        deflater.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).array());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(name);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
