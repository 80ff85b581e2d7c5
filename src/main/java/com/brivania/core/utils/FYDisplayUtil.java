/*
 * Converts dp to whole pixels using the display density.
 */
package com.brivania.core.utils;

import android.content.Context;

public class FYDisplayUtil {

    public static int dpToPxInt(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel, for example 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
