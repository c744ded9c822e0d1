/*
 * Keeps the app's open screens (InitActivity and BaseActivity add themselves on create and
 * remove themselves on destroy) so that closeAll can finish them all, as on log out.
 */
package com.mideno.deliprint.mark.framework.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManagerUtil {
    private static ActivityManagerUtil instance;
    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized ActivityManagerUtil getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtil();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public synchronized void closeAll() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivities.clear();
    }
}
