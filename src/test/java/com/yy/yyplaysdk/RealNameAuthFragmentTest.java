/*
 * Drives the real-name checks and anti-addiction. Helpers start a game whose init config asks for
 * real name at a chosen level, register a fresh account on the login window and fill the name and
 * identity fields. Tests walk the real-name page through its own validation, submission and
 * polling, server refusals, the switch-account exit and recreation, then the anti-addiction page
 * with its alarm and service check. Server state is set through AppApi for the next app id and
 * through RealnameApi per account before the game acts on it.
 */
package com.yy.yyplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minovo.yyly.R;
import com.yy.yyplaysdk.fcm.activity.AntiAddictionActivity;
import com.yy.yyplaysdk.fcm.service.AntiAddictionService;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;
import com.yy.yyplaysdk.loginregister.activity.AccountRealNameActivity;
import com.yy.yyplaysdk.ui.AccountView;
import com.yy.yyplaysdk.ui.PasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Map;

import stubserver.AppApi;
import stubserver.RealnameApi;

@RunWith(RobolectricTestRunner.class)
public class RealNameAuthFragmentTest {
    /**
     * Used as an adult's identity number; it passes both the format check and the age check in
     * these tests.
     */
    static final String ADULT_ID = "11010119900307803X";
    /**
     * Counter that keeps generated account names distinct within a run.
     */
    private static int accounts;

    /** A game whose login asks for real name: 1 asked, 2 required. */
    static TestGame startWithRealName(int loginRealName) throws Exception {
        // Changes in place the init reply for the app id TestGame will use next, so it must happen
        // before start fetches it.
        Map<String, Object> appCfg = (Map<String, Object>) AppApi.initInfo(TestGame.nextAppId()).get("appCfg");
        appCfg.put("loginRealName", loginRealName);
        return TestGame.start();
    }

    /** A new account name; its owner registers it on the login window the game asks for. */
    static String newAccount() {
        // The counter plus the last five digits of nanoTime keep names distinct within a run and
        // unlikely to match names from earlier runs.
        return "player" + (++accounts) + System.nanoTime() % 100000;
    }

