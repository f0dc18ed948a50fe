/*
 * Bit-mask helpers on long values. hasFlag is true when any bit of checkFlag is set, addFlag ORs
 * bits in, and removeFlag clears them. For example, removeFlag(0x07, FLAG_2) gives 0x05, and
 * hasFlag(0x05, 0x06) is true.
 */
package com.yy.yyplaysdk;

public class FlagUtil {
    public static final Long FLAG_1 = 0x01L;
    public static final Long FLAG_2 = 0x02L;
    public static final Long FLAG_4 = 0x04L;
    public static final Long FLAG_8 = 0x08L;
    public static final Long FLAG_16 = 0x10L;

    public static boolean hasFlag(long flag, long checkFlag) {
        return (flag & checkFlag) != 0;
    }

    public static long addFlag(long flag, long addFlag) {
        flag |= addFlag;
        return flag;
    }

    public static long removeFlag(long flag, long removeFlag) {
            flag &= ~removeFlag;
            return flag;
    }
}
