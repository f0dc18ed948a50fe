/*
 * Drives the game's pay request from a logged-in guest through to the code the game gets back. The
 * game calls ActivityHolder.pay, the phone-bind prompt is put off, and PayActivity is built from
 * the intent the game started. Each test then clicks a channel row, cancel or the real-name form.
 * In these tests the game ends with payCode 0 when paid, 8 when failed and 9 when cancelled, with
 * its own cpOrderId handed back. AppApi, PayApi and RealnameApi shape the server's answers through
 * static state, so each hook must be set before the step that reads it.
 */
package com.yy.yyplaysdk.loginregister.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minovo.yyly.R;
import com.yy.yyplaysdk.ActivityHolder;
import com.yy.yyplaysdk.DbHelper;
import com.yy.yyplaysdk.GameSession;
import com.yy.yyplaysdk.TestGame;
import com.yy.yyplaysdk.floatwindowfragment.activity.FloatBundleActivity;
import com.yy.yyplaysdk.serversdk.module.db.tables.JPayOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.AppApi;
import stubserver.PayApi;
import stubserver.RealnameApi;

/**
 * The game's pay request through PayOrderController and PayActivity, against the stand-in pay
 * server, from a guest logged in through the start.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /** A game that requires real name before pay, with a guest logged in who has none. */
    private static TestGame startWithPayRealName() throws Exception {
        // The config is edited before TestGame.start, so the init the game reads already asks for
        // real name before pay.
        Map<String, Object> appCfg = (Map<String, Object>) AppApi.initInfo(TestGame.nextAppId()).get("appCfg");
        appCfg.put("payRealName", 2);
        TestGame game = TestGame.start();
        game.loginAsGuest();
        // The guest's uid has real-name state 0, so the pay request goes to the real-name page
        // instead of PayActivity.
        RealnameApi.setRealName(GameSession.get(game.appId).getLoginItem().uid, 0);
        return game;
    }

    /** The game asks to pay its order; the guest puts the phone bind off ("稍后再说"). */
    private static void requestPay(TestGame game) {
        // The arguments are item id s1, the item name, amount 6 and the order id cp-<appId>. The
        // amount is shown as 6元, and the order id comes back to the game as cpOrderId.
        ActivityHolder.getInstance().pay(game, "s1", "60钻石", 6, "cp-" + game.appId);
        // The prompt is posted, so the looper must run before getLatestDialog can find it.
        shadowOf(Looper.getMainLooper()).idle();
        // Putting the bind off lets the pay go on. Clicking ynew3_dialog_sup_bindmobile instead
        // opens the bind screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ynew3_dialog_sup_delaydone).performClick();
    }

    private static ActivityController<PayActivity> openPay(TestGame game) throws Exception {
        requestPay(game);
        return showPay(game);
    }

    /** PayActivity as the game's side opens it, once it shows the order. */
    private static ActivityController<PayActivity> showPay(TestGame game) throws Exception {
        Intent intent;
        // The game may have started other screens first, so intents are skipped until one names
        // PayActivity.
        do {
            intent = game.nextStarted();
        } while (!PayActivity.class.getName().equals(intent.getComponent().getClassName()));
        // setup runs the screen through create, start and resume.
        final ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, intent).setup();
        // setup alone is not enough: the pay layout turns visible only after the screen has its
        // order and channels.
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return pay.get().findViewById(R.id.ynew3_vp_layout_pay).getVisibility() == View.VISIBLE;
            }
        });
        return pay;
    }

    private static List<JPayOrder> orderRows(TestGame game) {
        // Rows are selected by the game column equal to this app id, so rows of other games in the
        // shared database are not counted.
        return DbHelper.getDb().query("pay_order", JPayOrder.class, new String[]{"game"}, new String[]{game.appId}, null);
    }

    /**
     * The player picks WeChat Pay, which hands the order to the WeChat app, pays there or not, and
     * comes back; while the order is open its row is kept. Then the order-state queries run until
     * the game has its result.
     */
    private static void payWithWeixinAndComeBack(final TestGame game, boolean paid) throws Exception {
        // With no package named com.tencent.mm installed, the WeChat row only toasts and writes no
        // row, as the last channel test shows.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(wechat);
        ActivityController<PayActivity> pay = openPay(game);
        pay.get().findViewById(R.id.ynew3_vp_pay_type_1_v).performClick();
        // The handoff happens asynchronously, so the test waits for the pay handler's flag rather
        // than checking at once.
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return GameSession.get(game.appId).getPayHandler().isInWeixinPay();
            }
        });
        // While the order is open it has exactly one pay_order row; the tests that end the pay
        // expect it removed.
        assertEquals(1, orderRows(game).size());
        // Pausing and resuming imitates leaving for the other app and coming back. markPaid runs
        // in between, so the server reports the order paid when the queries ask.
        pay.pause();
        if (paid) {
            PayApi.markPaid("cp-" + game.appId);
        }
        pay.resume();
        // Coming back ends the screen; the result then arrives only through the order-state
        // queries.
        assertTrue(pay.get().isFinishing());
        // This runs at most 250 rounds, each advancing looper time by 500 ms and sleeping 20 ms of
        // real time for work the looper does not drive. It stops early once payCode is set. The
        // loop itself never fails; the callers' asserts catch a missing code.
        for (int i = 0; i < 250 && game.payCode == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    @Test
    public void payScreenShowsTheOrderAndTheServersChannels() throws Exception {
        TestGame game = TestGame.start();
        game.loginAsGuest();
        PayActivity screen = openPay(game).get();
        assertEquals("60钻石", ((TextView) screen.findViewById(R.id.ynew3_vp_pay_item_name)).getText().toString());
        // The amount 6 passed to pay is shown with the 元 suffix.
        assertEquals("6元", ((TextView) screen.findViewById(R.id.ynew3_vp_pay_amount_value)).getText().toString());
        assertEquals(GameSession.get(game.appId).getLoginItem().account,
                ((TextView) screen.findViewById(R.id.ynew3_pay_tip_payaccount)).getText().toString());
        // Both channel rows must be present, type_0 and type_1, as the server lists them.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ynew3_vp_pay_type_0_v).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ynew3_vp_pay_type_1_v).getVisibility());
    }

    @Test
    public void failedChannelFetchShowsRequestTimeout() throws Exception {
        final TestGame game = TestGame.start();
        game.loginAsGuest();
        // This is set before the pay request, so the screen's first channel fetch is the one that
        // fails.
        PayApi.failNextChannelFetch();
        requestPay(game);
        // showPay would wait for a pay layout this failure never shows, so the screen is only
        // opened here.
        final PayActivity screen = game.open(PayActivity.class);
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return screen.isFinishing();
            }
        });
        assertEquals(game.getString(R.string.ynew3_request_timeout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidOrderFailsAfterTheQueriesWithTheGamesOrderId() throws Exception {
        TestGame game = TestGame.start();
        game.loginAsGuest();
        payWithWeixinAndComeBack(game, false);
        // An order never marked paid ends, after the queries, with fail code 8. Its row is deleted
        // once the order is done.
        assertEquals(Integer.valueOf(8), game.payCode);
        assertEquals("cp-" + game.appId, game.cpOrderId);
        assertTrue(orderRows(game).isEmpty());
    }

    @Test
    public void failedOrderStateQueryEndsThePayWithTheFailCode() throws Exception {
        TestGame game = TestGame.start();
        game.loginAsGuest();
        // The first order-state query fails. The test checks that this also ends in 8 and clears
        // the row, rather than retrying until paid.
        PayApi.failNextOrderState();
        payWithWeixinAndComeBack(game, false);
        assertEquals(Integer.valueOf(8), game.payCode);
        assertTrue(orderRows(game).isEmpty());
    }

    @Test
    public void orderPaidAtTheServerGivesTheGameCodeZero() throws Exception {
        TestGame game = TestGame.start();
        game.loginAsGuest();
        payWithWeixinAndComeBack(game, true);
        assertEquals(Integer.valueOf(0), game.payCode);
        assertEquals("cp-" + game.appId, game.cpOrderId);
    }

    @Test
    public void cancelEndsThePayWithTheCancelCode() throws Exception {
        TestGame game = TestGame.start();
        game.loginAsGuest();
        ActivityController<PayActivity> pay = openPay(game);
        // Cancel hands code 9 and the game's own order id back at once, after one looper pass.
        pay.get().findViewById(R.id.ynew3_fragment_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(9), game.payCode);
        assertEquals("cp-" + game.appId, game.cpOrderId);
        assertTrue(pay.get().isFinishing());
    }

    @Test
    public void guestIsAskedToBindAPhoneFirstAndLaterGoesOnToPay() throws Exception {
        TestGame game = TestGame.start();
        game.loginAsGuest();
        ActivityHolder.getInstance().pay(game, "s1", "60钻石", 6, "cp-" + game.appId);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing to bind closes the prompt and opens FloatBundleActivity with the phone-pay bind
        // tips, instead of PayActivity.
        dialog.findViewById(R.id.ynew3_dialog_sup_bindmobile).performClick();
        assertFalse(dialog.isShowing());
        FloatBundleActivity bind = game.open(FloatBundleActivity.class);
        assertEquals(game.getString(R.string.ynew3_phone_pay_bind_tips),
                ((TextView) bind.findViewById(R.id.ynew3_bindmobiletips)).getText().toString());

        // openPay makes a new pay request, so a second prompt is shown and put off. The pay screen
        // then opens and stays open.
        assertFalse(openPay(game).get().isFinishing());
    }

    @Test
    public void weixinRowWithoutWeChatSaysSoAndAlipayIsHandedOffUnpaid() throws Exception {
        final TestGame game = TestGame.start();
        game.loginAsGuest();
        ActivityController<PayActivity> pay = openPay(game);
        // No com.tencent.mm package is installed in this test, so the row only toasts and writes
        // no pay_order row.
        pay.get().findViewById(R.id.ynew3_vp_pay_type_1_v).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(orderRows(game).isEmpty());

        // The type_0 row hands the order off without any payment, so the queries end it with 8.
        pay.get().findViewById(R.id.ynew3_vp_pay_type_0_v).performClick();
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return game.payCode != null;
            }
        });
        assertEquals(Integer.valueOf(8), game.payCode);
    }

    @Test
    public void requiredRealNameBeforePayOpensItsPayFormAndGoesOnToPay() throws Exception {
        final TestGame game = startWithPayRealName();
        requestPay(game);
        AccountRealNameActivity page = game.open(AccountRealNameActivity.class);
        ((EditText) page.findViewById(R.id.ynew3_editText_realname_name)).setText("张三");
        ((EditText) page.findViewById(R.id.ynew3_editText_realname_idcard)).setText("11010119900307803X");
        final Button button = (Button) page.findViewById(R.id.ynew3_btn_real_name_sure);
        // The first click submits the name and ID number. When it succeeds, the same button's text
        // changes to 前往付款, and the next click leaves for the pay screen.
        button.performClick();
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return "前往付款".equals(button.getText().toString());
            }
        });
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The real-name page closes itself, and the PayActivity it starts still shows the original
        // order's item.
        assertTrue(page.isFinishing());
        assertEquals("60钻石", ((TextView) showPay(game).get().findViewById(R.id.ynew3_vp_pay_item_name))
                .getText().toString());
    }

    @Test
    public void cancelOnTheRequiredRealNamePageCancelsThePay() throws Exception {
        TestGame game = startWithPayRealName();
        requestPay(game);
        AccountRealNameActivity page = game.open(AccountRealNameActivity.class);
        // On this page the view with the logout id reads 取消支付, and clicking it cancels the pay
        // with code 9.
        TextView cancel = (TextView) page.findViewById(R.id.ynew3_fragment_logout);
        assertEquals("取消支付", cancel.getText().toString());
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(9), game.payCode);
        assertTrue(page.isFinishing());
    }
}
