/*
 * Gives the push message's single subtype, request 1, as the number its head carries.
 */
package com.yy.yyplaysdk.serversdk.protocol;

/**
 * Subtypes of PLocalType.PPush.
 */
public enum SPLocalPush {
    PPushReq(1);

    private final int value;

    SPLocalPush(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
