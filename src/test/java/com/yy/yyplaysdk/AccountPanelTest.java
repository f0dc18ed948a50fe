/*
 * Robolectric tests that start a TestGame against the stubserver APIs, log a player in, open the
 * user centre and then drive the account panel and its float pages by clicking views and waiting
 * on the game. Server state such as app config, notices, reply flags and taken phones is set
 * through the stubserver APIs before the screens that read it are opened. The static helpers at
 * the bottom share one pattern: they find views by id or by menu title, and they idle the main
 * looper or poll through TestGame before asserting. started consumes the game's queue of started
 * intents in order, so each test must ask for intents in the order the clicks produced them.
 */
package com.yy.yyplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.yy.yyplaysdk.TestGame.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minovo.yyly.R;
import com.yy.yyplaysdk.floatwindowfragment.activity.AccountActivity;
import com.yy.yyplaysdk.floatwindowfragment.activity.FloatBundleActivity;
import com.yy.yyplaysdk.loginregister.activity.CustomerServiceActivity;
import com.yy.yyplaysdk.loginregister.activity.WebviewActivity;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.AccountApi;
import stubserver.AppApi;
import stubserver.NoticeListApi;
import stubserver.UnionLoginApi;

/**
 * The float account panel (AccountActivity, FloatBundleActivity) and its pages, driven from the
 * game through the start against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPanelTest {

    @Test
    public void panelShowsTheAccountAndItsMenuAndLogsOut() throws Exception {
        // The strategy URL is put into a fresh app id's config before TestGame.start, and the
        // strategy entry below is expected to open exactly this URL through an ACTION_VIEW intent.
        AppApi.initInfo(TestGame.nextAppId()).put("appCfg", map("strategyUrl", "https://guide.example/game"));
        final TestGame game = TestGame.start();
        // Opening the user centre before any login still shows the panel, but its menu container
        // is expected to hold no entries.
        ActivityHolder.getInstance().openUserCenter(game);
        AccountActivity empty = game.open(AccountActivity.class);
        assertFalse(empty.isFinishing());
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.ynew3_ll_account_item_container)).getChildCount());

        // The second login carries the new-reply flag, which is why the help entry's dot is
        // expected to be visible.
        long uid = loginAsGuestWithNewReply(game);
        AccountActivity panel = openPanel(game);
        JLoginHistoryItem login = GameSession.get(game.appId).getLoginItem();
        assertEquals(login.account, TestGame.text(panel, R.id.ynew3_tv_account_nick));
        assertEquals(String.valueOf(uid), TestGame.text(panel, R.id.ynew3_tv_account_id));
        // Unlike the announcement tests, this app config sets no chlCfg hasNotice, and the menu is
        // expected to leave the announcement entry out.
        assertNull(menuEntry(panel, R.string.ynew3_announcement));
        assertEquals(View.VISIBLE, menuEntry(panel, R.string.ynew3_help).findViewById(R.id.ynew3_account_item_dot).getVisibility());
        menuEntry(panel, R.string.ynew3_strategy).performClick();
        assertEquals("https://guide.example/game", started(game, Intent.ACTION_VIEW).getDataString());
        menuEntry(panel, R.string.ynew3_account_safe).performClick();
        // started has already consumed the ACTION_VIEW intent, so this search only looks at
        // intents started after it. The account safety page is chosen through the tag in the
        // intent_key_param extra.
        assertEquals(PageConfig.ACCOUNT_SAFE_TAG, started(game, FloatBundleActivity.class.getName()).getStringExtra("intent_key_param"));

        panel.findViewById(R.id.ynew3_btn_account_logout).performClick();
        // Logout asks for confirmation first, and the dialog's right button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.ynew3_btn_right).performClick();
        game.waitForLogout();
        assertEquals(Integer.valueOf(0), game.logoutCode);
        assertNull(GameSession.get(game.appId).getLoginItem());
        // A finished logout reports code 0, clears the session's login item and closes the panel.
        assertTrue(panel.isFinishing());
    }

    @Test
    public void panelAndItsPageRecreatedShowTheirPageOnce() throws Exception {
        TestGame game = TestGame.start();
        loginAsGuest(game);
        ActivityHolder.getInstance().openUserCenter(game);
        // The activities are built from the intents the game actually started, rather than through
        // game.open, so their controllers can recreate them.
        ActivityController<AccountActivity> panel = Robolectric.buildActivity(AccountActivity.class,
                started(game, AccountActivity.class.getName())).setup();
        menuEntry(panel.get(), R.string.ynew3_account_safe).performClick();
        ActivityController<FloatBundleActivity> safety = Robolectric.buildActivity(FloatBundleActivity.class,
                started(game, FloatBundleActivity.class.getName())).setup();
        // Configuration changes the screens do not handle themselves (night mode, say) recreate them.
        panel.recreate();
        safety.recreate();
        // After recreation each screen must hold exactly one fragment. A restored page plus a
        // newly added one would make this 2.
        assertEquals(1, panel.get().getFragmentManager().getFragments().size());
        assertEquals(1, safety.get().getFragmentManager().getFragments().size());
    }

    @Test
    public void accountSafetyRowsLeadToPhoneCheckBoundPhoneAndRealName() throws Exception {
        TestGame game = TestGame.start();
        long uid = game.loginWithPhone("13790000021");
        AppApi.setRealName(uid, 2);
        FloatBundleActivity safety = openPage(game, R.string.ynew3_account_safe);

        // Each account safety row swaps a page into the same FloatBundleActivity, and the back
        // button returns to AccountSafeFragment.
        safety.findViewById(R.id.ynew3_rl_account_safe_change_password).performClick();
        assertEquals("修改密码", text(page(safety, MobileVerifyFragment.class), R.id.ynew3_fragment_title));
        safety.findViewById(R.id.ynew3_txt_back).performClick();
        page(safety, AccountSafeFragment.class).getView().findViewById(R.id.ynew3_rl_account_safe_bind_phone).performClick();
        assertEquals("13790000021", text(page(safety, BindedMobileFragment2.class), R.id.ynew3_tv_bind_mobile_phone));
        safety.findViewById(R.id.ynew3_txt_back).performClick();
        page(safety, AccountSafeFragment.class).getView().findViewById(R.id.ynew3_rl_account_safe_real_name).performClick();
        // waitForPage is used here rather than page, which idles the main looper only once and
        // would fail if the real-name page were not yet in the container.
        waitForPage(game, safety, RealNameAuthFragment.class);
        assertEquals(View.VISIBLE, safety.findViewById(R.id.ynew3_group_real_name_auth_success).getVisibility());
    }

    @Test
    public void changePasswordsServiceLinkOpensTheResetPageOverHttps() throws Exception {
        TestGame game = TestGame.start();
        game.loginWithPhone("13790000022");
        FloatBundleActivity safety = openPage(game, R.string.ynew3_account_safe);
        safety.findViewById(R.id.ynew3_rl_account_safe_change_password).performClick();
        // The customer service link on the phone check page is expected to start WebviewActivity
        // with the reset page's https URL in EXTRA_URL.
        page(safety, MobileVerifyFragment.class).getView().findViewById(R.id.ynew3_mobile_sms_customer_service).performClick();
        assertEquals("https://account.example/s/mgame/reset-password.html",
                started(game, WebviewActivity.class.getName()).getStringExtra(WebviewActivity.EXTRA_URL));
    }

    @Test
    public void bindPhoneShowsItsErrorInlineAndBindsTheGuest() throws Exception {
        TestGame game = TestGame.start();
        long uid = loginAsGuest(game);
        // The "pay" source is expected to make the bind page show the pay-specific tip text.
        ActivityLauncher.showFloatBundleBindPhone(game.appId, uid, "pay");
        FloatBundleActivity bind = game.open(FloatBundleActivity.class);
        page(bind, BindMobileFragment2.class);
        assertEquals(bind.getString(R.string.ynew3_phone_pay_bind_tips), TestGame.text(bind, R.id.ynew3_bindmobiletips));

        String phone = "13790000031";
        type(bind, R.id.ynew3_edittext_phonenumber, phone);
        // requestSmsCode returns the code that the server issued. Typing "0000" first is expected
        // to fail, and this page shows the failure in its inline error TextView, not as a toast.
        String code = game.requestSmsCode(bind, phone);
        type(bind, R.id.ynew3_edittext_smscode, "0000");
        bind.findViewById(R.id.ynew3_btn_sure).performClick();
        final TextView error = (TextView) bind.findViewById(R.id.ynew3_tv_bind_error);
        // The check runs asynchronously, so the test polls until the error view becomes visible.
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("验证码错误", error.getText().toString());

        // With the issued code the bind succeeds. After the confirm dialog the page finishes, and
        // the phone is stored both in JOwnedItem and in the session's login item, which stops
        // being a guest.
        type(bind, R.id.ynew3_edittext_smscode, code);
        bind.findViewById(R.id.ynew3_btn_sure).performClick();
        game.waitForDialog().findViewById(R.id.ynew3_dialog_confirm).performClick();
        assertTrue(bind.isFinishing());
        assertEquals(phone, JOwnedItem.info(uid).mobile);
        assertEquals(phone, GameSession.get(game.appId).getLoginItem().mobile);
        assertFalse(GameSession.get(game.appId).getLoginItem().isGuest());
    }

    @Test
    public void guestWhosePhoneIsTakenUpgradesToAnAccount() throws Exception {
        TestGame game = TestGame.start();
        // The phone is registered to an existing account beforehand, so the guest cannot simply
        // bind it.
        AccountApi.addPhoneAccount("13790000041");
        long uid = loginAsGuest(game);
        FloatBundleActivity safety = openPage(game, R.string.ynew3_account_safe);
        // For a guest, the change-password row is expected to be hidden.
        assertEquals(View.GONE, safety.findViewById(R.id.ynew3_rl_account_safe_change_password).getVisibility());
        ActivityLauncher.showFloatBundleBindPhone(game.appId, uid, "login");
        FloatBundleActivity bind = game.open(FloatBundleActivity.class);
        page(bind, BindMobileFragment2.class);
        // The "login" source is expected to hide the back button, so the bind page cannot be left
        // that way.
        assertEquals(View.GONE, bind.findViewById(R.id.ynew3_txt_back).getVisibility());

        type(bind, R.id.ynew3_edittext_phonenumber, "13790000041");
        // Asking for a code for a taken phone brings up a dialog that offers to upgrade the guest.
        // Its button leads to AccountUpgradeFragment2.
        bind.findViewById(R.id.ynew3_btn_get_smscode).performClick();
        game.waitForDialog().findViewById(R.id.ynew3_dialog_upgrade_account).performClick();
        page(bind, AccountUpgradeFragment2.class);
        // Adding the uid to the account name makes it differ for each guest the tests create.
        type(bind, R.id.ynew3_editText_account, "upgraded" + uid);
        type(bind, R.id.ynew3_editText_password, "secret123");
        bind.findViewById(R.id.ynew3_account_upgrade_sure).performClick();
        game.waitForDialog().findViewById(R.id.ynew3_account_upgrade_success_confirm).performClick();
        assertTrue(bind.isFinishing());
        // The upgrade must reach the owned item, the login history for this app and the live
        // session alike.
        assertEquals("upgraded" + uid, JOwnedItem.info(uid).account);
        JLoginHistoryItem history = JLoginHistoryItem.info(uid, game.appId);
        assertEquals("upgraded" + uid, history.account);
        assertFalse(history.isGuest());
        assertFalse(GameSession.get(game.appId).getLoginItem().isGuest());
    }

    @Test
    public void boundPhoneCodeIsCheckedBeforeChangingPhoneOrPassword() throws Exception {
        TestGame game = TestGame.start();
        game.loginWithPhone("13790000051");
        FloatBundleActivity safety = openPage(game, R.string.ynew3_account_safe);
        safety.findViewById(R.id.ynew3_rl_account_safe_bind_phone).performClick();
        // Changing the bound phone first goes through MobileVerifyFragment, which checks the
        // current phone.
        page(safety, BindedMobileFragment2.class).getView().findViewById(R.id.ynew3_tv_bind_new_mobile).performClick();
        page(safety, MobileVerifyFragment.class);
        verifyBoundPhone(game, safety, "13790000051");
        waitForPage(game, safety, BindMobileFragment2.class);
        type(safety, R.id.ynew3_edittext_phonenumber, "13790000052");
        type(safety, R.id.ynew3_edittext_smscode, game.requestSmsCode(safety, "13790000052"));
        safety.findViewById(R.id.ynew3_btn_sure).performClick();
        game.waitForDialog().findViewById(R.id.ynew3_dialog_confirm).performClick();

        // Changing the password now has to verify the new phone, which shows that the bind above
        // was saved.
        page(safety, AccountSafeFragment.class).getView().findViewById(R.id.ynew3_rl_account_safe_change_password).performClick();
        page(safety, MobileVerifyFragment.class);
        verifyBoundPhone(game, safety, "13790000052");
        waitForPage(game, safety, ChangePasswordFragment2.class);
        type(safety, R.id.ynew3_editText_change_password_new_pass, "newpass1");
        type(safety, R.id.ynew3_editText_change_password_again_pass, "newpass2");
        safety.findViewById(R.id.ynew3_btn_sure).performClick();
        // The main looper is idled so the mismatch toast has been posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(safety, R.id.ynew3_editText_change_password_again_pass, "newpass1");
        safety.findViewById(R.id.ynew3_btn_sure).performClick();
        waitForPage(game, safety, AccountSafeFragment.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRedDotShowsForANewReplyAndClearsOnTap() throws Exception {
        TestGame game = TestGame.start();
        loginAsGuestWithNewReply(game);
        FloatBundleActivity service = openPage(game, R.string.ynew3_help);
        ListView list = (ListView) service.findViewById(R.id.ynew3_yfalp_lv);
        // Robolectric only creates the ListView's child views after populateItems, so getChildAt
        // needs this call first.
        shadowOf(list).populateItems();
        // Row 1 is the feedback entry, and its red dot reflects the session's new-reply flag.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ynew3_yica_redot).getVisibility());

        shadowOf(list).performItemClick(0);
        page(service, HelpFragment2.class);
        service.findViewById(R.id.ynew3_txt_back).performClick();
        // Going back rebuilds ServiceListFragment, so the list is looked up again instead of
        // reusing the old reference.
        list = (ListView) page(service, ServiceListFragment.class).getView().findViewById(R.id.ynew3_yfalp_lv);
        shadowOf(list).populateItems();
        // Tapping row 1 starts CustomerServiceActivity and is expected to clear hasNewReply.
        // Repopulating rebinds the row so the hidden dot can be seen.
        shadowOf(list).performItemClick(1);
        assertNotNull(started(game, CustomerServiceActivity.class.getName()));
        assertFalse(GameSession.get(game.appId).hasNewReply);
        shadowOf(list).populateItems();
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ynew3_yica_redot).getVisibility());
    }

    @Test
    public void announcementsOfTheGamesServerPageWithNextAndPrevious() throws Exception {
        String appId = TestGame.nextAppId();
        AppApi.initInfo(appId).put("chlCfg", map("hasNotice", true));
        // Three notices are published, two of them for server s1.
        NoticeListApi.publish(appId, "s1", "开服公告", "<b>欢迎</b>", "2024-01-01");
        NoticeListApi.publish(appId, "s2", "二服公告", "二服", "2024-01-02");
        NoticeListApi.publish(appId, "s1", "维护公告", "今晚维护", "2024-01-03");
        // serverId is set only while the game starts. It is reset because AppHolder is a
        // process-wide singleton that later tests would also see.
        AppHolder.getInstance().serverId = "s1";
        TestGame game = TestGame.start();
        AppHolder.getInstance().serverId = null;
        loginAsGuest(game);
        FloatBundleActivity notices = openPage(game, R.string.ynew3_announcement);
        final ListView list = (ListView) notices.findViewById(R.id.ynew3_yfalp_lv);
        // Only the two s1 notices are expected in the list. The fetch is asynchronous, so the test
        // polls the adapter count.
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter().getCount() == 2;
            }
        });
        shadowOf(list).populateItems();
        // Row 1 is expected to hold the s1 notice that was published last.
        assertEquals("维护公告", ((TextView) list.getChildAt(1).findViewById(R.id.ynew3_yica_tv)).getText().toString());

        shadowOf(list).performItemClick(1);
        page(notices, AnnouncementDetailFragment.class);
        assertEquals("维护公告", TestGame.text(notices, R.id.ynew3_tv_announcement_title));
        // The schedule reads position/total. Next on the last notice stays at 2/2, while previous
        // moves to 1/2.
        assertEquals("2/2", TestGame.text(notices, R.id.ynew3_tv_schedule));
        notices.findViewById(R.id.ynew3_tv_next_record).performClick();
        assertEquals("2/2", TestGame.text(notices, R.id.ynew3_tv_schedule));
        notices.findViewById(R.id.ynew3_tv_previous_record).performClick();
        assertEquals("开服公告", TestGame.text(notices, R.id.ynew3_tv_announcement_title));
        // The notice body is shown with its HTML markup rendered, so the bold tags do not appear
        // in the text.
        assertEquals("欢迎", TestGame.text(notices, R.id.ynew3_tv_announcement));
        assertEquals("1/2", TestGame.text(notices, R.id.ynew3_tv_schedule));
    }

    @Test
    public void failedNoticeFetchShowsItsToast() throws Exception {
        // A fresh app id with notices enabled but none published. Opening the announcement page is
        // expected to end in this error toast.
        AppApi.initInfo(TestGame.nextAppId()).put("chlCfg", map("hasNotice", true));
        TestGame game = TestGame.start();
        loginAsGuest(game);
        openPage(game, R.string.ynew3_announcement);
        game.waitForToast("游戏不存在");
    }

    /**
     * Builds a mutable one-entry map, in the shape that initInfo's config sections are filled
     * with.
     */
    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }

    /**
     * Returns the uid of the session's login item after a guest login.
     */
    static long loginAsGuest(TestGame game) throws Exception {
        game.loginAsGuest();
        return GameSession.get(game.appId).getLoginItem().uid;
    }

    /** A guest whom customer service has answered logs in again; the login reads the reply flag. */
    static long loginAsGuestWithNewReply(final TestGame game) throws Exception {
        final long uid = loginAsGuest(game);
        // The reply flag is set after the first login, so only the second login can read it.
        UnionLoginApi.setNewReply(uid, true);
        // Clearing loginCode makes the wait below depend on the second login's callback, not on
        // the first one's.
        game.loginCode = null;
        TestGame.comeBackLater();
        ActivityHolder.getInstance().login(game);
        // Both conditions are required, because the callback may arrive before the reply flag is
        // applied, or the other way round.
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return game.loginCode != null && GameSession.get(game.appId).hasNewReply;
            }
        });
        return uid;
    }

    /** The game opens its user centre: the account panel of the player. */
    static AccountActivity openPanel(TestGame game) throws Exception {
        // Uses game.open to get the AccountActivity that opening the user centre started.
        ActivityHolder.getInstance().openUserCenter(game);
        return game.open(AccountActivity.class);
    }

    /** The page that the panel's menu entry titled title opens. */
    static FloatBundleActivity openPage(TestGame game, int title) throws Exception {
        // Fails with a NullPointerException if the panel's menu has no entry with this title.
        menuEntry(openPanel(game), title).performClick();
        return game.open(FloatBundleActivity.class);
    }

    /** The page the panel shows, which must be of type page. */
    static <T extends BaseFragment2> T page(FloatBundleActivity panel, Class<T> page) {
        // Idling runs pending clicks and fragment transactions. The cast then throws
        // ClassCastException if a different page is in the container, and this doubles as the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return page.cast(panel.getFragmentManager().findFragmentById(panel.getContainerId()));
    }

    static void waitForPage(TestGame game, FloatBundleActivity panel, Class<? extends Fragment> page) throws Exception {
        // Waits until the panel's fragment container holds a page of the given type.
        game.waitForPage(panel, panel.getContainerId(), page);
    }

    /** On the phone check: a wrong code is refused with a toast, the right one passes. */
    static void verifyBoundPhone(final TestGame game, FloatBundleActivity panel, final String phone) throws Exception {
        // The toasts are reset so that waitForToast cannot match an earlier copy of the same
        // message.
        String code = game.requestSmsCode(panel, phone);
        ShadowToast.reset();
        type(panel, R.id.ynew3_edittext_smscode, "0000");
        panel.findViewById(R.id.ynew3_btn_sure).performClick();
        game.waitForToast("验证码错误");
        type(panel, R.id.ynew3_edittext_smscode, code);
        // Submits the right code without waiting, so callers wait for the next page themselves.
        panel.findViewById(R.id.ynew3_btn_sure).performClick();
    }

    /** The next activity started for what (an activity's class name or an intent action). */
    static Intent started(TestGame game, String what) throws Exception {
        Intent intent;
        // Intents that do not match are consumed and lost. When the queue runs dry, assertNotNull
        // fails with the name being sought.
        do {
            intent = game.nextStarted();
            assertNotNull(what + " was not started", intent);
        } while (!what.equals(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction()));
        return intent;
    }

    static String text(BaseFragment2 page, int id) {
        // Reads the text of the TextView with this id inside the page's root view.
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** The panel's menu entry titled title, or null when the menu leaves it out. */
    static View menuEntry(Activity panel, int title) {
        // The container holds rows of entries. Children that are not LinearLayouts are skipped,
        // and the first entry whose label equals the resolved title string is returned.
        LinearLayout grid = (LinearLayout) panel.findViewById(R.id.ynew3_ll_account_item_container);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) grid.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (panel.getString(title).equals(text(row.getChildAt(j)))) {
                        return row.getChildAt(j);
                    }
                }
            }
        }
        return null;
    }

    private static String text(View entry) {
        // Each menu entry carries its label in ynew3_account_item_text, and menuEntry compares
        // titles against this label.
        return ((TextView) entry.findViewById(R.id.ynew3_account_item_text)).getText().toString();
    }
}
