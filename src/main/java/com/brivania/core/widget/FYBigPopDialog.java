/*
 * Restyles the small dialog's view once the base view exists. It applies the configured color
 * strings to the title, the content blocks and the button texts, and swaps in button background
 * drawables when they are set. It also caps the content height and, in onStart, resizes the
 * window. Subclasses change only the height cap, through getContentMaxHeightDp.
 */
package com.brivania.core.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYRegexUtils;
import com.brivania.core.utils.FYResUtils;

/**
 * 大弹窗：与 FYSmallPoPDialog 相同的设置项，另应用文字颜色与按钮背景，正文过长时可滚动，高度随内容。
 */
public class FYBigPopDialog extends FYSmallPoPDialog {

    public interface OnContinueCancelClick extends FYSmallPoPDialog.OnContinueCancelClick {
    }

    /** 正文最大高度（dp），超出可滚动 */
    protected int getContentMaxHeightDp() {
        return 240;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        TextView content = (TextView) view.findViewById(FYResUtils.getId("content"));
        color((TextView) view.findViewById(FYResUtils.getId("title")), getTitleColor());
        color(content, getContentColor());
        color((TextView) view.findViewById(FYResUtils.getId("content2")), getContent2Color());
        color((TextView) view.findViewById(FYResUtils.getId("mcancel")), getmCancelColor());
        View sure = view.findViewById(FYResUtils.getId("msure"));
        View cancel = view.findViewById(FYResUtils.getId("mcancel"));
        background(sure, getmSuredrawabe());
        background(cancel, getmCanceldrawabe());
        // When a confirm drawable is set, the confirm text is forced to white and the configured
        // confirm color is ignored.
        if (getmSuredrawabe() != null) {
            ((TextView) sure).setTextColor(Color.WHITE);
        } else {
            color((TextView) sure, getmSureColor());
        }
        // The cap comes from getContentMaxHeightDp: 240 dp here and 360 dp in FYOverBigPopDialog,
        // converted to pixels with the inflater's context.
        content.setMaxHeight(FYDisplayUtil.dpToPxInt(inflater.getContext(), getContentMaxHeightDp()));
        // Scrolling is attached only when isLinkWeb() is false; in link mode the content keeps
        // whatever movement method it already had.
        if (!isLinkWeb()) {
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after super.onStart so these sizes take effect: 320 dp wide and as tall as the
        // content.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getApplication(), 320);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private static void color(TextView view, String color) {
        // A value that fails FYRegexUtils.isColor leaves the layout's color unchanged, so
        // Color.parseColor is never given it.
        if (FYRegexUtils.isColor(color)) {
            view.setTextColor(Color.parseColor(color));
        }
    }

    private static void background(View view, Drawable drawable) {
        if (drawable != null) {
            view.setBackground(drawable);
        }
    }
}
