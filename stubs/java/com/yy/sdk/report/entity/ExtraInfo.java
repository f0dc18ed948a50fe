// Stand-in for the YY analytics SDK: one key and value sent with an event.
package com.yy.sdk.report.entity;

public class ExtraInfo {
    public final String key;
    public final String value;

    public ExtraInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
