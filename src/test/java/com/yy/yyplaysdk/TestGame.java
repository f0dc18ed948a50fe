package com.yy.yyplaysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.supersdk.core.SuperSdkListenerMgr;
import com.duowan.supersdk.ui.DuowanSplashActivity;
import com.minovo.yyly.R;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;
import com.yy.yyplaysdk.ui.CountdownButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stubserver.AccountApi;
import stubserver.ExceptionCollectorApi;
import stubserver.StubServer;

/**
 * The tests' game: an Activity that starts the SDK through ActivityHolder as a game does and keeps
 * each callback the SDK gives it. Use:
 * <pre>
 * TestGame game = TestGame.start();          // stand-in server up, SDK initialised, session ready
 * String sid = game.loginAsGuest();         // login window, guest login, the game's sid
 * ActivityHolder.getInstance().exit(game);  // any other call of the game
 * SomeActivity screen = game.open(SomeActivity.class); // the SDK screen the SDK asked to open
 * game.waitFor(new TestGame.Condition() { public boolean met() { return game.exit != null; } });
 * </pre>
 * Each start registers a new game (appId "game1", "game2", ...) with a fresh login manager and
 * session. What outlives a test: the login history database (every game's rows), the stand-in
 * server's accounts (one guest account for the device, until a test upgrades or binds it) and codes,
 * and the SDK's static singletons; so tests use account names and phones of their own. A test that
 * needs the game's init info set at the stand-in server (AppApi.initInfo(appId)) sets it for
 * TestGame.nextAppId() before start(). The helpers below are the steps that tests share.
 */
public class TestGame extends Activity {
    private static int games;

    public String appId;
    public Integer initCode;
    public Integer loginCode;
    public String sid;
    public String loginMsg;
    public String loginExtra;
    public Integer logoutCode;
    public Integer payCode;
    public String cpOrderId;
    public Boolean exit;

    public interface Condition {
        boolean met();
    }

    /** The appId the next start() registers. */
    public static String nextAppId() {
        return "game" + (games + 1);
    }

