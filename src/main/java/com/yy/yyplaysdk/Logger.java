package com.yy.yyplaysdk;

import android.util.Log;

/**
 * The SDK's log. A tag is a Category, a String, a Class or the object that logs (its class name).
 */
public class Logger {

    /** A named part of the SDK, used as a log tag. */
    public static class Category {
        private final String name;

        private Category(String name) {
            this.name = name;
        }

        public static Category of(String name) {
            return new Category(name);
        }
    }

    public static void info(Object tag, String format, Object... args) {
        Log.i(tagOf(tag), args.length == 0 ? format : String.format(format, args));
    }

    public static void debug(Object tag, String message) {
        Log.d(tagOf(tag), message);
    }

    public static void error(Object tag, String message) {
        Log.e(tagOf(tag), message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logException(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }

    private static String tagOf(Object tag) {
        if (tag instanceof Category) {
            return ((Category) tag).name;
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        return tag == null ? "yyplaysdk" : tag.getClass().getSimpleName();
    }
}
