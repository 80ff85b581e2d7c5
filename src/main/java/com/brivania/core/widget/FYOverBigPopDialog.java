/*
 * The same dialog as FYBigPopDialog, except the content may grow to 360 dp before it scrolls.
 */
package com.brivania.core.widget;

/**
 * 超大弹窗（长文本，如健康提示）：同 FYBigPopDialog，正文可显示得更高。
 */
public class FYOverBigPopDialog extends FYBigPopDialog {

    public interface OnContinueCancelClick extends FYSmallPoPDialog.OnContinueCancelClick {
    }

    @Override
    protected int getContentMaxHeightDp() {
        return 360;
    }
}
