package com.dorvizo.sweetadmin.common;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities to close when the user leaves the app.
 */
public class AppManager {

    public static List<Activity> activities = new ArrayList<>();

    /**
     * Finishes every listed activity and the given one (when it is an Activity), then empties the
     * list. The process keeps running, so the caller can still apply a transition.
     */
    public static void exitApp(Context context) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }
}
