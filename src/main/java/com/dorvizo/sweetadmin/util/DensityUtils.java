/*
 * Scales dp by screen density and rounds half up, so 3dp at density 1.5 gives 5px.
 */
package com.dorvizo.sweetadmin.util;

import android.content.Context;

public class DensityUtils {

    /**
     * dp 转 px
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
