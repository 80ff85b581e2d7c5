/*
 * Carries each anti-addiction callback to the bridge as a name and its text.
 */
package com.brivania.antiaddiction.listener;

/**
 * Unity桥接回调：key为回调名，info为回调内容
 */
public interface FYAntiAddictionBridgeCallback {
    void callback(String key, String info);
}
