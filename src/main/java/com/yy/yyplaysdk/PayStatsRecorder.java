/*
 * Times payments per game. setPayStartTime stamps a start, and recordResult takes that stamp and
 * logs the outcome with the elapsed milliseconds.
 */
package com.yy.yyplaysdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Records how each game's payments end and how long they took from the channel's choice.
 */
public class PayStatsRecorder {
    private static final PayStatsRecorder instance = new PayStatsRecorder();

    private final Map<String, Long> startTimes = new HashMap<String, Long>();

    public static PayStatsRecorder getInstance() {
        return instance;
    }

    public synchronized void setPayStartTime(String gameId) {
        startTimes.put(gameId, System.currentTimeMillis());
    }

    public synchronized void recordResult(String gameId, String orderGid, String payOrderId, String state, String err, String channelName) {
        // Removing the stamp times each start once. A start at 1000 ms and a result at 4500 ms log
        // 3500; a result with no start logs 0.
        Long start = startTimes.remove(gameId);
        long duration = start == null ? 0 : System.currentTimeMillis() - start;
        LogUtil.info("pay result game=" + gameId + " order=" + orderGid + " payOrder=" + payOrderId
                + " state=" + state + " err=" + err + " channel=" + channelName + " duration=" + duration);
    }
}
