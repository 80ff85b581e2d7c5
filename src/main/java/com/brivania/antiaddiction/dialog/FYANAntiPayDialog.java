package com.brivania.antiaddiction.dialog;

import com.brivania.core.widget.FYBigPopDialog;

/**
 * 支付限制提示弹窗
 */
public class FYANAntiPayDialog extends FYBigPopDialog {
}
