/*
 * Guards the device notch utility. Both methods delegate only when the API level is above O and
 * the device brand matches case-insensitively. Otherwise they report false or a height of 0.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.os.Build;

/**
 * 对OppoNotchUtil的封装，仅在oppo品牌且系统版本高于8.0时调用
 */
public class OppoNotchHelper {

    public static boolean hasNotch(Context context) {
        String brand = Build.BRAND;
        // The comparison is strictly greater than O, so devices on API 26 itself take the false
        // path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            if (brand.equalsIgnoreCase("oppo")) {
                return OppoNotchUtil.hasNotchInScreen(context);
            }
        }
        return false;
    }

    /**
     * 获取凹形区域高度
     *
     * @param context
     * @return 如果是0代表没有刘海
     */
    public static int getNotchHeight(Context context) {
        String brand = Build.BRAND;

        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            if (brand.equalsIgnoreCase("oppo")) {
                return OppoNotchUtil.getNotchSize(context);
            }
        }
        return 0;
    }
}
