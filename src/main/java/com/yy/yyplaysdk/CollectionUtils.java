/*
 * isEmpty is true for a null collection as well as an empty one.
 */
package com.yy.yyplaysdk;

import java.util.Collection;

/**
 * Collection helpers.
 */
public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
