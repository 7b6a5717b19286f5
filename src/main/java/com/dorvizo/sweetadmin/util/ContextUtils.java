package com.dorvizo.sweetadmin.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {

    /**
     * null 或已结束/销毁的 Activity 返回 false, 其他 Context (Application, Service) 返回 true
     */
    public static boolean isAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
