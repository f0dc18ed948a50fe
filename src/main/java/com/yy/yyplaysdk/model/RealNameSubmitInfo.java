package com.yy.yyplaysdk.model;

/**
 * The answer to a real-name submit: code 1 taken, -1 refused, -2 no submits left today.
 */
public class RealNameSubmitInfo {
    private int code;

    public int getCode() {
        return code;
    }
}
