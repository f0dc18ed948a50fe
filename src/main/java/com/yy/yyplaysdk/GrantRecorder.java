package com.yy.yyplaysdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the outcome of each permission request that PermissionRequestActivity made, by the id of
 * the app it was made for.
 */
public class GrantRecorder {

    private static final GrantRecorder instance = new GrantRecorder();

    private final Map<String, Integer> grantResults = new HashMap<String, Integer>();

    public static GrantRecorder getInstance() {
        return instance;
    }

    public void record(String activityId, int grantResult) {
        grantResults.put(activityId, grantResult);
    }
}
