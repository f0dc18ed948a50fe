// Stand-in for the YY account login SDK (UDB): a new picture code from refreshIdentifyCode.
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

public class GetPicCodeAck implements IUdbResult {
    public byte[] imgByte;
    public String strInternalId;
}
