/*
 * Shows short messages either as system toasts or as a custom banner that slides in at the top of
 * the screen. Every method posts its work to TaskScheduler queue 1 and uses the application
 * context, so no activity is needed. The banner is added straight to the WindowManager, slides
 * down over 300 ms, holds for 3000 ms, slides up over 300 ms and is then removed, about 3.6
 * seconds in all.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
  public static void showToast(final String toast) {
    TaskScheduler.getInstance().post(1, new Runnable() {
      @Override
      public void run() {
        Toast.makeText(AppContext.context, toast, Toast.LENGTH_SHORT).show();
      }
    });
  }

  public static void showToastResource(final int rid) {
    TaskScheduler.getInstance().post(1, new Runnable() {
      @Override
      public void run() {
        Toast.makeText(AppContext.context, AppContext.context.getString(rid), Toast.LENGTH_SHORT).show();
      }
    });
  }

  public static void showCustomToast(final String toast) {
    TaskScheduler.getInstance().post(1, new Runnable() {
      @Override
      public void run() {
        // Inflated with no parent, so the root's XML layout parameters are ignored and the window
        // parameters below decide the size.
        final View toastView = LayoutInflater.from(AppContext.context).inflate(ResourceUtil.getLayoutId("ynew3_view_toast"), null);
        TextView toastText = (TextView) toastView.findViewById(ResourceUtil.getViewId("ynew3_toast_text"));
        toastText.setText(toast);
        final View contentView = toastView.findViewById(ResourceUtil.getViewId("ynew3_toast_content"));

        final WindowManager wm = (WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Fixed at 45 dp tall; the width follows the content.
        params.height = ViewUtils.dpToPx(AppContext.context, 45.0f);
        // Not focusable, so key input stays with the window underneath; fullscreen hides the
        // status bar while the banner is shown.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // RGBA_8888 gives the window an alpha channel, so transparent parts of the layout show
        // what lies beneath.
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        if (wm != null){
          wm.addView(toastView, params);
        }

        // Moves the content from one of its own heights above its place (-1.0) to its laid-out
        // position, so it drops in from the top edge.
        TranslateAnimation rollDownAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                          Animation.ABSOLUTE, 0,Animation.RELATIVE_TO_SELF,-1.0f,
            							Animation.RELATIVE_TO_SELF,0.0f);
        rollDownAnimation.setInterpolator(new DecelerateInterpolator());
        rollDownAnimation.setDuration(300L);
        // Keeps the content at its end position once the roll-down finishes.
        rollDownAnimation.setFillAfter(true);
        rollDownAnimation.setAnimationListener(new Animation.AnimationListener() {
          public void onAnimationStart(Animation animation) {
          }

          public void onAnimationRepeat(Animation animation) {
          }

          public void onAnimationEnd(Animation animation) {
            // The 3000 ms hold starts only after the roll-down ends, so the banner stays fully
            // shown for 3 seconds.
            TaskScheduler.getInstance().postDelayed(1, new Runnable() {
              @Override
              public void run() {
                TranslateAnimation rollUpAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF,0.0f,
                    Animation.RELATIVE_TO_SELF,-1.0f);
                rollUpAnimation.setInterpolator(new AccelerateInterpolator());
                rollUpAnimation.setDuration(300L);
                // Holds the content above its slot after rolling up, so it does not jump back into
                // view before the window is removed.
                rollUpAnimation.setFillAfter(true);
                rollUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                  public void onAnimationStart(Animation animation) {
                  }

                  public void onAnimationRepeat(Animation animation) {
                  }

                  public void onAnimationEnd(Animation animation) {
                    if (wm != null) {
                      // The window is removed only after the roll-up finishes; the null check
                      // matches the one around addView.
                      wm.removeView(toastView);
                    }
                  }
                });
                contentView.startAnimation(rollUpAnimation);
              }
            }, 3000L);
          }
        });

        contentView.startAnimation(rollDownAnimation);
      }
    });
  }
}
