/*
 * Builds a solid-color rounded rectangle for use as a view background.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class FYDrawableUtil {

    /**
     * 纯色圆角背景，radius 为圆角 dp。
     */
    public static Drawable getDrawable(Context context, int style, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // radius is in dp and is converted first, for example 8 at density 2 gives 16 px corners.
        drawable.setCornerRadius(FYDisplayUtil.dpToPxInt(context, radius));
        // color is an ARGB int, not a resource id.
        drawable.setColor(color);
        return drawable;
    }
}
