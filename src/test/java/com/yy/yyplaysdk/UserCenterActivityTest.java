/*
 * Drives UserCenterActivity end to end under Robolectric. Each test starts a new TestGame and logs
 * in, as a guest, through the login window's other login button, with a newly registered account,
 * or with a phone. It then opens the user centre through ActivityHolder.openUserCenter and moves
 * through its pages, the fragments in ynew3_usercenter_container, by tapping and typing. The
 * checks cover toasts, the page reached and the account data stored afterwards. Phones and account
 * names differ between tests because the stub server's accounts outlive a test. The private
 * helpers at the end wrap the steps that tests repeat.
 */
package com.yy.yyplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.yy.yyplaysdk.TestGame.click;
import static com.yy.yyplaysdk.TestGame.text;
import static com.yy.yyplaysdk.TestGame.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.duowan.supersdk.http.HttpRequests;
import com.minovo.yyly.R;
import com.yy.yyplaysdk.cpusercenter.activity.UserCenterActivity;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;
import com.yy.yyplaysdk.loginregister.activity.CustomerServiceActivity;
import com.yy.yyplaysdk.loginregister.activity.GuestUserBindMobileActivity;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;
import com.yy.yyplaysdk.serversdk.module.db.tables.JOwnedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.AccountApi;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    /**
     * Set by each test from TestGame.start(). The private helpers read it, so they are called only
     * after that start.
     */
    private TestGame game;

    /** This game's user centre is UserCenterActivity. */
    @Before
    public void useUserCenter() {
        // The flag is static and is set before TestGame.start(), so the SDK's init and every later
        // call in the test see it.
        BuildFlags.useUserCenter = true;
    }

    @After
    public void useAccountPanel() {
        // Runs after every test, pass or fail, so the static flag does not carry over to other
        // tests in the same JVM.
        BuildFlags.useUserCenter = false;
    }

    @Test
    public void accountInfoShowsTheUserAndLogoutCallsTheGameBack() throws Exception {
        game = TestGame.start();
        game.loginAsGuest();
        UserCenterActivity center = openUserCenter();
        JLoginHistoryItem user = GameSession.get(game.appId).getLoginItem();
        assertEquals(user.account, text(center, R.id.ynew3_tv_account_info_nick));
        assertEquals(String.valueOf(user.uid), text(center, R.id.ynew3_tv_account_info_id));
        // A guest account shows the account-security row and hides the bank row. The test at 537
        // checks the reverse for the other login route.
        assertEquals(View.VISIBLE, center.findViewById(R.id.ynew3_account_sec_txt).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.ynew3_bank).getVisibility());

        // Logout asks for confirmation first. The dialog's right-hand button confirms, and click()
        // runs the looper so its handler takes effect.
        click(center, R.id.ynew3_btn_account_info_logout);
        click(ShadowDialog.getLatestDialog(), R.id.ynew3_btn_right);
        game.waitForLogout();
        // Success is judged by three things: the game's logout callback carries 0, the centre
        // finishes, and the session no longer counts as logged in.
        assertEquals(Integer.valueOf(0), game.logoutCode);
        assertTrue(center.isFinishing());
        assertTrue(!GameSession.get(game.appId).isLoggedIn());
    }

    @Test
    public void qqLoginShowsServiceAndBankButNoAccountSecurity() throws Exception {
        game = TestGame.start();
        ActivityHolder.getInstance().login(game);
        // Uses the login window's other login button instead of the guest one. waitForLogin
        // returns once the game's login callback has fired.
        click(game.open(AccountLoginActivity.class), R.id.ynew3_qq_login);
        game.waitForLogin();
        UserCenterActivity center = openUserCenter();
        assertEquals(View.GONE, center.findViewById(R.id.ynew3_account_sec_txt).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.ynew3_kfservice_txt).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.ynew3_bank).getVisibility());
    }

    @Test
    public void accountSecurityRowsLeadToTheBindPageWhileNoMobileIsBound() throws Exception {
        game = TestGame.start();
        // Registers a fresh account that has no phone bound. That is why both security rows below
        // lead to the bind page.
        loginAsNewAccount("uc_security", "secret1");
        UserCenterActivity center = openUserCenter();
        click(center, R.id.ynew3_account_sec_txt);
        waitForPage(center, AccountSecurityFragment.class);
        click(center, R.id.ynew3_rl_account_info_change_password);
        // With no phone bound, the change-password row opens the bind page with type
        // "changePwdBind" and shows the bind-mobile tip. The bind-phone row at 563 opens the same
        // page with type "bind" and the tip hidden.
        Fragment bind = waitForPage(center, BindMobileFragment.class);
        assertEquals("changePwdBind", bind.getArguments().getString("type"));
        assertEquals(View.VISIBLE, center.findViewById(R.id.ynew3_bindmobiletips).getVisibility());

        // Back returns to the security page rather than to the centre's first page, so the second
        // row can be tried from there.
        click(center, R.id.ynew3_txt_back);
        waitForPage(center, AccountSecurityFragment.class);
        click(center, R.id.ynew3_rl_account_info_bind_phone);
        bind = waitForPage(center, BindMobileFragment.class);
        assertEquals("bind", bind.getArguments().getString("type"));
        assertEquals(View.GONE, center.findViewById(R.id.ynew3_bindmobiletips).getVisibility());
    }

    @Test
    public void bindPhoneGivesTheAccountItsMobile() throws Exception {
        game = TestGame.start();
        // Makes 13910080030 belong to another account at the stub server. The code request at 584
        // then meets a phone that is already registered.
        AccountApi.addPhoneAccount("13910080030");
        loginAsNewAccount("uc_binder", "secret1");
        UserCenterActivity center = openUserCenter();
        click(center, R.id.ynew3_account_sec_txt);
        click(center, R.id.ynew3_rl_account_info_bind_phone);
        waitForPage(center, BindMobileFragment.class);
        // A 7-digit number is rejected by the format check. The code typed next plays no part in
        // that rejection.
        type(center, R.id.ynew3_edittext_phonenumber, "1391008");
        type(center, R.id.ynew3_edittext_smscode, "1234");
        click(center, R.id.ynew3_btn_sure);
        game.waitForToast("手机号码格式不正确");
        // another account's phone: the server's message, as this is no guest
        type(center, R.id.ynew3_edittext_phonenumber, "13910080030");
        click(center, R.id.ynew3_btn_get_smscode);
        game.waitForToast("该手机号已注册");

        String phone = "13910080031";
        typePhoneAndCode(center, phone);
        // Reads back the code the helper typed, so it can be typed again after the wrong-code
        // attempt.
        String code = text(center, R.id.ynew3_edittext_smscode);
        // The wrong code is rejected with a toast and the page stays, so the right code can be
        // retyped into the same form.
        type(center, R.id.ynew3_edittext_smscode, "0000");
        click(center, R.id.ynew3_btn_sure);
        game.waitForToast("验证码错误");
        type(center, R.id.ynew3_edittext_smscode, code);
        click(center, R.id.ynew3_btn_sure);
        waitForPage(center, AccountSecurityFragment.class);
        long uid = GameSession.get(game.appId).getLoginItem().uid;
        // After a successful bind, the new mobile shows in three places: the login-history row for
        // this uid and game, the owned-item row, and the session's live login item.
        assertEquals(phone, JLoginHistoryItem.info(uid, game.appId).mobile);
        assertEquals(phone, JOwnedItem.info(uid).mobile);
        assertEquals(phone, GameSession.get(game.appId).getLoginItem().mobile);
    }

    @Test
    public void guestWithAnotherAccountsPhoneUpgradesToAnAccount() throws Exception {
        game = TestGame.start();
        AccountApi.addPhoneAccount("13910080040");
        // isNewFlow is on only for the guest login and the forced-bind dialog. It is reset in
        // finally so that a failure there cannot leave it on.
        BuildFlags.isNewFlow = true;
        try {
            game.loginAsGuest();
            // Tapping the force-bind button makes the SDK start UserCenterActivity. The open() on
            // 613 fails if that never happens.
            click(game.open(GuestUserBindMobileActivity.class), R.id.ynew3_dialog_force_bindmobile);
        } finally {
            BuildFlags.isNewFlow = false;
        }
        UserCenterActivity center = game.open(UserCenterActivity.class);
        Fragment bind = waitForPage(center, BindMobileFragment.class);
        // The bind page receives "login" under "intent_key_bind_phone_from", showing it was
        // reached from the login flow rather than from the security page.
        assertEquals("login", bind.getArguments().getString("intent_key_bind_phone_from"));
        type(center, R.id.ynew3_edittext_phonenumber, "13910080040");
        // performClick() without idle(): waitForDialog() must note the current latest dialog
        // before the new one can show. click() would run the looper first, so the dialog might
        // already be up and the wait would look for a later one.
        center.findViewById(R.id.ynew3_btn_get_smscode).performClick();
        click(game.waitForDialog(), R.id.ynew3_dialog_upgrade_account);
        waitForPage(center, AccountUpgradeFragment.class);
        type(center, R.id.ynew3_editText_account, "uc_upgraded");
        type(center, R.id.ynew3_editText_password, "secret1");
        click(center, R.id.ynew3_account_upgrade_sure);
        // The upgrade ends with a dialog that holds the success confirm button. Waiting for that
        // button is the sign the server's answer has arrived.
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.ynew3_account_upgrade_success_confirm) != null;
            }
        });
        JLoginHistoryItem user = GameSession.get(game.appId).getLoginItem();
        JLoginHistoryItem row = JLoginHistoryItem.info(user.uid, game.appId);
        assertEquals("uc_upgraded", row.account);
        // Both the stored history row and the session's live item must have stopped being a guest.
        assertTrue(!row.isGuest() && !user.isGuest());
        click(ShadowDialog.getLatestDialog(), R.id.ynew3_account_upgrade_success_confirm);
        assertTrue(center.isFinishing());
    }

    @Test
    public void changeBoundPhoneVerifiesTheOldPhoneFirst() throws Exception {
        game = TestGame.start();
        String oldPhone = "13910080050";
        String newPhone = "13910080051";
        // loginWithPhone makes the account with this phone already bound. The bind-phone row
        // therefore opens the bound page, not the bind page.
        game.loginWithPhone(oldPhone);
        UserCenterActivity center = openUserCenter();
        click(center, R.id.ynew3_account_sec_txt);
        click(center, R.id.ynew3_rl_account_info_bind_phone);
        waitForPage(center, BindedMobileFragment.class);
        assertEquals(oldPhone, text(center, R.id.ynew3_tv_bind_mobile_phone));
        // On this page the "bind new" entry is invisible, so the change flow cannot be started by
        // a tap here.
        assertEquals(View.INVISIBLE, center.findViewById(R.id.ynew3_tv_bind_new_mobile).getVisibility());

        // This family hides the bound page's "bind new" entry; the change starts as it would hand on.
        Bundle args = new Bundle();
        // "changeBind" makes BindNewMobileFragment check a code sent to the old phone before the
        // new phone's bind page appears.
        args.putString("type", "changeBind");
        center.openFragment(BindNewMobileFragment.class, args);
        waitForPage(center, BindNewMobileFragment.class);
        // The tip names the old phone, which is the number the code is checked against.
        assertTrue(text(center, R.id.ynew3_tv_bind_new_mobile_tip).contains(oldPhone));
        type(center, R.id.ynew3_edittext_smscode, "0000");
        click(center, R.id.ynew3_btn_sure);
        game.waitForToast("验证码错误");
        // The code button on this page sends to the old phone. requestSmsCode reads back the code
        // held for that number.
        getAndTypeCode(center, oldPhone);
        click(center, R.id.ynew3_btn_sure);
        waitForPage(center, BindMobileFragment.class);
        typePhoneAndCode(center, newPhone);
        click(center, R.id.ynew3_btn_sure);
        // A successful bind returns to the security page. Reopening the bind row then shows the
        // new phone on the bound page.
        waitForPage(center, AccountSecurityFragment.class);
        click(center, R.id.ynew3_rl_account_info_bind_phone);
        waitForPage(center, BindedMobileFragment.class);
        assertEquals(newPhone, text(center, R.id.ynew3_tv_bind_mobile_phone));
    }

    @Test
    public void changePasswordAfterThePhoneCheckLetsTheAccountLogInWithIt() throws Exception {
        game = TestGame.start();
        String phone = "13910080060";
        game.loginWithPhone(phone);
        // Kept to check that the login with the new password at 714 reaches the same account.
        long uid = GameSession.get(game.appId).getLoginItem().uid;
        UserCenterActivity center = openUserCenter();
        click(center, R.id.ynew3_account_sec_txt);
        click(center, R.id.ynew3_rl_account_info_change_password);
        // With a phone bound, the change-password row opens the phone check rather than the bind
        // page seen in the test at 549.
        waitForPage(center, BindNewMobileFragment.class);
        getAndTypeCode(center, phone);
        click(center, R.id.ynew3_btn_sure);
        waitForPage(center, ChangePasswordFragment.class);
        // Each password field is a container holding its own ynew3_editText_password. Typing is
        // scoped to each container, because a lookup by that id on the whole activity would find
        // only the first.
        View newPassword = center.findViewById(R.id.ynew3_editText_change_password_new_pass);
        View again = center.findViewById(R.id.ynew3_editText_change_password_again_pass);
        type(newPassword, R.id.ynew3_editText_password, "newpass1");
        // Two different passwords are rejected as a mismatch. After that, "abc" typed twice passes
        // the match check but fails the 6 to 20 character length rule.
        type(again, R.id.ynew3_editText_password, "newpass2");
        click(center, R.id.ynew3_btn_sure);
        game.waitForToast("两次输入的密码不一致");
        type(newPassword, R.id.ynew3_editText_password, "abc");
        type(again, R.id.ynew3_editText_password, "abc");
        click(center, R.id.ynew3_btn_sure);
        game.waitForToast("密码长度须为6~20个字符");
        type(newPassword, R.id.ynew3_editText_password, "newpass1");
        type(again, R.id.ynew3_editText_password, "newpass1");
        click(center, R.id.ynew3_btn_sure);
        game.waitForToast("密码修改成功");
        waitForPage(center, AccountSecurityFragment.class);
        // a second change in the same session: its credential still holds
        click(center, R.id.ynew3_rl_account_info_change_password);
        waitForPage(center, BindNewMobileFragment.class);
        getAndTypeCode(center, phone);
        click(center, R.id.ynew3_btn_sure);
        waitForPage(center, ChangePasswordFragment.class);
        type(center.findViewById(R.id.ynew3_editText_change_password_new_pass), R.id.ynew3_editText_password, "newpass2");
        type(center.findViewById(R.id.ynew3_editText_change_password_again_pass), R.id.ynew3_editText_password, "newpass2");
        // The success toast has already shown once. Without this reset, waitForToast would return
        // at once instead of waiting for the second change's answer.
        ShadowToast.reset();
        click(center, R.id.ynew3_btn_sure);
        game.waitForToast("密码修改成功");

        // After logout, the login window's 5 s guard is cleared so it opens again. The login then
        // uses the phone as the account name with the last password set.
        game.logout();
        TestGame.comeBackLater();
        ActivityHolder.getInstance().login(game);
        game.open(AccountLoginActivity.class);
        AccountManager.getInstance().loginWithAccount(phone, "newpass2", null);
        game.waitForLogin();
        assertEquals(Integer.valueOf(0), game.loginCode);
        assertEquals(uid, GameSession.get(game.appId).getLoginItem().uid);
    }

    @Test
    public void phoneCheckTellsOfANetworkFailureAndBackDuringThePasswordChangeKeepsItsAnswer() throws Exception {
        game = TestGame.start();
        String phone = "13910080070";
        game.loginWithPhone(phone);
        UserCenterActivity center = openUserCenter();
        click(center, R.id.ynew3_account_sec_txt);
        click(center, R.id.ynew3_rl_account_info_change_password);
        waitForPage(center, BindNewMobileFragment.class);
        getAndTypeCode(center, phone);
        String server = System.getProperty(HttpRequests.SERVER_PROPERTY);
        // Points the SDK at a port with nothing listening, so the phone check fails. The original
        // server address is restored in finally before the retry.
        System.setProperty(HttpRequests.SERVER_PROPERTY, "http://127.0.0.1:1"); // no network
        try {
            click(center, R.id.ynew3_btn_sure);
            game.waitForToast("验证失败");
        } finally {
            System.setProperty(HttpRequests.SERVER_PROPERTY, server);
        }
        // The same typed code is accepted once the network is back, so the failed request did not
        // use it up.
        click(center, R.id.ynew3_btn_sure);
        waitForPage(center, ChangePasswordFragment.class);
        type(center.findViewById(R.id.ynew3_editText_change_password_new_pass), R.id.ynew3_editText_password, "newpass3");
        type(center.findViewById(R.id.ynew3_editText_change_password_again_pass), R.id.ynew3_editText_password, "newpass3");
        // performClick() rather than click(), so the looper does not run between the submit and
        // the back tap.
        center.findViewById(R.id.ynew3_btn_sure).performClick();
        click(center, R.id.ynew3_txt_back); // before the server answers
        game.waitForToast("密码修改成功");
        // The answer arriving after the page was left still shows the success toast, and the
        // centre stays on the security page that back led to.
        assertTrue(center.getFragmentManager().findFragmentById(R.id.ynew3_usercenter_container) instanceof AccountSecurityFragment);
    }

    @Test
    public void customerServiceOpensTheFaqAndTheServicePageOfThisGameAndUser() throws Exception {
        game = TestGame.start();
        game.loginAsGuest();
        UserCenterActivity center = openUserCenter();
        click(center, R.id.ynew3_kfservice_txt);
        waitForPage(center, CustomerServiceFragment.class);
        click(center, R.id.ynew3_kf_normalpro);
        waitForPage(center, HelpFragment.class);
        WebView faq = (WebView) center.findViewById(R.id.ynew3_webview_help);
        // Only the address prefix of the FAQ web view's last loaded URL is checked; the query
        // parameters after it are not.
        assertTrue(shadowOf(faq).getLastLoadedUrl().startsWith("https://help.example/s/help.html?"));
        click(center, R.id.ynew3_txt_back);
        waitForPage(center, CustomerServiceFragment.class);
        click(center, R.id.ynew3_kf_customerservice);
        // The service row starts a separate activity rather than a page in the centre's container.
        CustomerServiceActivity service = game.open(CustomerServiceActivity.class);
        WebView page = (WebView) service.findViewById(R.id.ynew3_webView_customer_service);
        long uid = GameSession.get(game.appId).getLoginItem().uid;
        // The service page's URL ends with this game's appId and the logged-in user's uid as its
        // last two parameters.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("gameId=" + game.appId + "&entryUserId=" + uid));
    }

    /**
     * Asks the SDK to open the user centre, then opens the UserCenterActivity it started. Any
     * other screens started before it are passed over.
     */
    private UserCenterActivity openUserCenter() throws Exception {
        ActivityHolder.getInstance().openUserCenter(game);
        return game.open(UserCenterActivity.class);
    }

    /** The game asks for login, and the player registers name on the login window. */
    private void loginAsNewAccount(String name, String password) throws Exception {
        // The login window is opened first, so the registration made through AccountManager
        // answers the game's pending login request. waitForLogin returns once the game's callback
        // arrives.
        ActivityHolder.getInstance().login(game);
        game.open(AccountLoginActivity.class);
        AccountManager.getInstance().registerAccount(name, password);
        game.waitForLogin();
    }

    /** Waits for the page the user centre shows to be a pageClass. */
    private Fragment waitForPage(Activity center, Class<? extends Fragment> pageClass) throws Exception {
        // Every page of the user centre lives in ynew3_usercenter_container, so only the fragment
        // class varies between calls.
        return game.waitForPage(center, R.id.ynew3_usercenter_container, pageClass);
    }

    /** Types phone, asks for its SMS code and types the code the stand-in sent. */
    private void typePhoneAndCode(Activity center, final String phone) throws Exception {
        // The phone is typed first, because tapping the code button asks for a code for the number
        // in that field.
        type(center, R.id.ynew3_edittext_phonenumber, phone);
        getAndTypeCode(center, phone);
    }

    /**
     * Runs the looper clock on by a second first, so a code-button tap made just before does not
     * block this one. It then taps the page's own button, waits for the countdown, and types the
     * code the stub server holds for phone.
     */
    private void getAndTypeCode(Activity center, final String phone) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button takes a click each 0.5 s
        type(center, R.id.ynew3_edittext_smscode, game.requestSmsCode(center, phone));
    }

}
