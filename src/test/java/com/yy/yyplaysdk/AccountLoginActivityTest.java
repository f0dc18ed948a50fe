/*
 * Each test starts a TestGame, opens the login window with openWindow and drives it with the click
 * and type helpers, then waits for the result through sid, which also asserts code 0. Accounts are
 * set up beforehand on the StubServer through post, or through OpenUdbSdk and Tencent. Codes the
 * server issues are read back from AccountApi so the test can type them. openWindow replaces
 * window on every reopen, so each helper acts on the newest window. Repeat taps on guarded buttons
 * wait a second first.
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
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.supersdk.http.HttpRequests;
import com.minovo.yyly.R;
import com.minovo.yyly.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.FormBody;
import okhttp3.Request;
import stubserver.AccountApi;
import stubserver.StubServer;
import stubserver.UnionLoginApi;

/**
 * The login window's pages, each way in driven as a player would, from a login request of the
 * game to the sid the game gets or the message the page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {
    /**
     * Null until the first openWindow or an explicit TestGame.start; tests that need meta-data in
     * place before the window opens start the game themselves.
     */
    private TestGame game;
    /**
     * The newest login window; openWindow replaces it on every call.
     */
    private AccountLoginActivity window;

    @Test
    public void accountPasswordLogsInAndAWrongPasswordShowsTheServersMessage() throws Exception {
        // Registers the account on the server directly, so the device's login history does not
        // know it yet.
        post("/account/register.do", "account", "pw_player", "password", "secret1");
        openAccountPage();
        type(R.id.ynew3_dropdownaccountview, "pw_player");
        type(R.id.ynew3_passwordview, "wrong12");
        // The first tap needs no wait; every later tap on this button goes through enterAgain.
        click(R.id.ynew3_btn_enter_game);
        game.waitForToast("密码错误");

        type(R.id.ynew3_passwordview, "secret1");
        enterAgain();
        assertNotNull(sid());
        assertTrue(window.isFinishing());
        // The extra info sent with the login names the account as its nick.
        assertEquals("pw_player", new JSONObject(game.loginExtra).getString("nick"));
    }

    @Test
    public void rememberedAccountsAreListedNewestFirstDeletedAndLoggedInWithTheirCredential() throws Exception {
        post("/account/register.do", "account", "older_one", "password", "secret1");
        post("/account/register.do", "account", "newer_one", "password", "secret2");
        openAccountPage();
        // Logs in older_one and then newer_one with a logout in between, so both are in the
        // history and newer_one is the latest.
        logInAndOut("older_one", "secret1");
        openWindow();
        click(R.id.ynew3_login_accountview);
        logInAndOut("newer_one", "secret2");
        openWindow();
        click(R.id.ynew3_login_accountview);
        // The account page fills in the latest login.
        assertEquals("newer_one", field(R.id.ynew3_dropdownaccountview).getText().toString());

        ListView rows = openDropdown();
        assertEquals(2, rows.getCount());
        // Row 0 is the newest account and row 1 the older one.
        assertEquals("older_one", ((JLoginHistoryItem) rows.getItemAtPosition(1)).account);
        long newer = ((JLoginHistoryItem) rows.getItemAtPosition(0)).uid;
        // Builds row 0's view from the adapter and taps its delete icon; the delete happens only
        // once the confirm dialog's right button is tapped.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ynew3_iv_account_item_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ynew3_btn_right).performClick();
        TestGame.idle();
        // The delete removes the row from the JLoginHistoryItem table, found by its uid.
        assertTrue(JLoginHistoryItem.queryRows(new String[]{"uid"}, new String[]{String.valueOf(newer)}).isEmpty());

        rows = openDropdown();
        assertEquals(1, rows.getCount());
        // The popup's item listener is read by reflection and called the way a tap on row 0 would
        // call it.
        AdapterView.OnItemClickListener pick = ReflectionHelpers.getField(
                ShadowListPopupWindow.getLatestListPopupWindow(), "mItemClickListener");
        pick.onItemClick(rows, null, 0, 0);
        EditText account = field(R.id.ynew3_dropdownaccountview);
        assertEquals("older_one", account.getText().toString());
        // Picking a row fills the password field with this fixed text instead of the password
        // typed earlier, and the login that follows still succeeds on the remembered credential.
        assertEquals("E_O_0_", field(R.id.ynew3_passwordview).getText().toString());
        enterAgain();
        assertNotNull(sid());
        // queryByGame lists the newest login first, so logging in with older_one puts it first
        // again.
        assertEquals("older_one", LoginHistoryQuery.queryByGame(game.appId).get(0).account);
    }

    @Test
    public void pictureCodeAskedAfterWrongPasswordsIsCheckedAndSentWithTheLogin() throws Exception {
        post("/account/register.do", "account", "pic_player", "password", "secret1");
        openAccountPage();
        type(R.id.ynew3_dropdownaccountview, "pic_player");
        // Four wrong passwords: the first three get the wrong-password toast and the fourth the
        // picture-code prompt. The toast record is cleared each round so waitForToast sees only
        // that round's text.
        for (int i = 0; i < 4; i++) {
            type(R.id.ynew3_passwordview, "wrong12");
            enterAgain();
            game.waitForToast(i < 3 ? "密码错误" : "请输入图形验证码");
            ShadowToast.reset();
        }
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture.isShowing());

        // A wrong code goes first and is refused. Then comes the code the server issued when the
        // page loaded its own picture.
        TestGame.edit(picture.findViewById(R.id.ynew3_til_et_dialog_vericode)).setText("000000");
        picture.findViewById(R.id.ynew3_btn_dialog_sure).performClick();
        game.waitForToast("图形验证码错误");
        TestGame.edit(picture.findViewById(R.id.ynew3_til_et_dialog_vericode)).setText(readPicture("pic_player"));
        picture.findViewById(R.id.ynew3_btn_dialog_sure).performClick();
        // The dialog closes once its code is accepted, and the password login that follows then
        // passes.
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });

        type(R.id.ynew3_passwordview, "secret1");
        enterAgain();
        assertNotNull(sid());
    }

    @Test
    public void phoneLoginCountsDownLogsInWithTheCodeAndRemembersThePhone() throws Exception {
        openWindow();
        click(R.id.ynew3_login_phoneview);
        // Asking for a code starts a countdown on the button, which stays disabled while it runs.
        type(R.id.ynew3_phonebuttonView, "13700001111");
        click(R.id.ynew3_btn_get_smscode);
        final TextView countdown = (TextView) window.findViewById(R.id.ynew3_btn_get_smscode);
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return countdown.getText().toString().startsWith("重新发送（");
            }
        });
        assertFalse(countdown.isEnabled());

        String code = AccountApi.smsCode("13700001111");
        // Types a code other than the issued one: 4321 if the issued code is 1234, else 1234.
        type(R.id.ynew3_vericodeview, code.equals("1234") ? "4321" : "1234");
        click(R.id.ynew3_btn_phone_login);
        game.waitForToast("验证码错误");
        // Leaving the phone page and coming back keeps the phone number typed.
        click(R.id.ynew3_other_login_way);
        click(R.id.ynew3_login_phoneview);
        assertEquals("13700001111", field(R.id.ynew3_phonebuttonView).getText().toString());

        type(R.id.ynew3_vericodeview, code);
        click(R.id.ynew3_btn_phone_login);
        assertNotNull(sid());
        assertTrue(window.isFinishing());
    }

    @Test
    public void chooserOpensEachPageAndTheFirstPageFollowsTheLastLoginsType() throws Exception {
        openWindow();
        assertPage(LoginChooserFragment.class);
        // The guest button logs in with no input; after a local logout the next window opens on
        // the account page with the guest name filled in.
        click(R.id.ynew3_login_guestview);
        assertNotNull(sid());
        AccountManager.getInstance().logoutFromLocal(game.appId);
        openWindow();
        assertPage(AccountLoginFragment.class);
        String guest = field(R.id.ynew3_dropdownaccountview).getText().toString();
        assertTrue(guest.startsWith("游客"));

        click(R.id.ynew3_account_login_other);
        assertPage(LoginChooserFragment.class);
        click(R.id.ynew3_login_phoneview);
        assertPage(PhoneLoginFragment.class);
        click(R.id.ynew3_other_login_way);
        // The chooser's account button leads to the login page or the register page depending on
        // whether the device knows a non-guest account, which the test reads rather than sets.
        boolean known = AccountManager.getInstance().hasNonGuestAccount();
        click(R.id.ynew3_login_accountview);
        assertPage(known ? AccountLoginFragment.class : AccountRegisterFragment.class);
        if (!known) {
            click(R.id.ynew3_tv_account_login);
        }
        // After the round trip the account page still shows the guest account.
        assertEquals(guest, field(R.id.ynew3_dropdownaccountview).getText().toString());
        click(R.id.ynew3_btn_register_account);
        assertPage(AccountRegisterFragment.class);
    }

    @Test
    public void weixinLoginNeedsWeixinAndItsAnswerLogsIn() throws Exception {
        game = TestGame.start();
        // WX_APP_ID must be in the game's meta-data before the window opens, which is why this
        // test starts the game itself.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData.putString("WX_APP_ID", "wx-game-id");
        openWindow();
        click(R.id.ynew3_wechat_login);
        // With WeChat not installed the button only shows a toast, but the app id has still been
        // read from the meta-data.
        game.waitForToast(window.getString(R.string.ynew3_login_by_weixin_noinstall));
        assertEquals("wx-game-id", GameSession.weixinAppId);

        // Cancel and denial each give their own toast and no login result.
        weixinAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        game.waitForToast(window.getString(R.string.ynew3_login_by_weixin_cancel));
        weixinAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        game.waitForToast(window.getString(R.string.ynew3_login_by_weixin_denied));
        assertNull(game.loginCode);
        weixinAnswers(BaseResp.ErrCode.ERR_OK, UnionLoginApi.weixinCode("wx_player"));
        assertNotNull(sid());
        assertEquals(103, LoginHistoryQuery.queryByGame(game.appId).get(0).loginPlatform);
        // the same WeChat player signs in again: the same account
        long first = GameSession.get(game.appId).getLoginItem().uid;
        game.logout();
        openWindow();
        click(R.id.ynew3_wechat_login);
        weixinAnswers(BaseResp.ErrCode.ERR_OK, UnionLoginApi.weixinCode("wx_player"));
        sid();
        assertEquals(first, GameSession.get(game.appId).getLoginItem().uid);
    }

    @Test
    public void qqLoginCompletesThroughTheUnionLoginAndAnErrorShowsItsToast() throws Exception {
        openWindow();
        // failNextLogin makes the next authorisation fail with that message, which the page shows
        // after its own prefix; the second tap then succeeds.
        Tencent.failNextLogin("网络不可用");
        click(R.id.ynew3_qq_login);
        game.waitForToast("授权失败：网络不可用");
        assertNull(game.loginCode);
        click(R.id.ynew3_qq_login);
        assertNotNull(sid());
        assertEquals(105, LoginHistoryQuery.queryByGame(game.appId).get(0).loginPlatform);
        // another QQ player signs in on this device: an account of their own
        long first = GameSession.get(game.appId).getLoginItem().uid;
        game.logout();
        openWindow();
        // signInNext authorises as a different QQ user, so the server gives a different uid.
        Tencent.signInNext("qq_other");
        click(R.id.ynew3_qq_login);
        sid();
        assertNotEquals(first, GameSession.get(game.appId).getLoginItem().uid);
    }

    @Test
    public void yyPasswordLoginFinishesThroughTheTicketLoginAndTheRememberedOneLogsInAgain() throws Exception {
        // The last two arguments are false and 0 here, but true and 8 in the guarded test, which
        // then asks for a picture code and an SMS code.
        OpenUdbSdk.INSTANCE.addAccount("yy_first", "yypass1", false, 0);
        openYyPage();
        type(R.id.ynew3_dropdownaccountview, "yy_first");
        type(R.id.ynew3_editText_password, "yypass1");
        click(R.id.ynew3_btn_udb_login);
        String first = sid();
        assertEquals(102, GameSession.get(game.appId).getLoginItem().loginPlatform);

        game.logout();
        openWindow();
        assertEquals("yy_first", field(R.id.ynew3_dropdownaccountview).getText().toString());
        assertEquals("E_O_0_", field(R.id.ynew3_editText_password).getText().toString());
        click(R.id.ynew3_btn_udb_login);
        // Logging in again with the remembered credential gives a new sid, not the first one.
        assertNotEquals(first, sid());
    }

    @Test
    public void yyPictureCodeAndSmsStepsSendTheirCodes() throws Exception {
        OpenUdbSdk.Account account = OpenUdbSdk.INSTANCE.addAccount("yy_guarded", "yypass2", true, 8);
        openYyPage();
        type(R.id.ynew3_dropdownaccountview, "yy_guarded");
        type(R.id.ynew3_editText_password, "yypass2");
        click(R.id.ynew3_btn_udb_login);
        // One dialog hosts both steps: first the picture code, then, while it is still showing,
        // the SMS code that OpenUdbSdk stored on the account.
        Dialog step = ShadowDialog.getLatestDialog();
        assertTrue(step.isShowing());
        // Tapping the picture loads a new one; its id is read by reflection to look up its code.
        step.findViewById(R.id.ynew3_view_identify_pic).performClick();
        TestGame.idle();
        String shown = OpenUdbSdk.INSTANCE.picCode((String) ReflectionHelpers.getField(OpenUdbSdk.INSTANCE, "picId"));
        TestGame.edit(step.findViewById(R.id.ynew3_view_identify_input)).setText(shown);
        step.findViewById(R.id.ynew3_view_identify_confirm).performClick();
        TestGame.idle();

        assertTrue(step.isShowing());
        assertNotNull(account.code);
        TestGame.edit(step.findViewById(R.id.ynew3_view_identify_input)).setText(account.code);
        step.findViewById(R.id.ynew3_view_identify_confirm).performClick();
        assertNotNull(sid());
    }

    @Test
    public void registerPageRefusesAPhoneAccountAndUnequalPasswordsThenRegistersAndLogsIn() throws Exception {
        openWindow();
        click(R.id.ynew3_login_accountview);
        if (AccountManager.getInstance().hasNonGuestAccount()) {
            click(R.id.ynew3_btn_register_account);
        }
        // A phone number is refused as an account name, with the error set on the field itself
        // rather than shown as a toast.
        type(R.id.ynew3_accountview, "13800002222");
        type(R.id.ynew3_passwordview, "secret1");
        type(R.id.ynew3_passwordview_confirm, "secret1");
        click(R.id.ynew3_btn_account_register);
        assertEquals(window.getString(R.string.ynew3_error_account), field(R.id.ynew3_accountview).getError().toString());

        type(R.id.ynew3_accountview, "new_player");
        type(R.id.ynew3_passwordview_confirm, "secret2");
        // Waits out the register button's one-second guard before the repeat tap.
        Thread.sleep(1000);
        click(R.id.ynew3_btn_account_register);
        game.waitForToast("两次输入密码不一样");
        assertNull(game.loginCode);

        type(R.id.ynew3_passwordview_confirm, "secret1");
        Thread.sleep(1000);
        click(R.id.ynew3_btn_account_register);
        assertNotNull(sid());
        assertEquals("new_player", LoginHistoryQuery.queryByGame(game.appId).get(0).account);
    }

    @Test
    public void forgotPasswordChecksThePhonesCodeSetsANewPasswordAndLogsIn() throws Exception {
        // Creates an account known only by its phone number, so the password login fails with the
        // wrong-password toast.
        AccountApi.addPhoneAccount("13600003333");
        openAccountPage();
        // a phone account has no password until it sets one
        type(R.id.ynew3_dropdownaccountview, "13600003333");
        type(R.id.ynew3_passwordview, "newpass1");
        click(R.id.ynew3_btn_enter_game);
        game.waitForToast("密码错误");
        click(R.id.ynew3_forget_pwd);
        type(R.id.ynew3_phonebuttonView, "13600003333");
        String code = game.requestSmsCode(window, "13600003333");
        type(R.id.ynew3_vericodeview, code.equals("1234") ? "4321" : "1234");
        click(R.id.ynew3_btn_next);
        game.waitForToast("验证码错误");

        type(R.id.ynew3_vericodeview, code);
        click(R.id.ynew3_btn_next);
        // The reset page appears only after the code is accepted, so the test waits for its button
        // to exist.
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return window.findViewById(R.id.ynew3_btn_reset_sure) != null;
            }
        });
        type(R.id.ynew3_editText_reset_password_new_pass, "newpass1");
        type(R.id.ynew3_editText_reset_password_again_pass, "newpass1");
        click(R.id.ynew3_btn_reset_sure);
        assertNotNull(sid());
        // Success shows the password-changed toast as well as logging in.
        assertTrue(ShadowToast.showedToast(window.getString(R.string.ynew3_success_change_password)));
    }

    /** A game that logs in with YY accounts only opens its login window on the YY account page. */
    private void openYyPage() throws Exception {
        // Starts the game here so UDB_ONLY is in its meta-data before openWindow runs.
        game = TestGame.start();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData.putBoolean("UDB_ONLY", true);
        openWindow();
        assertPage(UdbLoginFragment.class);
    }

    /** Taps the account field's dropdown icon; returns the rows the dropdown lists. */
    private ListView openDropdown() {
        EditText account = field(R.id.ynew3_dropdownaccountview);
        // An ACTION_UP at x equal to the field's width lands on its right edge, where the dropdown
        // icon sits. A new ListView is then given the popup's adapter, read by reflection, so the
        // rows can be counted and built.
        account.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, account.getWidth(), 1, 0));
        ListView rows = new ListView(window);
        rows.setAdapter((ListAdapter) ReflectionHelpers.getField(ShadowListPopupWindow.getLatestListPopupWindow(), "mAdapter"));
        return rows;
    }

    /** Logs in with account and password on the account page, then the game logs out. */
    private void logInAndOut(String account, String password) throws Exception {
        type(R.id.ynew3_dropdownaccountview, account);
        type(R.id.ynew3_passwordview, password);
        enterAgain();
        sid();
        // The logout after each login lets the next openWindow start a new window with the history
        // updated.
        game.logout();
    }

    /** WeChat hands its answer to the app's WeChat entry screen, as it does after authorising. */
    private void weixinAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // state carries the game's app id. The extras repeat what WeChat sends with an answer,
        // with the checksum computed by the SDK's own routine over the content, the SDK version
        // and the package.
        resp.state = game.appId;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=" + GameSession.weixinAppId;
        Intent intent = new Intent(game, WXEntryActivity.class).putExtras(answer)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM,
                        com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // The entry screen finishes itself once it has passed the answer on.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }

    /**
     * Starts a game and opens its login window's account page: the chooser's account button opens
     * it once the device knows an own account, else the register page, which links to it.
     */
    private void openAccountPage() throws Exception {
        openWindow();
        click(R.id.ynew3_login_accountview);
        if (!AccountManager.getInstance().hasNonGuestAccount()) {
            click(R.id.ynew3_tv_account_login);
        }
        assertPage(AccountLoginFragment.class);
    }

    /** The game asks for login (starting first if it has not), and the login window opens. */
    private void openWindow() throws Exception {
        if (game == null) {
            game = TestGame.start();
        }
        TestGame.comeBackLater();
        ActivityHolder.getInstance().login(game);
        window = game.open(AccountLoginActivity.class);
        // Runs pending work so the window's first page is in place before the test looks at it.
        TestGame.idle();
    }

    /** The sid the game gets for its login request. */
    private String sid() throws InterruptedException {
        game.waitForLogin();
        // Any nonzero login code fails here, so every call to sid also checks that the login
        // succeeded.
        assertEquals(Integer.valueOf(0), game.loginCode);
        return game.sid;
    }

    private void assertPage(Class<?> page) {
        // Compares the exact class of the fragment in the window's container.
        assertEquals(page, window.getFragmentManager().findFragmentById(window.getContainerId()).getClass());
    }

    private void click(int id) {
        TestGame.click(window, id);
    }

    /** A second tap on the enter button, after its one-second guard. */
    private void enterAgain() throws InterruptedException {
        Thread.sleep(1000);
        click(R.id.ynew3_btn_enter_game);
    }

    private void type(int id, String text) {
        TestGame.type(window, id, text);
    }

    private EditText field(int id) {
        return TestGame.edit(window.findViewById(id));
    }

    /** The player looks at the picture code that the screen's own load of the picture made the server issue. */
    private String readPicture(final String token) throws Exception {
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                // Polls until the server has issued a picture code for the token.
                return AccountApi.pictureCode(token) != null;
            }
        });
        return AccountApi.pictureCode(token);
    }

    /** A request to the stand-in server, as another device of the player would send it. */
    private static void post(String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // pairs must hold an even number of strings, each name followed by its value.
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        // Goes through the SDK's own HTTP client to the StubServer's base URL and closes the
        // response unread, so only the server's side effect matters.
        HttpRequests.client().newCall(new Request.Builder().url(StubServer.start().baseUrl() + path)
                .post(form.build()).build()).execute().close();
    }
}