    /**
     * Starts the stand-in server and a new game, runs the SDK's init through the splash, and
     * waits until the game's session has its init info.
     */
    public static TestGame start() throws Exception {
        StubServer.start();
        final String appId = nextAppId();
        games++;
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("YYSDK_APP_ID", appId);
        metaData.putString("YYSDK_APP_KEY", "key-" + appId);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // A new process: no login manager yet, and no login window shown in the last 5 s.
        AccountManager.instance.bind(null, null);
        final TestGame game = Robolectric.buildActivity(TestGame.class).setup().get();
        comeBackLater();
        game.appId = appId;
        game.open(DuowanSplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        game.waitFor(new Condition() {
            @Override
            public boolean met() {
                return GameSession.get(appId) != null && GameSession.get(appId).getInitInfo() != null;
            }
        });
        return game;
    }

    /**
     * The player comes back after a while: the login window's 5 s guard against repeated opening
     * has passed.
     */
    public static void comeBackLater() throws Exception {
        Field lastActionTime = ActivityLauncher.class.getDeclaredField("lastActionTime");
        lastActionTime.setAccessible(true);
        lastActionTime.setLong(null, 0L);
    }

    /**
     * For a test that counts on today staying today (a prompt put off for today, the real-name
     * submits left today): within a minute of midnight it waits for the new day first.
     */
    public static void awayFromMidnight() throws InterruptedException {
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long left = midnight.getTimeInMillis() - System.currentTimeMillis();
        if (left < 60000) {
            Thread.sleep(left + 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHolder sdk = ActivityHolder.getInstance();
        sdk.setContext(new WeakReference<Activity>(this));
        sdk.setListenerMgr(new SuperSdkListenerMgr() {
            @Override
            public void callBackInitListener(int code, String msg) {
                initCode = code;
            }

            @Override
            public void callBackLoginListener(int code, String sid, String msg, String extraInfo) {
                loginCode = code;
                TestGame.this.sid = sid;
                loginMsg = msg;
                loginExtra = extraInfo;
            }

            @Override
            public void callBackLogoutListener(int code) {
                logoutCode = code;
            }

            @Override
            public void callBackPayListener(int code, String cpOrderId) {
                payCode = code;
                TestGame.this.cpOrderId = cpOrderId;
            }

            @Override
            public void callBackExitListener(boolean isExit) {
                exit = isExit;
            }
        });
        sdk.init(this);
    }

    /**
     * Waits up to 5 s, running the main looper, until the condition is met; fails otherwise.
     */
    public static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** TestGame.await, for this game's test. */
    public void waitFor(Condition condition) throws InterruptedException {
        await(condition);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next activity the game's side was asked to start (waiting for it), or null if none
     * comes.
     */
    public Intent nextStarted() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        try {
            waitFor(new Condition() {
                @Override
                public boolean met() {
                    return shadowOf(app).peekNextStartedActivity() != null;
                }
            });
        } catch (AssertionError e) {
            return null;
        }
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Opens the next activity of class screen that the game's side was asked to start (other
     * screens asked for before it are passed over), as Android would: created, started and
     * resumed with its intent. Fails when none comes.
     */
    public <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        Intent intent;
        do {
            intent = nextStarted();
            if (intent == null) {
                throw new AssertionError(screen.getName() + " was not started");
            }
        } while (!screen.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The game asks for login, and the player logs in as a guest on the login window's first
     * page; returns the sid the game gets.
     */
    public String loginAsGuest() throws Exception {
        loginCode = null;
        comeBackLater();
        ActivityHolder.getInstance().login(this);
        open(AccountLoginActivity.class).findViewById(R.id.ynew3_login_guestview).performClick();
        waitForLogin();
        return sid;
    }

    /**
     * The game asks for login, and the player logs in with phone and its SMS code (the server
     * makes the account at first); returns the uid.
     */
    public long loginWithPhone(String phone) throws Exception {
        loginCode = null;
        comeBackLater();
        ActivityHolder.getInstance().login(this);
        open(AccountLoginActivity.class);
        final boolean[] sent = new boolean[1];
        AccountManager.getInstance().requestSmsCode(phone, "4", new DialogCallback() {
            @Override
            public void onConfirm() {
                sent[0] = true;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        }, null);
        // Waits for this request's answer: a code sent to phone before may still be held.
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return sent[0];
            }
        });
        AccountManager.getInstance().loginWithPhone(phone, AccountApi.smsCode(phone));
        waitForLogin();
        return GameSession.get(appId).getLoginItem().uid;
    }

    /** Waits for the answer to the game's login request. */
    public void waitForLogin() throws InterruptedException {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return loginCode != null;
            }
        });
    }

    /** The game logs out; waits for the answer. */
    public void logout() throws InterruptedException {
        loginCode = null;
        logoutCode = null;
        ActivityHolder.getInstance().logout(this);
        waitForLogout();
    }

    /** Waits for the game's logout callback. */
    public void waitForLogout() throws InterruptedException {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return logoutCode != null;
            }
        });
    }

    /**
     * Waits until a toast with text has shown since the test began or ShadowToast.reset(), which
     * a step that may show the same text again calls first.
     */
    public void waitForToast(final String text) throws InterruptedException {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /**
     * Waits for a dialog shown after this call, and returns it; the step that shows it comes
     * right before, with no idle() between.
     */
    public Dialog waitForDialog() throws InterruptedException {
        final Dialog shown = ShadowDialog.getLatestDialog();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until screen shows a page of class page in its container; returns it. */
    public <T extends Fragment> T waitForPage(final Activity screen, final int container, final Class<T> page)
            throws InterruptedException {
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return page.isInstance(screen.getFragmentManager().findFragmentById(container));
            }
        });
        return page.cast(screen.getFragmentManager().findFragmentById(container));
    }

    /**
     * Taps the SMS code button on screen and waits until it counts down, which it does once the
     * server has sent the code; returns the code sent to phone. (A code sent to phone before may
     * still be held, so the code itself is no sign of this request's answer.)
     */
    public String requestSmsCode(Activity screen, String phone) throws InterruptedException {
        final CountdownButton button = (CountdownButton) screen.findViewById(R.id.ynew3_btn_get_smscode);
        button.performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return button.getState() == CountdownButton.STATE_COUNTING;
            }
        });
        return AccountApi.smsCode(phone);
    }

    /** Waits for the exception report whose message starts with msg to reach the collector. */
    public static Map<String, String> report(final String msg) throws InterruptedException {
        final List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        await(new Condition() {
            @Override
            public boolean met() {
                for (Map<String, String> report : ExceptionCollectorApi.reports) {
                    if (report.get("msg").startsWith(msg)) {
                        found.add(report);
                        return true;
                    }
                }
                return false;
            }
        });
        return found.get(0);
    }

    /** Types text into the text field id of scope (the field, or the first one inside a view). */
    public static void type(View scope, int id, String text) {
        edit(scope.findViewById(id)).setText(text);
    }

    public static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    /** The view if it is a text field, else the first text field inside it. */
    public static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        EditText found = null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = edit(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** Taps the view id of scope, and runs what is due on the main looper. */
    public static void click(View scope, int id) {
        scope.findViewById(id).performClick();
        idle();
    }

    public static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    public static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    /** The text of the text view id of screen. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
