/*
 * Turns resource names into ids with getIdentifier on the application context's own package, so
 * the SDK's layouts, views, strings, styles and other resources are found by name at run time;
 * each getter passes its one type name to find.
 */
package com.yy.yyplaysdk;

import android.content.Context;

/**
 * Finds the SDK's resources by name on the app's package; 0 means there is no such resource.
 */
public class ResourceUtil {

    private static int find(String name, String type) {
        return AppContext.context.getResources().getIdentifier(name, type, AppContext.context.getPackageName());
    }

    public static int getLayoutId(String name) { return find(name, "layout"); }

    public static int getViewId(String name) { return find(name, "id"); }

    public static int getStringId(String name) { return find(name, "string"); }
    /**
     * An unknown name gives id 0, and getText on id 0 throws Resources.NotFoundException.
     */
    public static CharSequence text(Context context, String name) { return context.getText(find(name, "string")); }

    public static int getStyleId(String name) { return find(name, "style"); }

    public static int getAttrId(String name) { return find(name, "attr"); }

    public static int getDrawableId(String name) { return find(name, "drawable"); }

    public static int getColorId(String name) { return find(name, "color"); }

    public static int getDimenId(String name) { return find(name, "dimen"); }

    /** The pixel size of a dimension resource. */
    public static float getDimension(int resId) {
        // getDimension applies the display metrics, so a dp value comes back already in pixels.
        return AppContext.context.getResources().getDimension(resId);
    }
}
