package com.solbevio.code.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activity stack: screens add themselves, and finishing "all" closes every one of them.
 * ActivityBusiness hands out this same instance.
 */
public class ActivityUtil {
    private static ActivityUtil instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    private ActivityUtil() {
    }

    public static synchronized ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    /**
     * No duplicate check; the same screen may be listed twice.
     */
    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : activities) {
            // A screen already finishing, or listed twice, gets finish() only once.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared so finished screens are not kept referenced.
        activities.clear();
    }

    /** Leaves the app: every tracked screen is finished. */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
