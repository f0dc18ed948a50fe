// Stand-in for the YY account login SDK (UDB): the answer to a login call. resCode 0 carries yyuid,
// 1 a picture code (picId, picData), 2 the dynamic tokens the second step asks for.
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

import java.util.List;

public class LoginAck2 implements IUdbResult {

    /** One second-step token asked for; tokenType 8 is an SMS code, 2 a mobile token, 4 a hardware token. */
    public static class DynamicTokenReq {
        public int tokenType;
    }

    public int resCode;
    public long yyuid;
    public String picId;
    public byte[] picData;
    public List<DynamicTokenReq> dynamicTokenReqs;
    public String description;
    public String reason;

    public String getResCodeInfo() {
        return "resCode " + resCode + (description == null ? "" : ": " + description);
    }
}
