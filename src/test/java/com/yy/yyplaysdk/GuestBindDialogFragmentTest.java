/*
 * Covers what may follow a guest login: a stored account that needs an activation code, and the
 * prompt asking a guest to bind a phone. Tests open the screens the SDK starts through TestGame,
 * issue codes through ActivationApi, and check the login code the game receives and the Activities
 * started next.
 */
package com.yy.yyplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.minovo.yyly.R;
import com.yy.yyplaysdk.activecode.activity.ActivationCodeActivity;
import com.yy.yyplaysdk.floatwindowfragment.activity.FloatBundleActivity;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;
import com.yy.yyplaysdk.loginregister.activity.GuestUserBindMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ActivationApi;

/**
 * The steps after a guest login: the activation code a game asks for, and the prompt to bind a
 * phone.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestBindDialogFragmentTest {

    @Test
    public void activationCodeLetsTheLoginGoOn() throws Exception {
        TestGame game = TestGame.start();
        game.loginAsGuest();
        game.open(GuestUserBindMobileActivity.class);
        // The issued code is kept for the last step; the made-up 000000 is tried first to see a
        // refusal.
        String code = ActivationApi.newCode(game.appId);

        // The game logs in again with the stored account, which now needs a code.
        game.loginCode = null;
        ActivityHolder.getInstance().login(game);
        Activity page = game.open(ActivationCodeActivity.class);
        TestGame.comeBackLater();
        page.findViewById(R.id.ynew3_fragment_close).performClick();
        // Closing the code page without a code must not log in: the page finishes, GameSession
        // stays logged out and the login window is started instead.
        assertTrue(page.isFinishing());
        assertFalse(GameSession.get(game.appId).isLoggedIn());
        assertEquals(AccountLoginActivity.class.getName(), game.nextStarted().getComponent().getClassName());

        // A second login leads back to the code page, so closing it did not lift the code
        // requirement.
        ActivityHolder.getInstance().login(game);
        page = game.open(ActivationCodeActivity.class);
        EditText input = page.findViewById(R.id.ynew3_editText_activation_code);
        input.setText("000000");
        page.findViewById(R.id.ynew3_btn_activation_code_sure).performClick();
        // The toast shows the wrong code was refused, and the null login code shows nothing
        // reached the game's listener.
        game.waitForToast("激活码无效，请重新输入");
        assertNull(game.loginCode);

        // Only the code the server issued completes the login, which also finishes the page.
        input.setText(code);
        page.findViewById(R.id.ynew3_btn_activation_code_sure).performClick();
        game.waitForLogin();
        assertEquals(Integer.valueOf(0), game.loginCode);
        assertTrue(page.isFinishing());
    }

    @Test
    public void activationCodePageRecreatedShowsItsPageOnce() throws Exception {
        TestGame game = TestGame.start();
        game.loginAsGuest();
        // Issued after the first login, so the login that follows opens the code page.
        ActivationApi.newCode(game.appId);
        ActivityHolder.getInstance().login(game);
        ActivityController<ActivationCodeActivity> page = Robolectric.buildActivity(ActivationCodeActivity.class,
                AccountPanelTest.started(game, ActivationCodeActivity.class.getName())).setup();
        // A configuration change the page does not handle itself (night mode, say) recreates it.
        page.recreate();
        // After recreation the restored fragment and any newly added one would both be attached,
        // so exactly one fragment means the page did not add its content twice.
        assertEquals(1, page.get().getFragmentManager().getFragments().size());
    }

    @Test
    public void guestBindPromptOpensTheBindPageOrIsPutOffForToday() throws Exception {
        // Putting the prompt off applies to the current day, so the clock is kept away from
        // midnight, where the day could change between the put-off and the last login.
        TestGame.awayFromMidnight();
        TestGame game = TestGame.start();
        game.loginAsGuest();
        Activity prompt = game.open(GuestUserBindMobileActivity.class);
        prompt.findViewById(R.id.ynew3_dialog_sup_bindmobile).performClick();
        assertTrue(prompt.isFinishing());
        Intent bindPage = game.nextStarted();
        assertEquals(FloatBundleActivity.class.getName(), bindPage.getComponent().getClassName());
        // The bind page is the float bundle page opened with the bind-phone tag as its param.
        assertEquals(PageConfig.BIND_PHONE_TAG, bindPage.getStringExtra("intent_key_param"));

        // The prompt is expected again on the next guest login.
        game.logout();
        game.loginAsGuest();
        prompt = game.open(GuestUserBindMobileActivity.class);
        ((CheckBox) prompt.findViewById(R.id.ynew3_dialog_sup_checkbox)).setChecked(true);
        // With the box checked, the put-off button closes the prompt for the rest of the day.
        prompt.findViewById(R.id.ynew3_dialog_sup_delaydone).performClick();
        assertTrue(prompt.isFinishing());

        game.logout();
        game.loginAsGuest();
        // Idled so that anything the login posts has run; an empty start queue means the prompt
        // stayed away.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
