/*
 * Sends one network exception report after setting up ReportInfo with game id 20001 and channel
 * YY. It then reads back what the StubServer collected under that report's text and checks the
 * pid, the exception name, the channel, the hijack flag and the package name inside the gameInfo
 * JSON.
 */
package com.duowan.supersdk.excpreport;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.duowan.supersdk.excpreport.upload.ReportInfo;
import com.google.gson.Gson;
import com.yy.yyplaysdk.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExceptionReportTest {

    @Test
    public void reportReachesCollectorWithItsSign() throws Exception {
        StubServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        ReportInfo.getInstance().init(ctx, "20001");
        ReportInfo.getInstance().setGameId("20001");
        ReportInfo.getInstance().setChannel("YY");
        ExceptionReport.normalExpReport(ExceptionReport.ExceptionType.Excep_Network, "report test", new String[0]);
        Map<String, String> report = TestGame.report("report test");
        assertEquals("20001", report.get("pid"));
        assertEquals("Excep_Network", report.get("name"));
        assertEquals("YY", report.get("channel"));
        assertEquals("0", report.get("hijack"));
        // gameInfo arrives as a JSON string, so it is parsed again to reach pkgName.
        assertEquals(ctx.getPackageName(),
                new Gson().fromJson(report.get("gameInfo"), Map.class).get("pkgName"));
    }
}
