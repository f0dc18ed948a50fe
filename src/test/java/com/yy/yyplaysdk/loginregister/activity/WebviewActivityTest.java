/*
 * Covers the SDK's web screens without loading any page. Each test reads the last URL a WebView
 * was asked to load and gets the JS object the screen registered. It calls that object as a page
 * would: close, or openAlbum followed by a picked photo. The login window's YY pages also register
 * an external object, whose register command logs the session in.
 */
package com.yy.yyplaysdk.loginregister.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.minovo.yyly.R;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.yyplaysdk.ActivityHolder;
import com.yy.yyplaysdk.ActivityLauncher;
import com.yy.yyplaysdk.GameSession;
import com.yy.yyplaysdk.JsCallback;
import com.yy.yyplaysdk.TestGame;
import com.yy.yyplaysdk.loginregister.browser.WebWindow;
import com.yy.yyplaysdk.model.JsObject;
import com.yy.yyplaysdk.serversdk.module.db.tables.JLoginHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.AppApi;

/**
 * The web pages: forum, agreement and appeal (WebviewActivity), customer service, and the YY
 * pages of the login window. No page is fetched; the tests read the URL each WebView was asked to
 * load and call the pages' JS objects as a page would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    /**
     * The game id is appended to this URL. When a user is passed, an entryUserId parameter
     * follows.
     */
    private static final String SERVICE_URL = "https://support.example/s/MobileGame/CustomerService/index.html#app?gameId=";

    /**
     * The URL is read from the WebView's shadow, so nothing is fetched.
     */
    private static String loaded(Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    /**
     * The player picks a photo in the chooser the page asked for; returns the script the page is
     * then given.
     */
    private static String pickPhoto(Activity screen, int webView, int requestCode) throws Exception {
        // openAlbum starts a chooser for a result. The request code is 10000 on the appeal page
        // and 0 on customer service.
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(requestCode, chooser.requestCode);
        // An 8 by 8 PNG is written to the screen's cache directory and returned as the chooser's
        // data URI.
        File photo = new File(screen.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The photo is processed after the result, so the looper runs before the last evaluated
        // script is read.
        TestGame.idle();
        return shadowOf((WebView) screen.findViewById(webView)).getLastEvaluatedJavascript();
    }

    @Test
    public void forumOpensWithTheUsersCreditAndTheForumAddressAndWithoutAnAddressOnlyToasts() throws Exception {
        // Only the first game started after this gets the forum address; the second game below has
        // none.
        AppApi.initInfo(TestGame.nextAppId()).put("forumAddress", "https://bbs.example/game?id=7");
        TestGame game = TestGame.start();
        game.loginAsGuest();
        ActivityHolder.getInstance().toForum(game);
        WebviewActivity forum = game.open(WebviewActivity.class);
        JLoginHistoryItem user = GameSession.get(game.appId).getLoginItem();
        assertEquals("论坛", TestGame.text(forum, R.id.ynew3_webview_title));
        // The credit is the login item's cookie, and both the SDK address and the forum address
        // are percent-encoded into the URL.
        assertEquals("https://portal.example/forward/wck.do?ogauth_credit=" + user.cookie
                        + "&ogauth_mid=https%3A%2F%2Fsdk.example&forwardUrl=https%3A%2F%2Fbbs.example%2Fgame%3Fid%3D7",
                loaded(forum, R.id.ynew3_webview));

        // A game with no forum address opens no web screen and only toasts.
        TestGame other = TestGame.start();
        other.loginAsGuest();
        ActivityHolder.getInstance().toForum(other);
        TestGame.idle();
        assertEquals("未设置论坛地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementAndAppealOpenWithTheirTitlesAndTheirPagesCloseAndGetPickedPhotos() throws Exception {
        TestGame game = TestGame.start();
        ActivityHolder.getInstance().login(game);
        AccountLoginActivity login = game.open(AccountLoginActivity.class);
        // The account view leads from the login choices to the account form, which holds the
        // agreement link.
        login.findViewById(R.id.ynew3_login_accountview).performClick();
        TestGame.idle();
        login.findViewById(R.id.ynew3_tv_service_agreement).performClick();
        WebviewActivity agreement = game.open(WebviewActivity.class);
        assertEquals("服务协议", TestGame.text(agreement, R.id.ynew3_webview_title));
        assertEquals("http://sdk.example/s/mgame/user-agreement.html", loaded(agreement, R.id.ynew3_webview));
        // The agreement page registers the object as jsobject; its close finishes the screen.
        WebviewActivity.JsBridge page = (WebviewActivity.JsBridge) shadowOf(
                (WebView) agreement.findViewById(R.id.ynew3_webview)).getJavascriptInterface("jsobject");
        page.close();
        assertTrue(agreement.isFinishing());

        // Without an own account on the device the register page came first; it links to login.
        View toLogin = login.findViewById(R.id.ynew3_tv_account_login);
        if (toLogin != null) {
            toLogin.performClick();
            TestGame.idle();
        }
        // The forgot-password page holds the customer-service link, which opens the appeal page.
        login.findViewById(R.id.ynew3_forget_pwd).performClick();
        TestGame.idle();
        login.findViewById(R.id.ynew3_tv_customer_service).performClick();
        WebviewActivity appeal = game.open(WebviewActivity.class);
        assertEquals("发起申诉", TestGame.text(appeal, R.id.ynew3_webview_title));
        assertEquals("http://support.example/static/appeal/release/index.html", loaded(appeal, R.id.ynew3_webview));
        page = (WebviewActivity.JsBridge) shadowOf(
                (WebView) appeal.findViewById(R.id.ynew3_webview)).getJavascriptInterface("jsobject");
        page.openAlbum();
        assertTrue(pickPhoto(appeal, R.id.ynew3_webview, 10000).startsWith("javascript:receivePhotos(['/9j/"));
    }

    @Test
    public void customerServiceLoadsTheGamesPageWithTheLoggedInUserAndItsJsObjectWorks() throws Exception {
        TestGame game = TestGame.start();
        // A uid of 0 adds no entryUserId parameter, so the URL is the base plus the game id.
        ActivityLauncher.showCustomerService(game.appId, 0L);
        CustomerServiceActivity service = game.open(CustomerServiceActivity.class);
        assertEquals(SERVICE_URL + game.appId, loaded(service, R.id.ynew3_webView_customer_service));

        game.loginAsGuest();
        long uid = GameSession.get(game.appId).getLoginItem().uid;
        // With a logged-in uid, the same call appends entryUserId.
        ActivityLauncher.showCustomerService(game.appId, uid);
        service = game.open(CustomerServiceActivity.class);
        assertEquals(SERVICE_URL + game.appId + "&entryUserId=" + uid,
                loaded(service, R.id.ynew3_webView_customer_service));
        assertEquals("联系客服", TestGame.text(service, R.id.ynew3_fragment_title));
        // Customer service registers a JsObject, not the WebviewActivity bridge, under the same
        // jsobject name.
        JsObject page = (JsObject) shadowOf((WebView) service.findViewById(R.id.ynew3_webView_customer_service))
                .getJavascriptInterface("jsobject");
        page.openAlbum();
        assertTrue(pickPhoto(service, R.id.ynew3_webView_customer_service, 0)
                .startsWith("javascript:receivePhotos(['/9j/"));
        page.close();
        assertTrue(service.isFinishing());
    }

    @Test
    public void yyPagesLoadInTheBrowserAndTheRegisterPageHandsItsAccountToTheSession() throws Exception {
        final TestGame game = TestGame.start();
        Application app = RuntimeEnvironment.getApplication();
        // UDB_ONLY is set in the app's meta-data before the login window opens. The login page
        // then offers the YY forget-password and register buttons this test clicks.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("UDB_ONLY", true);
        ActivityHolder.getInstance().login(game);
        AccountLoginActivity login = game.open(AccountLoginActivity.class);
        login.findViewById(R.id.ynew3_btn_forget_password).performClick();
        WebWindow forgot = game.open(WebWindow.class);
        TestGame.idle();
        assertEquals("https://password.example/p/pwd/fgt/mnew/index.do?appid=APP_ID", loaded(forgot, R.id.ynew3_vb_webview));
        // Besides loading the URL, the page registers an external JS object.
        assertTrue(shadowOf((WebView) forgot.findViewById(R.id.ynew3_vb_webview)).getJavascriptInterface("external") != null);
        // Both the back and the close buttons finish the window, so it is reopened between the two
        // checks.
        forgot.findViewById(R.id.ynew3_vb_back).performClick();
        assertTrue(forgot.isFinishing());
        login.findViewById(R.id.ynew3_btn_forget_password).performClick();
        forgot = game.open(WebWindow.class);
        forgot.findViewById(R.id.ynew3_vb_close).performClick();
        assertTrue(forgot.isFinishing());

        login.findViewById(R.id.ynew3_btn_udb_register).performClick();
        TestGame.idle();
        // The register page loads in a WebView inside the login screen itself, not in a WebWindow.
        WebView register = (WebView) login.findViewById(R.id.ynew3_vb_webview);
        assertEquals("https://register.example/reg/wap/reg4Wap.do?appid=APP_ID&style=h5sdk_reg",
                shadowOf(register).getLastLoadedUrl());
        // The name is made unique with nanoTime because accounts are keyed by name, and a repeated
        // name would replace the earlier account. Its yyuid and token signature are what the SDK's
        // account-info login checks.
        final OpenUdbSdk.Account account = OpenUdbSdk.INSTANCE.addAccount("reg" + System.nanoTime(), "pass1234", false, 0);
        ((JsCallback) shadowOf(register).getJavascriptInterface("external")).sendCommand("register",
                "{\"account\":\"" + account.name + "\",\"yyuid\":\"" + account.yyuid
                        + "\",\"tokenSignature\":\"" + account.tokenSignature + "\"}");
        // The register command closes the login screen. The session then logs in with that
        // account, and waitForLogin waits for it.
        assertTrue(login.isFinishing());
        game.waitForLogin();
        assertEquals(account.name, GameSession.get(game.appId).getLoginItem().account);
    }
}
