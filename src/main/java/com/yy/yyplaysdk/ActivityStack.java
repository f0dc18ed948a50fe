/*
 * Records activities with push and closes all that are still alive with finishAll, which then
 * empties the list; both methods lock the one shared instance.
 */
package com.yy.yyplaysdk;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's activities, so that they can be closed together.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();

    /**
     * Weak references let a closed activity be collected while it is still listed; ref.get then
     * returns null and finishAll skips it.
     */
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void push(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    public synchronized void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
