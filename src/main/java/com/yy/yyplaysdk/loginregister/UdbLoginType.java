package com.yy.yyplaysdk.loginregister;

/**
 * The second step a YY account login asks for.
 */
public enum UdbLoginType {
    /** A picture code. */
    YY_ACK_TYPE_PIC,
    /** A code sent by SMS. */
    YY_ACK_TYPE_SMS,
    /** The dynamic password of the mobile token app. */
    YY_ACK_TYPE_MOB,
    /** The code of a hardware token. */
    YY_ACK_TYPE_HW,
    YY_ACK_TYPE_UNKNOWN
}
