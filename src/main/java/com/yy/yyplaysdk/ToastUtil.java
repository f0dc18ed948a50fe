/*
 * Shows a short toast by posting a task to TaskScheduler. The current activity is checked when the
 * task runs, and the toast is skipped if ActivityHolder has none.
 */
package com.yy.yyplaysdk;

import android.widget.Toast;

public class ToastUtil {

    public static void showToast(final String message) {
        TaskScheduler.getInstance().post(1, new Runnable() {
            @Override
            public void run() {
                if (ActivityHolder.getInstance().getActivity() != null) {
                    Toast.makeText(ActivityHolder.getInstance().getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
