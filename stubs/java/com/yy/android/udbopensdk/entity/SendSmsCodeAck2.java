// Stand-in for the YY account login SDK (UDB): the answer to GetSMSCodeByPwd (resCode 0: code sent).
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

public class SendSmsCodeAck2 implements IUdbResult {
    public int resCode;
    public String description;
}
