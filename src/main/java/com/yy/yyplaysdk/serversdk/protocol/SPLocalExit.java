package com.yy.yyplaysdk.serversdk.protocol;

/**
 * Subtypes of PLocalType.PExit. LoginManager's exit handler takes the request (1).
 */
public enum SPLocalExit {
    PExitReq(1),
    PExitRes(2);

    private final int value;

    SPLocalExit(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
