// Stand-in for the YY analytics SDK: hands out one recording agent per instance type.
package com.yy.sdk;

import android.content.Context;

import com.yy.sdk.report.YYPasAnalyseAgent;

import java.util.HashMap;
import java.util.Map;

public class YYAnalyseProxy {
    private static final Map<Integer, YYPasAnalyseAgent> agents = new HashMap<>();

    public static synchronized YYPasAnalyseAgent getPasInstance(int instanceType, Context context) {
        YYPasAnalyseAgent agent = agents.get(instanceType);
        if (agent == null) {
            agent = new YYPasAnalyseAgent();
            agents.put(instanceType, agent);
        }
        return agent;
    }
}
