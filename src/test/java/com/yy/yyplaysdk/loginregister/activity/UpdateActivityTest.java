/*
 * Covers the update screen that a game opens when its init info names versionCode 2. The tests
 * check that the HTML description is shown as text and that confirming downloads the package into
 * the session's DownloadModel. A finished download starts a package-installer view intent whose
 * URI yields exactly the served bytes. A package the server does not have ends in a toast and the
 * choice offered again.
 */
package com.yy.yyplaysdk.loginregister.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minovo.yyly.R;
import com.yy.yyplaysdk.DownloadModel;
import com.yy.yyplaysdk.GameSession;
import com.yy.yyplaysdk.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import stubserver.AppApi;
import stubserver.UpdateApi;

/**
 * The update screen, shown when the game's init info tells of a newer version than the game runs.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    /** Starts a game whose init info names version 2, its description and its package. */
    private static TestGame newerVersion(String downloadUrl) throws Exception {
        // The fields are put into the init info of the next app id before TestGame.start, so the
        // started game sees a newer version.
        Map<String, Object> info = AppApi.initInfo(TestGame.nextAppId());
        info.put("versionCode", 2);
        info.put("versionDesc", "新版本：<b>修复问题</b>");
        info.put("downloadUrl", downloadUrl);
        return TestGame.start();
    }

    @Test
    public void newerVersionShowsItsDescriptionAndNextDownloadsThePackageForTheInstaller() throws Exception {
        String appId = TestGame.nextAppId();
        // The query names the app id and version 2, the same pair UpdateApi.packageOf is asked for
        // below. The expected bytes are therefore those the download should have received.
        final TestGame game = newerVersion("https://dl.example/game/package.apk?appId=" + appId + "&versionCode=2");
        UpdateActivity update = game.open(UpdateActivity.class);
        // The <b> tags are gone, so the description is rendered as HTML rather than shown raw.
        assertEquals("新版本：修复问题", ((TextView) update.findViewById(R.id.ynew3_view_upgrade_select_text)).getText().toString());

        update.findViewById(R.id.ynew3_view_upgrade_select_confirm).performClick();
        // The model is read from the session's view states; install turning true marks the end of
        // the download.
        final DownloadModel model = GameSession.get(appId).getViewStates().downloadModel;
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return model.install;
            }
        });
        byte[] expected = UpdateApi.packageOf(appId, "2");
        // totalBytes equals the package length, the bar reads 100 and the label stays on 正在更新：.
        assertEquals(expected.length, model.totalBytes);
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.ynew3_vup_progress)).getProgress());
        assertEquals("正在更新：", ((TextView) update.findViewById(R.id.ynew3_vup_text)).getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        // The installer intent is started on the application, not on the update screen, so it is
        // read from the application's shadow.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Left open: closing a ParcelFileDescriptor under Robolectric needs java.io opened on JDK 17.
        InputStream in = app.getContentResolver().openInputStream(install.getData());
        ByteArrayOutputStream handed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            handed.write(buffer, 0, n);
        }
        assertArrayEquals(expected, handed.toByteArray());
    }

    @Test
    public void failedDownloadAsksAgainAndCancelClosesTheScreen() throws Exception {
        // The server has no package at this path, so the download fails.
        final TestGame game = newerVersion("https://dl.example/game/missing.apk");
        final UpdateActivity update = game.open(UpdateActivity.class);
        update.findViewById(R.id.ynew3_view_upgrade_select_confirm).performClick();
        // The cancel view exists only once the choice is shown again, so its appearance marks the
        // failed download.
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return update.findViewById(R.id.ynew3_view_upgrade_select_cancel) != null;
            }
        });
        assertEquals("更新包下载失败", ShadowToast.getTextOfLatestToast());

        update.findViewById(R.id.ynew3_view_upgrade_select_cancel).performClick();
        game.waitFor(new TestGame.Condition() {
            @Override
            public boolean met() {
                return update.isFinishing();
            }
        });
    }
}
