package com.duowan.supersdk.channel;

/**
 * 监控 bindUserInfo 收到的 token
 */
public interface SdkMethodMoniInterface {

    void addmonitor(String token);

    boolean isMonitorWarn();

    void cleanMonitorState();
}
