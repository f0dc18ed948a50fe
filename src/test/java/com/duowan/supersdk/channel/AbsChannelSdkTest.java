/*
 * Checks what the channel login check reports to the game's login listener after bindUserInfo. On
 * success the listener gets a sid and user details. It gets code 101 when the server cannot be
 * reached or answers with a page that is not its reply, and no callback at all, only a toast, when
 * the device has no network. setUp starts the StubServer and installs a listener that records the
 * four callback values into fields, and each test waits until code is set. The server address
 * comes from the yyplaysdk.server system property, which the failure tests point elsewhere.
 */
package com.duowan.supersdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.duowan.supersdk.core.SdkState;
import com.duowan.supersdk.core.SuperSdkListenerMgr;
import com.duowan.supersdk.excpreport.upload.ReportInfo;
import com.duowan.supersdk.util.SdkConst;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yy.yyplaysdk.ActivityHolder;
import com.yy.yyplaysdk.TestGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;

import stubserver.StubServer;
import stubserver.UnionLoginApi;

@RunWith(RobolectricTestRunner.class)
public class AbsChannelSdkTest {

    private StubServer server;
    /**
     * Stays null until the listener fires; waitForCallback polls for it, and the no-network test
     * asserts it is still null.
     */
    private Integer code;
    private String sid;
    private String msg;
    private String extraInfo;

    @Before
    public void setUp() throws Exception {
        // Started before anything else so the login check and the failure reports have a server to
        // reach.
        server = StubServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        SdkState.appContext = ctx;
        // SdkConst and ReportInfo get the same app id, which is why the unreachable test expects
        // 10086 as the report's pid.
        SdkConst.setCurrentAppId("10086");
        ReportInfo.getInstance().init(ctx, "10086");
        ActivityHolder.getInstance().setListenerMgr(new SuperSdkListenerMgr() {
            @Override
            public void callBackLoginListener(int code, String sid, String msg, String extraInfo) {
                AbsChannelSdkTest.this.code = code;
                AbsChannelSdkTest.this.sid = sid;
                AbsChannelSdkTest.this.msg = msg;
                AbsChannelSdkTest.this.extraInfo = extraInfo;
                // The unreachable case points the setting back at the stand-in here, before the
                // report of the failure is sent.
                System.setProperty("yyplaysdk.server", server.baseUrl());
            }
        });
    }

    /**
     * JUnit builds a new instance for each test, so code starts null and a callback from an
     * earlier test cannot satisfy this wait.
     */
    private void waitForCallback() throws InterruptedException {
        TestGame.await(new TestGame.Condition() {
            @Override
            public boolean met() {
                return code != null;
            }
        });
    }

    @Test
    public void loginCheckGivesSidAndExtraInfo() throws Exception {
        // newSid issues a sid the StubServer accepts for uid 77, so the check succeeds and the
        // channel uid becomes 77.
        String token = UnionLoginApi.newSid(77L);
        ActivityHolder.getInstance().bindUserInfo("77", token);
        waitForCallback();
        assertEquals(Integer.valueOf(0), code);
        assertEquals(token, sid);
        Map<?, ?> extra = new Gson().fromJson(extraInfo, Map.class);
        // A user with no profile data gets an empty nick and portrait and gender 0.
        assertEquals("", extra.get("nick"));
        assertEquals("", extra.get("portrait"));
        assertEquals("0", extra.get("gender"));
        assertEquals("77", ActivityHolder.getInstance().getChannelUid());
    }

    @Test
    public void unreachableServerGives101AndReportsIt() throws Exception {
        // Binding port 0 and then closing it leaves a local port with nothing listening, so a
        // connection there is refused at once.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("yyplaysdk.server", "http://127.0.0.1:" + closed.getLocalPort());
        // Taken before the login so the report's actTime can be bounded by this and the time after
        // the callback.
        long before = System.currentTimeMillis();
        ActivityHolder.getInstance().bindUserInfo("channel-uid-2", "token-2");
        waitForCallback();
        assertEquals(Integer.valueOf(101), code);
        assertEquals("登录失败网络异常", msg);
        // Looks up the collected report by its text.
        Map<String, String> report = TestGame.report("外部渠道SDKcheck网络异常");
        assertEquals("10086", report.get("pid"));
        long actTime = Long.parseLong(report.get("actTime"));
        assertTrue(actTime >= before && actTime <= System.currentTimeMillis());
    }

    @Test
    public void unreadableAnswerGives101() throws Exception {
        // A Wi-Fi sign-in page answers the check in place of the server.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Answers 200 with an HTML body, so the connection itself succeeds and the 101 has
                // to come from the body not parsing as the server's reply.
                byte[] page = "<html><body>Sign in to use Wi-Fi</body></html>".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            }
        });
        portal.start();
        System.setProperty("yyplaysdk.server", "http://127.0.0.1:" + portal.getAddress().getPort());
        try {
            ActivityHolder.getInstance().bindUserInfo("channel-uid-4", "token-4");
            waitForCallback();
        } finally {
            // Stopped in finally so a timeout in waitForCallback does not leave the port held for
            // later tests.
            portal.stop(0);
        }
        assertEquals(Integer.valueOf(101), code);
    }

    @Test
    public void noNetworkShowsToastWithoutCallback() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the SDK shows its toast and returns without calling the listener.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityHolder.getInstance().bindUserInfo("channel-uid-3", "token-3");
        // Runs the main looper's queued work so the toast has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
        assertNull(code);
    }
}
