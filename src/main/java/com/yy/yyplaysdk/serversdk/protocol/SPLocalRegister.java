/*
 * Maps the register and unregister requests to subtypes 1 and 3; getValue returns the number the
 * head carries.
 */
package com.yy.yyplaysdk.serversdk.protocol;

/**
 * Subtypes of PLocalType.PRegister.
 */
public enum SPLocalRegister {
    PRegisterReq(1),
    PUnregisterReq(3);

    private final int value;

    SPLocalRegister(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
