package com.obdavex.sandbox.platform.page;

import com.brivania.core.widget.FYOverBigPopDialog;

/**
 * 健康提示弹窗（HTML 文本），样式为 FY_OVER_BIG_DIALOG
 */
public class FYSPRealNameTip extends FYOverBigPopDialog {

    /** 弹窗样式：本弹窗总是超大弹窗，调用方传入 FY_OVER_BIG_DIALOG */
    public void setType(String type) {
    }
}
