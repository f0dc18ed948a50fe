/*
 * Stateless helpers for views, drawables, pixel sizes, view ids, the clipboard, number text and
 * the display's orientation. Display density, the short and long screen sides and the touch slop
 * are read once from AppContext.context when the class loads. That context must be set by then,
 * and these values stay fixed afterwards. The remaining methods take what they need as arguments
 * or use the same application context.
 */
package com.yy.yyplaysdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtils {
  /**
   * Captured once at class load. The short and long sides use min and max, so they do not depend
   * on how the screen was held at load time.
   */
  public static final int DENSITY_DPI = AppContext.context.getResources().getDisplayMetrics().densityDpi;
  public static final int SHORT_SIDE_PX = Math.min(AppContext.context.getResources().getDisplayMetrics().widthPixels, AppContext.context.getResources().getDisplayMetrics().heightPixels);
  public static final int LONG_SIDE_PX = Math.max(AppContext.context.getResources().getDisplayMetrics().widthPixels, AppContext.context.getResources().getDisplayMetrics().heightPixels);
  public static final int TOUCH_SLOP = ViewConfiguration.get(AppContext.context).getScaledTouchSlop();

  /**
   * Used only below API 17 by newViewId; it starts at 1, the same value the rollover returns to.
   */
  private static final AtomicInteger viewIdCounter = new AtomicInteger(0x1);

  public static void hideKeyboard(View targetView) {

    // A null view, context or input method service ends in a caught NullPointerException instead
    // of a crash.
    try {
      InputMethodManager imm = (InputMethodManager) targetView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(targetView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    } catch (NullPointerException ex) {
      ex.printStackTrace();
    }
  }

  public static void hideKeyboard(Activity activity) {
    // Without a focused view there is no window token to pass, so nothing is done.
    if (activity == null || activity.getCurrentFocus() == null) {
      return;
    }

    try {
      InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    } catch (NullPointerException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Rounds to nearest by adding 0.5 before the int cast truncates, then turns a non-zero dp that
   * rounded to 0 into 1 or -1. At density 1.0, 0.2 dp gives 0.7, cast to 0, then 1. Likewise -0.2
   * dp gives 0.3, cast to 0, then -1, while 0 dp stays 0.
   */
  public static int dpToPx(Context context, float dp) {
    int px = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        context.getResources().getDisplayMetrics()) + 0.5f);
    // Keep non-zero sizes at least one pixel
    if (px == 0) {
      if (dp == 0) {
        px = 0;
      } else if (dp > 0){
        px = 1;
      } else {
        px = -1;
      }
    }
    return px;
  }

  /**
   * Uses scaledDensity, so the result follows the user's font scale. For example, 14 sp at scale
   * 2.0 gives 28.5, truncated to 28. No one-pixel minimum is applied here.
   */
  public static int spToPx(Context context, float sp) {
    final float scale = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (sp * scale + 0.5f);
  }

  public static GradientDrawable createCornerDrawable(int color, float radius) {
    GradientDrawable drawable = new GradientDrawable();
    // GradientDrawable takes the radius in pixels, so dp values need dpToPx first.
    drawable.setCornerRadius(radius);
    drawable.setColor(color);
    return drawable;
  }

  public static GradientDrawable createStrokedDrawable(int color, int strokeColor, int strokeWidth, float radius) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setCornerRadius(radius);
    drawable.setColor(color);
    drawable.setStroke(strokeWidth, strokeColor);
    return drawable;
  }

  public static ShapeDrawable createRectStrokeDrawable(int color, float strokeWidth) {
    ShapeDrawable drawable = new ShapeDrawable(new RectShape());
    drawable.getPaint().setColor(color);
    // Stroke style draws only the outline, and the inside stays transparent.
    drawable.getPaint().setStyle(Paint.Style.STROKE);
    drawable.getPaint().setStrokeWidth(strokeWidth);
    return drawable;
  }

  public static void setBackground(View target, Drawable background) {
    // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      target.setBackground(background);
    } else {
      target.setBackgroundDrawable(background);
    }
  }

  /**
   * Measures a view with no parent constraint, so its measured width and height can be read before
   * layout. A missing LayoutParams counts as wrap_content both ways.
   */
  public static void measureWrapContent(View view) {
    ViewGroup.LayoutParams p = view.getLayoutParams();
    if (p == null) {
      p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // A parent spec of 0 is UNSPECIFIED with size 0, so a fixed width is measured exactly, while
    // match_parent or wrap_content is left unconstrained.
    int childWidthSpec = ViewGroup.getChildMeasureSpec(0,0, p.width);
    int lpHeight = p.height;
    int childHeightSpec;
    // Only a positive height is exact; 0, wrap_content and match_parent all measure unconstrained,
    // unlike a width of 0, which is exact.
    if (lpHeight > 0) {
      childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
    } else {
      childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
    view.measure(childWidthSpec,childHeightSpec);
  }

  /**
   * From API 17 the framework generator is used, and older versions draw from viewIdCounter. The
   * compareAndSet loop retries when another thread moved the counter first, so two callers cannot
   * take the same value in one pass. A counter at 0x00FFFFFF returns 0x00FFFFFF and resets to 1.
   */
  public static int newViewId() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return View.generateViewId();
    } else {
      while (true) {
        final int result = viewIdCounter.get();
        // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
        int newValue = result + 1;
        if (newValue > 0x00FFFFFF) {
          newValue = 0x00000001; // Roll over to 1, not 0
        }
        if (viewIdCounter.compareAndSet(result, newValue)) {
          return result;
        }
      }
    }
  }

  public static void copyToClipboard(String text) {
    ClipboardManager clipboard = (ClipboardManager) AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = ClipData.newPlainText("text label", text);
    clipboard.setPrimaryClip(clip);
  }

  /**
   * Picks the decimal places from the fractional part. Within 0.01 above a whole number it prints
   * none, so 3.0 gives "3". A fraction under 0.1 prints two, so 1.05 gives "1.05". Otherwise it
   * prints one decimal when the float remainder modulo 0.1 is at most 0.01, and two when it is
   * larger. Math.abs makes negatives follow the same rules, and String.format uses the default
   * locale's decimal separator.
   */
  public static String formatNumber(float number) {
    float modOne = Math.abs(number % 1);
    if (modOne < 0.01f) {
      return String.format("%.0f", number);
    }

    if (modOne < 0.1f || (Math.abs(number % 0.1f) > 0.01f)) {
      return String.format("%.2f", number);
    }

    return String.format("%.1f", number);
  }
  
  /**
   * Turns the display rotation into an ActivityInfo constant after first working out whether the
   * natural orientation is portrait. It is portrait when rotation 0 or 180 comes with height above
   * width, or 90 or 270 with width above height. On a natural-portrait device, 90 gives LANDSCAPE
   * and 270 gives REVERSE_LANDSCAPE. On a natural-landscape device every case shifts a quarter
   * turn, so 0 gives LANDSCAPE and 90 gives PORTRAIT. A square display counts as natural
   * landscape.
   */
  public static int getDisplayOrientation(Activity activity) {
    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    DisplayMetrics dm = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    int width  = dm.widthPixels;
    int height = dm.heightPixels;
    int orientation;
    boolean standardOrientation = false;
    if ( (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width ||
                    (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height ) {
      standardOrientation = true;
    } else {
      standardOrientation = false;
    }
  
    if (standardOrientation) {
      switch (rotation) {
        case Surface.ROTATION_90:
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          break;
        case Surface.ROTATION_180:
          orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
          break;
        case Surface.ROTATION_270:
          orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
          break;
        case Surface.ROTATION_0:
        default:
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          break;
      }
    }
    else {
      switch (rotation) {
        case Surface.ROTATION_90:
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
          break;
        case Surface.ROTATION_180:
          orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
          break;
        case Surface.ROTATION_270:
          orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
          break;
        case Surface.ROTATION_0:
        default:
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
          break;
      }
    }
    
    return orientation;
  }
}
