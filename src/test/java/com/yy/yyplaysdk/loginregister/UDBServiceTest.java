/*
 * Checks that a password login through UDBService with a wrong password ends in the password-error
 * toast. Robolectric supplies the application, and each test first sets the shared AppContext,
 * creates the database provider and starts StubServer. Only then are the account seeded and the
 * login run.
 */
package com.yy.yyplaysdk.loginregister;

import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.yyplaysdk.AppContext;
import com.yy.yyplaysdk.ResourceUtil;
import com.yy.yyplaysdk.TestGame;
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
        // This must come first: the getString call below reads this shared context, and so may
        // whatever code the later steps reach.
        AppContext.context = RuntimeEnvironment.getApplication();
        // The instance is not kept; it is built only for what its constructor sets up.
        new YyPlayDbProvider();
        StubServer.start();
    }

    @Test
    public void wrongPasswordShowsItsToast() throws Exception {
        // The account has password yypass2, needs no picture code and has token type 0. Logging in
        // with nopass therefore gets the wrong-password answer, not user-not-exist or a second
        // step.
        OpenUdbSdk.INSTANCE.addAccount("yy_wrong", "yypass2", false, 0);
        UDBService.INSTACNE.loginWithPassword("udb-game", "yy_wrong", "nopass", null, null);
        final String text = AppContext.context.getString(ResourceUtil.getStringId("ynew3_yy_login_pwd_error"));
        // The SDK posts its answer to the main looper, so the toast appears later rather than at
        // once.
        TestGame.await(new TestGame.Condition() {
            @Override
            public boolean met() {
                return ShadowToast.showedToast(text);
            }
        });
    }
}
