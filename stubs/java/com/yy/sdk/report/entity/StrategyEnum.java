// Stand-in for the YY analytics SDK: when events are sent (the stand-in records them at once).
package com.yy.sdk.report.entity;

public enum StrategyEnum {
    STRATEGY_OF_IMMEDITALY
}
