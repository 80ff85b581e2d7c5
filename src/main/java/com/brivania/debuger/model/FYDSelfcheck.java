/*
 * Lazily created singleton holding two self-check flags, isCheck and isEnable, both false until
 * set; every caller of getInstance reads and writes the same pair.
 */
package com.brivania.debuger.model;

public class FYDSelfcheck {
    /**
     * The private constructor makes getInstance the only way to reach the shared flags.
     */
    private FYDSelfcheck() {
    }

    private static FYDSelfcheck instance = null;
    private boolean isCheck;
    private boolean isEnable;

    public static FYDSelfcheck getInstance() {
        if (null == instance) {
            instance = new FYDSelfcheck();
        }
        return instance;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }
}
