/*
 * Checks that StatsReporter, once initialised with a context, passes a login-guide pop-up event
 * and a signup-failure event to the agent from YYAnalyseProxy.getPasInstance(2, context). The
 * failure reason is appended to the failure event's label, and the game id set on AppHolder comes
 * out as the first extra.
 */
package com.yy.yyplaysdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.yy.sdk.YYAnalyseProxy;
import com.yy.sdk.report.YYPasAnalyseAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    @Test
    public void eventsReachTheAnalyticsAgentWithTheirExtras() {
        Context context = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().gameId = "game-42";
        StatsReporter.init(context);
        StatsReporter.reportLoginGuidePop();
        StatsReporter.reportAccountSignupFail("timeout");

        List<YYPasAnalyseAgent.Event> events = YYAnalyseProxy.getPasInstance(2, context).getEvents();
        // The two reports are read from the end of the list, so events the agent recorded before
        // these calls cannot shift their positions.
        YYPasAnalyseAgent.Event pop = events.get(events.size() - 2);
        YYPasAnalyseAgent.Event fail = events.get(events.size() - 1);
        assertEquals("pop/dlyd", pop.key);
        assertEquals("click/zhzc/signup/fail", fail.key);
        assertEquals("点击/账号注册弹窗/提交注册/失败-timeout", fail.label);
        assertEquals("game-42", pop.extras.get(0).value);
        assertEquals("0", pop.extras.get(1).value);
    }
}
