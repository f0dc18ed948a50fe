/*
 * Records each token given to addmonitor in a set and raises a warning once a token arrives a
 * second time. The warning stays raised until cleanMonitorState empties the set. All three methods
 * lock the monitor, so threads share one consistent set and flag.
 */
package com.duowan.supersdk.channel;

import java.util.HashSet;
import java.util.Set;

/**
 * 同一个 token 被再次用于登录校验时告警
 */
public class DefaultMethodMonitor implements SdkMethodMoniInterface {

    private final Set<String> tokens = new HashSet<String>();
    private boolean warn = false;

    @Override
    public synchronized void addmonitor(String token) {
        if (!tokens.add(token)) {
            warn = true;
        }
    }

    @Override
    public synchronized boolean isMonitorWarn() {
        return warn;
    }

    @Override
    public synchronized void cleanMonitorState() {
        tokens.clear();
        warn = false;
    }
}
