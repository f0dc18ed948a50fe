/*
 * Each call clones the shared ReportInfo template and stamps it with the exception type's code and
 * name, the message and the current time in milliseconds. The result goes as a query string to a
 * lazily started ExceptionReporter, addressed to the report path on ExceptionReporter.reportHost.
 */
package com.duowan.supersdk.excpreport;

import com.duowan.supersdk.excpreport.upload.ExceptionReporter;
import com.duowan.supersdk.excpreport.upload.ReportInfo;

/**
 * 异常上报入口：以 ReportInfo（初始化时 init）为底生成一条上报，交给 ExceptionReporter 发送
 */
public class ExceptionReport {

    public enum ExceptionType {
        Excep_Network(1);

        private final int code;

        ExceptionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private static final String REPORT_PATH = "/exception/report";
    private static ExceptionReporter reporter;

    /**
     * Synchronized so that concurrent first callers create and start only one reporter.
     */
    private static synchronized ExceptionReporter getReporter() {
        if (reporter == null) {
            reporter = new ExceptionReporter();
            reporter.start();
        }
        return reporter;
    }

    public static void normalExpReport(ExceptionType type, String msg, String... extra) {
        ReportInfo info = (ReportInfo) ReportInfo.getInstance().clone();
        info.setCode(type.getCode());
        // name() gives the constant's identifier, for example Excep_Network, while getCode gives
        // its number, 1.
        info.setName(type.name());
        info.setMsg(msg);
        info.setActTime(String.valueOf(System.currentTimeMillis()));
        getReporter().report("https://" + ExceptionReporter.reportHost + REPORT_PATH, info.toQueryString());
    }
}
