/*
 * Wraps the base dialog's view in an icon layout. The frame is inflated first and the base view is
 * added into its popcontainer; onStart then lets the window height follow the content.
 */
package com.brivania.core.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brivania.core.utils.FYResUtils;

/**
 * 带图标的小弹窗：FYSmallPoPDialog 的内容上方加一个提示图标。
 */
public class FYImageViewPoPDialog extends FYSmallPoPDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(FYResUtils.getLayoutId("fybase_imageview_popdialog_view"), container, false);
        ViewGroup holder = (ViewGroup) frame.findViewById(FYResUtils.getId("popcontainer"));
        // The holder is passed as the container so the base view gets layout params that suit it.
        holder.addView(super.onCreateView(inflater, holder, savedInstanceState));
        return frame;
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }
}
