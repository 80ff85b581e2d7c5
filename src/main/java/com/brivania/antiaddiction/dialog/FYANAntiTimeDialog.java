package com.brivania.antiaddiction.dialog;

import com.brivania.core.widget.FYBigPopDialog;

/**
 * 防沉迷提示弹窗（未实名、年龄限制）
 */
public class FYANAntiTimeDialog extends FYBigPopDialog {

    /** 弹窗样式：调用方传入 FY_SMALL_DIALOG，样式由本类决定 */
    public void setType(String type) {
    }
}
