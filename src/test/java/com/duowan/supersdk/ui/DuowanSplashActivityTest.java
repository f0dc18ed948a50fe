/*
 * Drives the splash activity under Robolectric and counts SPLASH_FINISHED messages with a
 * callback. The callback is added to MessageDispatcher before each test and removed after it, so
 * one test's count cannot leak into the next. One test walks the three images by moving the main
 * looper's clock and checks that the activity finishes and the message arrives once. The other
 * turns the splash off through the YYSDK_FLASH_SWITCH meta-data and expects the same single
 * message without any images.
 */
package com.duowan.supersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duowan.supersdk.core.MessageDispatcher;
import com.duowan.supersdk.core.MessageIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DuowanSplashActivityTest {

    private int finished;
    private final Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MessageIds.SPLASH_FINISHED) {
                finished++;
            }
            // Returning false leaves the message unconsumed, so this counter only watches it.
            return false;
        }
    };

    @Before
    public void setUp() {
        MessageDispatcher.getInstance().addCallback(callback);
    }

    @After
    public void tearDown() {
        MessageDispatcher.getInstance().removeCallback(callback);
    }

    private void assertShows(String image, DuowanSplashActivity activity) {
        Bitmap shown = ((BitmapDrawable) activity.splashImage.getDrawable()).getBitmap();
        // Compares only the top-left pixel of the shown bitmap with a fresh load of the named
        // asset.
        assertEquals(AbsSplashActivity.loadSplashImage(activity, image).getPixel(0, 0), shown.getPixel(0, 0));
    }

    @Test
    public void showsEachImageForItsDurationThenFinishesOnce() {
        // The splash animation's frames would otherwise move the clock on by themselves.
        ShadowChoreographer.setPaused(true);
        DuowanSplashActivity activity = Robolectric.buildActivity(DuowanSplashActivity.class).setup().get();
        assertTrue(AbsSplashActivity.isSplashRunning());
        assertShows("YYS0.png", activity);
        // The timeline is image 0 for 1000 ms, then images 1 and 2 for 500 ms each, with the
        // activity finishing at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertShows("YYS1.png", activity);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertShows("YYS2.png", activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        // The extra three seconds let any delayed send of SPLASH_FINISHED run, so a second send
        // would show up as a count of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, finished);
        assertFalse(AbsSplashActivity.isSplashRunning());
    }

    @Test
    public void switchOffEndsAtOnceAndSendsSplashFinishedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("YYSDK_FLASH_SWITCH", "false");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        DuowanSplashActivity activity = Robolectric.buildActivity(DuowanSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, finished);
    }
}