    /**
     * Returns right after pressing register without waiting, so callers open or wait for whatever
     * the registration leads to.
     */
    static AccountLoginActivity register(TestGame game, String account) throws Exception {
        ActivityHolder.getInstance().login(game);
        AccountLoginActivity window = game.open(AccountLoginActivity.class);
        // The window opens on the account page when this machine has logged in before.
        for (int page : new int[]{R.id.ynew3_login_accountview, R.id.ynew3_btn_register_account}) {
            // Each button is clicked only if present, and the looper is idled after each so the
            // page it opens is in place before the next lookup.
            if (window.findViewById(page) != null) {
                window.findViewById(page).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        ((AccountView) window.findViewById(R.id.ynew3_accountview)).getEditText().setText(account);
        ((PasswordView) window.findViewById(R.id.ynew3_passwordview)).getEditText().setText("secret1");
        ((PasswordView) window.findViewById(R.id.ynew3_passwordview_confirm)).getEditText().setText("secret1");
        window.findViewById(R.id.ynew3_btn_account_register).performClick();
        return window;
    }

    /**
     * Overwrites both fields, so a later call replaces earlier input.
     */
    static void type(Activity page, String name, String idCard) {
        ((EditText) page.findViewById(R.id.ynew3_editText_realname_name)).setText(name);
        ((EditText) page.findViewById(R.id.ynew3_editText_realname_idcard)).setText(idCard);
    }

    @Test
    public void requiredRealNameIsSubmittedAndPolledBeforeTheGameGetsItsSid() throws Exception {
        final TestGame game = startWithRealName(2);
        register(game, newAccount());
        Activity page = game.open(AccountRealNameActivity.class);
        // With real name required, registering alone reports no login to the game.
        assertNull(game.loginCode);

        // An empty submit and a malformed id are each refused with a toast.
        page.findViewById(R.id.ynew3_btn_real_name_sure).performClick();
        game.waitForToast("姓名不能为空");
        type(page, "张三", "12345");
        page.findViewById(R.id.ynew3_btn_real_name_sure).performClick();
        game.waitForToast("身份证号码格式不正确");

        type(page, "张三", ADULT_ID);
        page.findViewById(R.id.ynew3_btn_real_name_sure).performClick();
        // Success shows once the submit has been polled and this group turns visible.
        final View success = page.findViewById(R.id.ynew3_group_real_name_auth_success);
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return success.getVisibility() == View.VISIBLE;
            }
        });
        // Looked up again because the same button's text changes after success; pressing it is
        // what delivers the login to the game.
        Button done = page.findViewById(R.id.ynew3_btn_real_name_sure);
        assertEquals("确定", done.getText().toString());
        done.performClick();
        game.waitForLogin();
        assertEquals(Integer.valueOf(0), game.loginCode);
        assertEquals(GameSession.get(game.appId).getLoginItem().sid, game.sid);
        assertTrue(page.isFinishing());
    }

    /** The guest logs in on the login window of a game that requires real name; gives the window. */
    static ActivityController<AccountLoginActivity> guestNeedsRealName(TestGame game) throws Exception {
        ActivityHolder.getInstance().login(game);
        // Built from the next started intent, which is the window that this login call starts.
        ActivityController<AccountLoginActivity> window =
                Robolectric.buildActivity(AccountLoginActivity.class, game.nextStarted()).setup();
        window.get().findViewById(R.id.ynew3_login_guestview).performClick();
        return window;
    }

    @Test
    public void realNamePageRecreatedShowsItsPageOnce() throws Exception {
        TestGame game = startWithRealName(2);
        guestNeedsRealName(game);
        ActivityController<AccountRealNameActivity> page =
                Robolectric.buildActivity(AccountRealNameActivity.class, game.nextStarted()).setup();
        // A configuration change the page does not handle itself (night mode, say) recreates it.
        page.recreate();
        // One fragment after recreation means the restored page was not added a second time.
        assertEquals(1, page.get().getFragmentManager().getFragments().size());
    }

    @Test
    public void serverRefusalsShowOnThePage() throws Exception {
        // Keeps the clock away from midnight, so the day that the remaining submit count belongs
        // to cannot change during the test.
        TestGame.awayFromMidnight();
        TestGame game = startWithRealName(2);
        String account = newAccount();
        register(game, account);
        Activity page = game.open(AccountRealNameActivity.class);

        // The server refuses this number, and the page then shows the remaining submits, expected
        // to end in 2.
        type(page, "张三", "110101199003078031");
        page.findViewById(R.id.ynew3_btn_real_name_sure).performClick();
        final TextView remainCount = page.findViewById(R.id.ynew3_real_name_auth_remain_count);
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return remainCount.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(remainCount.getText().toString().endsWith(" 2"));

        // With no submits left for the account, even the adult id is refused with a toast and the
        // fail group, and the game still gets no login.
        RealnameApi.submitsLeft(account, 0);
        type(page, "张三", ADULT_ID);
        page.findViewById(R.id.ynew3_btn_real_name_sure).performClick();
        game.waitForToast("提交次数超限");
        assertEquals(View.VISIBLE, page.findViewById(R.id.ynew3_group_real_name_auth_fail).getVisibility());
        assertNull(game.loginCode);
    }

    @Test
    public void forcedRealNameSwitchesAccountToTheLoginWindow() throws Exception {
        TestGame game = startWithRealName(2);
        register(game, newAccount());
        Activity page = game.open(AccountRealNameActivity.class);
        // Under required real name the page offers switch account and hides close, so the page
        // cannot simply be dismissed.
        TextView switchAccount = page.findViewById(R.id.ynew3_fragment_logout);
        assertEquals("切换账号", switchAccount.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ynew3_fragment_close).getVisibility());

        TestGame.comeBackLater();
        switchAccount.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // After switching, the session is logged out and the login window opens on its first page,
        // where the guest entry is, with no login reported to the game.
        assertFalse(GameSession.get(game.appId).isLoggedIn());
        AccountLoginActivity window = game.open(AccountLoginActivity.class);
        assertNotNull(window.findViewById(R.id.ynew3_login_guestview));
        assertNull(game.loginCode);
    }

    @Test
    public void switchingAccountThenLeavingTheGameAtOnceLeavesTheChooser() throws Exception {
        TestGame game = startWithRealName(2);
        ActivityController<AccountLoginActivity> window = guestNeedsRealName(game);
        Activity page = game.open(AccountRealNameActivity.class);
        TestGame.comeBackLater();
        page.findViewById(R.id.ynew3_fragment_logout).performClick();
        TestGame.idle();
        // The player leaves the game before the login window turns to the chooser 300 ms later.
        window.pause().stop().saveInstanceState(new Bundle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        window.start().resume();
        assertTrue(window.get().getFragmentManager().findFragmentById(R.id.ynew3_fl_container) instanceof LoginChooserFragment);
    }

    /**
     * The player registers account, which the server holds under anti-addiction with playTime ms
     * left, and logs in.
     */
    static AntiAddictionActivity loginUnderAntiAddiction(final TestGame game, String account, long playTime)
            throws Exception {
        // The limit is set before the account is registered, so the login that follows already
        // carries it.
        RealnameApi.limit(account, playTime);
        register(game, account);
        // The login completes first, and the anti-addiction page is opened after it.
        game.waitForLogin();
        return game.open(AntiAddictionActivity.class);
    }

    @Test
    public void antiAddictionTakesAnAdultsRealNameAndCloses() throws Exception {
        // Level 0 so that registering logs in without the real-name page.
        TestGame game = startWithRealName(0);
        final AntiAddictionActivity page = loginUnderAntiAddiction(game, newAccount(), 60000);
        assertEquals(Integer.valueOf(0), game.loginCode);

        // The first number is refused with an error set on the id field itself, not a toast; the
        // adult id then closes the page.
        type(page, "李四", "110101201501010000");
        page.findViewById(R.id.ynew3_btn_real_name_sure).performClick();
        EditText idCard = page.findViewById(R.id.ynew3_editText_realname_idcard);
        assertEquals("未成年人暂不能进入游戏，谢谢您的支持。", idCard.getError().toString());

        type(page, "李四", ADULT_ID);
        page.findViewById(R.id.ynew3_btn_real_name_sure).performClick();
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return page.isFinishing();
            }
        });
    }

    @Test
    public void closingSetsTheAlarmWhoseCheckLogsOutAUserOutOfTime() throws Exception {
        final TestGame game = startWithRealName(0);
        // Taken before login so that the sleep below runs past the 5000 ms the server allows.
        long playEnd = System.currentTimeMillis() + 5000;
        AntiAddictionActivity page = loginUnderAntiAddiction(game, newAccount(), 5000);
        page.findViewById(R.id.ynew3_fragment_close).performClick();
        assertTrue(page.isFinishing());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) page.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm's PendingIntent is expected to be immutable.
        assertTrue(shadowOf(alarm.operation).isImmutable());
        Thread.sleep(Math.max(0, playEnd - System.currentTimeMillis()) + 200); // the play time runs out
        // Robolectric only records a started service, so the check intent is taken from the queue
        // and the service is run by hand.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AntiAddictionService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(AntiAddictionService.class, check).create().startCommand(0, 1);

        page = game.open(AntiAddictionActivity.class);
        // After the check, the page comes back with close hidden, leaving logout as the way out.
        assertEquals(View.GONE, page.findViewById(R.id.ynew3_fragment_close).getVisibility());
        page.findViewById(R.id.ynew3_tv_fcm_logout).performClick();
        game.waitForLogout();
        assertFalse(GameSession.get(game.appId).isLoggedIn());

        // Once logged out, asking for the page again makes it finish at once.
        ActivityLauncher.showAntiAddiction(game.appId, 0L, "");
        assertTrue(game.open(AntiAddictionActivity.class).isFinishing());
    }
}
