package com.yy.yyplaysdk.model;

/**
 * The answer of a session id request.
 */
public class SidModel extends DefaultModel<SidModel.Sid> {

    public static class Sid {
        private String sid;

        public String getSid() {
            return sid;
        }
    }
}
