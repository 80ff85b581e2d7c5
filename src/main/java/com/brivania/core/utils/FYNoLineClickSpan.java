/*
 * Base for clickable text spans drawn without an underline; subclasses supply onClick.
 */
package com.brivania.core.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** 无下划线的可点击文字 */
public abstract class FYNoLineClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the link color and underline first, so the underline has to be turned off
        // after it.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
