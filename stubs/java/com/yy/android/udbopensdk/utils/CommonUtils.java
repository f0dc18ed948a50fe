// Stand-in for the YY account login SDK (UDB): its device helper. It reads no phone identity; the
// device id is made once per process.
package com.yy.android.udbopensdk.utils;

import java.util.UUID;

public class CommonUtils {
    private static final String DEVICE_ID = UUID.randomUUID().toString().replace("-", "").substring(0, 15);

    public static String getImei() {
        return DEVICE_ID;
    }
}
