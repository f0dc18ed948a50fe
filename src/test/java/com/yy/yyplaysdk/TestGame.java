package com.yy.yyplaysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.duowan.supersdk.core.SuperSdkListenerMgr;
import com.duowan.supersdk.ui.DuowanSplashActivity;
import com.minovo.yyly.R;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;
import com.yy.yyplaysdk.ui.CountdownButton;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import stubserver.AccountApi;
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
 * Each start registers a new game (appId "game1", "game2", ...) with a fresh login manager, so
 * tests share no accounts. A test that needs the game's init info set at the stand-in server
 * (AppApi.initInfo(appId)) sets it for TestGame.nextAppId() before start().
 */
public class TestGame extends Activity {
    private static int games;

    public String appId;
    public Integer initCode;
    public Integer loginCode;
    public String sid;
    public String loginMsg;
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
    public void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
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
    public String loginAsGuest() throws InterruptedException {
        ActivityHolder.getInstance().login(this);
        open(AccountLoginActivity.class).findViewById(R.id.ynew3_login_guestview).performClick();
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return loginCode != null;
            }
        });
        return sid;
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

    /** Asks the server for a login SMS code for phone, as the phone page does; returns it once sent. */
    public String smsCodeFor(String phone) throws InterruptedException {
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
        waitFor(new Condition() {
            @Override
            public boolean met() {
                return sent[0];
            }
        });
        return AccountApi.smsCode(phone);
    }
}
