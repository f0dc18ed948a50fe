// Stand-in for the YY account login SDK (UDB): a plain sign-in service that keeps its accounts in
// memory (seeded with addAccount) and answers each call from its input, on the main thread.
package com.yy.android.udbopensdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.GetPicCodeAck;
import com.yy.android.udbopensdk.entity.JumpCode;
import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.entity.SendSmsCodeAck2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public enum OpenUdbSdk {
    INSTANCE;

    // resCodes as UDBService reads them; WRONG_CODE has no text there, so its description is shown.
    static final int OK = 0;
    static final int NEED_PIC_CODE = 1;
    static final int NEED_DYNAMIC_TOKEN = 2;
    static final int WRONG_PASSWORD = 3;
    static final int WRONG_CODE = 4;
    static final int USER_NOT_EXIST = 97;
    static final int INVALID_PARAM = 100;

    /** One account. code is the last SMS or token code issued to it. */
    public static class Account {
        public final String name;
        public final long yyuid;
        public final String tokenSignature;
        public String code;
        final String password;
        final boolean needPicCode;
        final int tokenType;

        Account(String name, String password, long yyuid, String tokenSignature, boolean needPicCode, int tokenType) {
            this.name = name;
            this.password = password;
            this.yyuid = yyuid;
            this.tokenSignature = tokenSignature;
            this.needPicCode = needPicCode;
            this.tokenType = tokenType;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Random random = new Random();
    private Context context;
    private int accountCount;
    /** The one picture code shown now; a refresh replaces it. */
    private String picId;
    private String picCode;
    private int picCount;
    /** The account whose login waits for its second step. */
    private Account stepAccount;

    /**
     * Test and example hook: adds an account. needPicCode asks a picture code on each password
     * login; tokenType (8 SMS, 2 mobile token, 4 hardware token, 0 none) adds a second step.
     */
    public synchronized Account addAccount(String name, String password, boolean needPicCode, int tokenType) {
        Account account = new Account(name, password, 1000000000L + (++accountCount),
                Long.toHexString(random.nextLong()), needPicCode, tokenType);
        accounts.put(name, account);
        return account;
    }

    /** Test hook: the code shown on picture picId while it is the current one, else null. */
    public synchronized String picCode(String picId) {
        return picId != null && picId.equals(this.picId) ? picCode : null;
    }

    public void init(Context context) {
        this.context = context;
    }

    public synchronized void LoginWithPassword(String account, String password, String picCode, String picId, Object extra, OnResultListener listener) {
        LoginAck2 ack = new LoginAck2();
        Account a = accounts.get(account);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ack.resCode = INVALID_PARAM;
        } else if (a == null) {
            ack.resCode = USER_NOT_EXIST;
        } else if (a.needPicCode && !usePicCode(picId, picCode)) {
            ack.resCode = NEED_PIC_CODE;
            newPicture();
            ack.picId = this.picId;
            ack.picData = picture(this.picCode);
        } else if (!a.password.equals(password)) {
            ack.resCode = WRONG_PASSWORD;
        } else if (a.tokenType != 0) {
            stepAccount = a;
            ack.resCode = NEED_DYNAMIC_TOKEN;
            LoginAck2.DynamicTokenReq req = new LoginAck2.DynamicTokenReq();
            req.tokenType = a.tokenType;
            ack.dynamicTokenReqs = Collections.singletonList(req);
            if (a.tokenType != 8) {
                // A token device shows its code by itself; an SMS code waits for GetSMSCodeByPwd.
                issueCode(a);
            }
        } else {
            ack.resCode = OK;
            ack.yyuid = a.yyuid;
        }
        answer(listener, ack);
    }

    public synchronized void LoginWithAccountInfo(String yyuid, String tokenSignature, Object extra, OnResultListener listener) {
        LoginAck2 ack = new LoginAck2();
        Account a = byYyuid(yyuid);
        if (a == null) {
            ack.resCode = USER_NOT_EXIST;
        } else if (!a.tokenSignature.equals(tokenSignature)) {
            ack.resCode = WRONG_CODE;
            ack.description = "登录凭证无效";
        } else {
            ack.resCode = OK;
            ack.yyuid = a.yyuid;
        }
        answer(listener, ack);
    }

    /** The ticket names the account and the app it was given for. */
    public synchronized void ExchangeTicket(long yyuid, String appId, OnResultListener listener) {
        if (byYyuid(String.valueOf(yyuid)) == null) {
            fail(listener, "unknown yyuid " + yyuid);
            return;
        }
        String ticket = yyuid + ":" + appId + ":" + Long.toHexString(random.nextLong());
        answer(listener, new JumpCode(ticket.getBytes(StandardCharsets.UTF_8)));
    }

    public synchronized void GetSMSCodeByPwd(String account, String password, Object extra, OnResultListener listener) {
        SendSmsCodeAck2 ack = new SendSmsCodeAck2();
        Account a = accounts.get(account);
        if (a == null) {
            ack.resCode = USER_NOT_EXIST;
            ack.description = "用户不存在";
        } else if (!a.password.equals(password)) {
            ack.resCode = WRONG_PASSWORD;
            ack.description = "密码错误";
        } else {
            issueCode(a);
            ack.resCode = OK;
        }
        answer(listener, ack);
    }

    public void LoginWithSMSCode(String code, Object extra, OnResultListener listener) {
        secondStep(8, code, listener);
    }

    public void LoginWithMobileToken(String token, Object extra, OnResultListener listener) {
        secondStep(2, token, listener);
    }

    public void LoginWithHWToken(String token, Object extra, OnResultListener listener) {
        secondStep(4, token, listener);
    }

    public synchronized void refreshIdentifyCode(OnResultListener listener) {
        if (picId == null) {
            fail(listener, "no picture code asked");
            return;
        }
        newPicture();
        GetPicCodeAck ack = new GetPicCodeAck();
        ack.strInternalId = picId;
        ack.imgByte = picture(picCode);
        answer(listener, ack);
    }

    private synchronized void secondStep(int tokenType, String code, OnResultListener listener) {
        Account a = stepAccount;
        if (a == null || a.tokenType != tokenType) {
            fail(listener, "no login waits for this step");
            return;
        }
        LoginAck2 ack = new LoginAck2();
        if (a.code != null && a.code.equals(code)) {
            stepAccount = null;
            a.code = null;
            ack.resCode = OK;
            ack.yyuid = a.yyuid;
        } else {
            ack.resCode = WRONG_CODE;
            ack.description = "验证码错误";
        }
        answer(listener, ack);
    }

    /** A picture code is good for one try. */
    private boolean usePicCode(String picId, String code) {
        String shown = picCode(picId);
        this.picId = null;
        return shown != null && shown.equalsIgnoreCase(code);
    }

    private Account byYyuid(String yyuid) {
        for (Account a : accounts.values()) {
            if (String.valueOf(a.yyuid).equals(yyuid)) {
                return a;
            }
        }
        return null;
    }

    private void issueCode(Account a) {
        a.code = String.valueOf(100000 + random.nextInt(900000));
        System.out.println("OpenUdbSdk: code for " + a.name + ": " + a.code);
    }

    private void newPicture() {
        picId = "pic" + (++picCount);
        picCode = String.valueOf(1000 + random.nextInt(9000));
    }

    /** A PNG that shows the code. */
    private static byte[] picture(String code) {
        Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        canvas.drawText(code, 16, 36, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static void answer(final OnResultListener listener, final IUdbResult result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    private static void fail(final OnResultListener listener, final String reason) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(reason);
            }
        });
    }
}
