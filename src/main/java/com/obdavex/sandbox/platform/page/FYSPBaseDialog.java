/*
 * The base for the sandbox platform's dialogs; a subclass that overrides onCreate must call super
 * to keep the no-title, non-cancelable setup.
 */
package com.obdavex.sandbox.platform.page;

import android.app.DialogFragment;
import android.os.Bundle;

/**
 * 沙盒平台弹窗：无标题，返回键与点击外部不关闭，只能通过按钮关闭
 */
abstract class FYSPBaseDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }
}
