/*
 * Device categories returned by CheckNotch.GetliuhaiMobileType; NONE means no vendor check
 * matched.
 */
package com.quavoza.tool;

enum MobileType {
    NONE, HUAWEI, OPPO, XIAOMI, VIVO,
}
