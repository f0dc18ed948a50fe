package com.yy.yyplaysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.duowan.supersdk.core.SuperSdkListenerMgr;
import com.minovo.yyly.R;
import com.yy.yyplaysdk.loginregister.activity.AccountLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The example host, run with {@code mvn -q test -Dtest=GameHostExample}: a game Activity that
 * starts the SDK, asks for login and prints each callback. Under Robolectric this class also plays
 * Android and the player: it opens each SDK screen the SDK asks for (and prints it), and on the
 * login window's first page taps the guest login.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    /**
     * The game's whole part: its listener, init, and login once init has succeeded.
     */
    public static class GameActivity extends Activity {
        static String sid;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final ActivityHolder sdk = ActivityHolder.getInstance();
            sdk.setContext(new WeakReference<Activity>(this));
            sdk.setListenerMgr(new SuperSdkListenerMgr() {
                @Override
                public void callBackInitListener(int code, String msg) {
                    System.out.println("[game] init: " + code + " " + msg);
                    if (code == 0) {
                        sdk.login(GameActivity.this);
                    }
                }

                @Override
                public void callBackLoginListener(int code, String sid, String msg, String extraInfo) {
                    System.out.println("[game] login: " + code + " sid=" + sid + " " + msg + " " + extraInfo);
                    GameActivity.sid = sid;
                }

                @Override
                public void callBackLogoutListener(int code) {
                    System.out.println("[game] logout: " + code);
                }

                @Override
                public void callBackPayListener(int code, String cpOrderId) {
                    System.out.println("[game] pay: " + code + " " + cpOrderId);
                }

                @Override
                public void callBackExitListener(boolean isExit) {
                    System.out.println("[game] exit: " + isExit);
                }
            });
            sdk.init(this);
        }
    }

    @Test
    public void run() throws Exception {
        StubServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        for (int i = 0; i < 1000 && GameActivity.sid == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("[screen] " + screen.getName());
                Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
                if (opened instanceof AccountLoginActivity) {
                    System.out.println("[player] taps the guest login");
                    opened.findViewById(R.id.ynew3_login_guestview).performClick();
                }
            }
            Thread.sleep(20);
        }
    }
}
