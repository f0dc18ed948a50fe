// Stand-in for the YY analytics SDK: the agent records each event in memory (read by tests with
// getEvents) and prints it, instead of sending it.
package com.yy.sdk.report;

import android.content.Context;

import com.yy.sdk.report.entity.ExtraInfo;
import com.yy.sdk.report.entity.StrategyEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class YYPasAnalyseAgent {

    /** One recorded event. */
    public static class Event {
        public final String key;
        public final String label;
        public final List<ExtraInfo> extras;

        Event(String key, String label, List<ExtraInfo> extras) {
            this.key = key;
            this.label = label;
            this.extras = extras;
        }
    }

    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private String channel;
    private String externalSource;
    private String externalSourceDesc;
    private String product;
    private String platform;
    private StrategyEnum defaultStrategy;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExternalSource(String externalSource) {
        this.externalSource = externalSource;
    }

    public void setExternalSourceDesc(String externalSourceDesc) {
        this.externalSourceDesc = externalSourceDesc;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setDefaultStrategy(StrategyEnum defaultStrategy) {
        this.defaultStrategy = defaultStrategy;
    }

    public void onEvent(Context context, String key, String label, ExtraInfo... extras) {
        events.add(new Event(key, label, Arrays.asList(extras)));
        System.out.println("YYPasAnalyseAgent: " + product + "/" + platform + " channel " + channel
                + " event " + key + " [" + label + "] " + Arrays.toString(extras));
    }

    /** Test hook: the events recorded so far, oldest first. */
    public List<Event> getEvents() {
        return events;
    }
}
