/*
 * Drives the SDK's public entry points under Robolectric the way a game would. Each test starts a
 * fresh TestGame, calls ActivityHolder or ActivityLauncher, and opens the screens the SDK started
 * by building them from the intents it recorded. Results are read from the codes the game's
 * listener received, the login state GameSession holds for the app id, and what the server side
 * recorded. The main looper is idled by hand wherever a dialog or posted work must run before an
 * assertion.
 */
package com.yy.yyplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.minovo.yyly.R;
import com.yy.sdk.YYAnalyseProxy;
import com.yy.sdk.report.YYPasAnalyseAgent;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;
import com.yy.yyplaysdk.loginregister.activity.AccountRealNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.LoginCheckApi;

/**
 * The game's calls through ActivityHolder, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityHolderTest {

    @Test
    public void initRegistersTheGameAndPushedScreensOpenOnlyWithTheirCode() throws Exception {
        TestGame game = TestGame.start();
        assertEquals(Integer.valueOf(0), game.initCode);
        // The server side hands out the app key as "key-" followed by the app id, so this shows
        // that the config GameSession holds came from this game's init.
        assertEquals("key-" + game.appId, GameSession.get(game.appId).getConfig().appKey);

        // Asks for the real-name screen directly; the last argument, 3, is expected to come
        // through unchanged as the remaining-count string extra on the intent the SDK starts.
        ActivityLauncher.showRealName(game.appId, 0L, "login", 0, 3);
        Intent intent = game.nextStarted();
        AccountRealNameActivity screen = Robolectric.buildActivity(AccountRealNameActivity.class, intent).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals("3", screen.getIntent().getStringExtra("intent_key_real_name_remain_count"));

        // Replacing the identify extra with a value the launcher did not issue makes the same
        // screen finish during setup.
        intent.putExtra("intent_key_identify", "0|0|0");
        screen = Robolectric.buildActivity(AccountRealNameActivity.class, intent).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guestLoginFromTheLoginWindowGivesTheGameItsSidAndCountsTheStartAndLogin() throws Exception {
        // This event list is shared across tests and keeps earlier events, so its size is noted
        // first and only the events appended after it are checked.
        List<YYPasAnalyseAgent.Event> events = YYAnalyseProxy.getPasInstance(2, RuntimeEnvironment.getApplication()).getEvents();
        int before = events.size();
        TestGame game = TestGame.start();
        // The advertId goes into the game package's manifest metadata after init but before login;
        // the test expects it to reach the server's login check, stored there under the user's
        // uid.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData.putString("advertId", "ad-7");
        String sid = game.loginAsGuest();
        assertEquals(Integer.valueOf(0), game.loginCode);
        assertNotNull(sid);
        long uid = GameSession.get(game.appId).getLoginItem().uid;
        assertEquals(GameSession.get(game.appId).getLoginItem().sid, sid);
        assertEquals("ad-7", LoginCheckApi.adverts.get(String.valueOf(uid)));

        List<String> keys = new ArrayList<String>();
        for (YYPasAnalyseAgent.Event event : events.subList(before, events.size())) {
            keys.add(event.key);
        }
        // containsAll leaves order and any other events unchecked; the message prints the keys
        // actually seen when one is missing.
        assertTrue(keys.toString(), keys.containsAll(Arrays.asList("startup", "login/init/success", "selfsdkinstall",
                "selflogin", "unionlogin")));
    }

    @Test
    public void rememberedAccountLogsInWithoutTheWindow() throws Exception {
        final TestGame game = TestGame.start();
        String firstSid = game.loginAsGuest();
        // Cleared so that waitForLogin waits for the new callback instead of seeing the first
        // login's code.
        game.loginCode = null;
        TestGame.comeBackLater();
        ActivityHolder.getInstance().login(game);
        game.waitForLogin();
        assertEquals(Integer.valueOf(0), game.loginCode);
        // A new sid shows that a fresh login round trip took place rather than a replay of the
        // first result.
        assertNotEquals(firstSid, game.sid);
        assertEquals(GameSession.get(game.appId).getLoginItem().sid, game.sid);
        Intent started;
        // Drains every queued Activity start; the test fails if any of them is the login window.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(AccountLoginActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void logoutClearsTheLoginAndTheNextLoginShowsTheWindow() throws Exception {
        final TestGame game = TestGame.start();
        game.loginAsGuest();
        game.logout();
        assertEquals(Integer.valueOf(0), game.logoutCode);
        // Besides the zero code, the stored login item must be cleared.
        assertNull(GameSession.get(game.appId).getLoginItem());

        TestGame.comeBackLater();
        ActivityHolder.getInstance().login(game);
        assertFalse(game.open(AccountLoginActivity.class).isFinishing());
    }

    @Test
    public void exitDialogAnswersTheGameWithEachButton() throws Exception {
        TestGame game = TestGame.start();
        ActivityHolder.getInstance().exit(game);
        // Idled so that any posted work that shows the dialog has run before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Button exit = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.ynew3_btn_left);
        assertEquals("退出游戏", exit.getText().toString());
        exit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The left button leads to true being recorded for the exit callback.
        assertEquals(Boolean.TRUE, game.exit);

        ActivityHolder.getInstance().exit(game);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button stay = (Button) dialog.findViewById(R.id.ynew3_btn_right);
        assertEquals("再玩一会儿", stay.getText().toString());
        stay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, game.exit);
        // The right button both answers false and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
