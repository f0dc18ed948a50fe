package com.yy.yyplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.duowan.supersdk.http.HttpRequests;
import com.yy.yyplaysdk.model.DefaultModel;
import com.yy.yyplaysdk.model.User;
import com.yy.yyplaysdk.net.netcallback.DefaultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.Request;
import stubserver.AccountApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CaptchaUrlBuilderTest {

    /** Records the one answer of a request. */
    static class Answer<T> extends DefaultCallback<T> {
        Object response;
        int code;
        String message;
        boolean done;

        @Override
        public void onFailure(Request request, IOException e) {
            message = String.valueOf(e);
            done = true;
        }

        @Override
        public void onResponse(Object response) {
            this.response = response;
            code = 200;
            done = true;
        }

        @Override
        public void onReceivedError(int code, String message, String raw) {
            this.code = code;
            this.message = message;
            done = true;
        }

        Answer<T> await() throws InterruptedException {
            for (int i = 0; i < 250 && !done; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", done);
            return this;
        }

        @SuppressWarnings("unchecked")
        T data() {
            assertEquals(message, 200, code);
            return ((DefaultModel<T>) response).getData();
        }
    }

    private final CaptchaUrlBuilder client = CaptchaUrlBuilder.getInstance();

    @Before
    public void startServer() throws IOException {
        AppContext.context = RuntimeEnvironment.getApplication();
        StubServer.start();
    }

    @Test
    public void registeredAccountLogsInWithItsCredential() throws Exception {
        Answer<User> registered = new Answer<User>() {};
        client.register("player_one", "secret1", registered);
        User user = registered.await().data();
        assertEquals("player_one", user.getAccount());

        Answer<User> login = new Answer<User>() {};
        client.loginWithAccount("player_one", "secret1", null, login);
        assertEquals(user.getUid(), login.await().data().getUid());

        Answer<User> again = new Answer<User>() {};
        client.loginWithCredential(String.valueOf(user.getUid()), user.getCookie(), again);
        assertEquals("player_one", again.await().data().getAccount());

        Answer<User> taken = new Answer<User>() {};
        client.register("player_one", "other12", taken);
        assertEquals(-605, taken.await().code);
    }

    @Test
    public void wrongPasswordsGiveTheirCodesThenAskForThePictureCode() throws Exception {
        Answer<User> registered = new Answer<User>() {};
        client.register("player_two", "secret2", registered);
        registered.await();
        Answer<User> unknown = new Answer<User>() {};
        client.loginWithAccount("nobody_here", "secret2", null, unknown);
        assertEquals(-602, unknown.await().code);
        for (int i = 0; i < 3; i++) {
            Answer<User> wrong = new Answer<User>() {};
            client.loginWithAccount("player_two", "wrong1", null, wrong);
            assertEquals(-601, wrong.await().code);
        }
        Answer<User> asked = new Answer<User>() {};
        client.loginWithAccount("player_two", "secret2", null, asked);
        assertEquals(-600, asked.await().code);

        HttpRequests.client().newCall(new Request.Builder().url(client.buildUrl("player_two")).build()).execute().close();
        Answer<String> picture = new Answer<String>() {};
        String shown = AccountApi.pictureCode("player_two");
        client.verifyPicCode("player_two", shown, picture);
        assertEquals(200, picture.await().code);
        Answer<User> login = new Answer<User>() {};
        client.loginWithAccount("player_two", "secret2", shown, login);
        assertEquals("player_two", login.await().data().getAccount());
    }

    @Test
    public void smsCodeIssuedToAPhoneIsVerifiedAndLogsIn() throws Exception {
        Answer<Object> sent = new Answer<Object>() {};
        client.sendSmsCode("13800138000", "4", sent);
        assertEquals(200, sent.await().code);
        String code = AccountApi.smsCode("13800138000");

        Answer<Object> wrong = new Answer<Object>() {};
        client.verifySmsCode("13800138000", code.equals("1234") ? "4321" : "1234", wrong);
        assertEquals(-603, wrong.await().code);
        Answer<Object> verified = new Answer<Object>() {};
        client.verifySmsCode("13800138000", code, verified);
        assertEquals(200, verified.await().code);

        Answer<User> login = new Answer<User>() {};
        client.loginWithPhone("13800138000", code, login);
        assertEquals("13800138000", login.await().data().getMobile());
    }
}
