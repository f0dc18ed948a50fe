package com.yy.yyplaysdk.loginregister;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.yyplaysdk.AppContext;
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
}
