/*
 * Passes the message straight to FYBaseToast.show and adds nothing.
 */
package com.obdavex.sandbox.platform.util;

import com.brivania.core.utils.FYBaseToast;

/**
 * 提示：可在任意线程调用，在主线程显示
 */
public class FYSPToastUtil {

    public static void show(String msg) {
        FYBaseToast.show(msg);
    }
}
