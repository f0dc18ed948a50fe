// Stand-in for the YY account login SDK (UDB): the ticket that ExchangeTicket gives for a yyuid.
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

public class JumpCode implements IUdbResult {
    private final byte[] otps;

    public JumpCode(byte[] otps) {
        this.otps = otps;
    }

    public byte[] getOtps() {
        return otps;
    }
}
