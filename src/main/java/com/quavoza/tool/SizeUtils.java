/*
 * Converts dp to pixels using the system display density.
 */
package com.quavoza.tool;

import android.content.res.Resources;

public class SizeUtils {
    /**
     * dp转px，按屏幕密度四舍五入
     */
    public static int dp2px(float dpValue) {
        // For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which is cast to 5.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
