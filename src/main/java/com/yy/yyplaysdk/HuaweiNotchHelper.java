/*
 * Asks a device utility class, loaded by name through the context's class loader, whether the
 * screen has a notch and how large it is. Both methods look up a no-argument static method by
 * reflection and invoke it. Any lookup or invocation failure is logged and the default value is
 * kept. Because each method returns from its finally block, the result is whatever the local
 * variable holds when the try block ends.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 通过反射调用Huawei HwNotchSizeUtil，
 * 方法不存在时按无刘海处理
 */
public class HuaweiNotchHelper {
    public static boolean hasNotch(Context context) {
        boolean hasNotchInScreen = false;

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // invoke ignores the receiver for a static method, and the cast unboxes the result. A
            // null result throws inside the try, falls to the generic catch and leaves false.
            hasNotchInScreen = (boolean) get.invoke(HwNotchSizeUtil);

        } catch (ClassNotFoundException e) {
            Log.e("peter", "ClassNotFoundException" + hasNotchInScreen);
        } catch (NoSuchMethodException e) {
            Log.e("peter", "NoSuchMethodException" + hasNotchInScreen);
        } catch (Exception e) {
            Log.e("peter", "Exception" + hasNotchInScreen);
        } finally {
            Log.e("peter", "huawei" + hasNotchInScreen);
            return hasNotchInScreen;
        }
    }

    public static int getNotchSize(Context context) {
        // The default {0, 0} makes a failed lookup return 0. Only element 1 of the array is
        // returned, so a result of {100, 80} yields 80.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);

        } catch (ClassNotFoundException e) {
            Log.e("peter", "ClassNotFoundException" + ret);
        } catch (NoSuchMethodException e) {
            Log.e("peter", "ClassNotFoundException" + ret);
        } catch (Exception e) {
            Log.e("peter", "ClassNotFoundException" + ret);
        } finally {
            Log.e("peter", "ret" + ret[0] + " " + ret[1]);
            return ret[1];
        }
    }
}
