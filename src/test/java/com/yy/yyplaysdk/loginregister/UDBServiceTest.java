package com.yy.yyplaysdk.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.yyplaysdk.AppContext;
import com.yy.yyplaysdk.DataListener;
import com.yy.yyplaysdk.LoginListener;
import com.yy.yyplaysdk.ResourceUtil;
import com.yy.yyplaysdk.YyPlayDbProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UDBServiceTest {

    private String picId;
    private byte[] picData;
    private String refreshedId;
    private byte[] refreshedData;

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        new YyPlayDbProvider();
        StubServer.start();
    }

    private static void idleUntil(Check check) throws InterruptedException {
        for (int i = 0; i < 250 && !check.done(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", check.done());
    }

    interface Check {
        boolean done();
    }

    @Test
    public void wrongPasswordShowsItsToast() throws Exception {
        OpenUdbSdk.INSTANCE.addAccount("yy_wrong", "yypass2", false, 0);
        UDBService.INSTACNE.loginWithPassword("udb-game", "yy_wrong", "nopass", null, null);
        final String text = AppContext.context.getString(ResourceUtil.getStringId("ynew3_yy_login_pwd_error"));
        idleUntil(new Check() {
            public boolean done() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void pictureCodeAnswerReachesTheListeners() throws Exception {
        OpenUdbSdk.INSTANCE.addAccount("yy_pic", "yypass3", true, 0);
        UDBService.INSTACNE.setUdbListener(new LoginListener() {
            public void onLogin(UdbLoginType type, String account, String password) {
            }

            public void onResult(String id, byte[] data) {
                picId = id;
                picData = data;
            }
        });
        UDBService.INSTACNE.setUdbRefreshListener(new DataListener() {
            public void onData(byte[] data, String id) {
                refreshedData = data;
                refreshedId = id;
            }
        });
        UDBService.INSTACNE.loginWithPassword("udb-game", "yy_pic", "yypass3", null, null);
        idleUntil(new Check() {
            public boolean done() {
                return picData != null;
            }
        });
        UDBService.INSTACNE.refreshPicCode("udb-game");
        idleUntil(new Check() {
            public boolean done() {
                return refreshedData != null;
            }
        });
        assertNotEquals(picId, refreshedId);
        assertEquals(OpenUdbSdk.INSTANCE.picCode(refreshedId).length(), 4);
    }
}
