package com.brivania.debuger.widget;

import com.obdavex.sandbox.platform.swtichaacounttip.FYSPSwitchAccountTip;

/**
 * The debugger's confirm/cancel tip ("title", "content" arguments): the sandbox platform's
 * switch-account tip, with its OnContinueCancelClick listener.
 */
public class FYDebugerSwtichAccountTip extends FYSPSwitchAccountTip {
}
