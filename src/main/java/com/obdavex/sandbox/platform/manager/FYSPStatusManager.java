/*
 * Holds one process-wide flag for whether initialization has finished, read and written through a
 * lazily created shared instance.
 */
package com.obdavex.sandbox.platform.manager;

public class FYSPStatusManager {

    private static FYSPStatusManager instance;
    private boolean initStatus;

    private FYSPStatusManager() {
    }
    public static FYSPStatusManager getInstance() {
        if (instance == null) {
            instance = new FYSPStatusManager();
        }
        return instance;
    }

    public boolean isInitStatus() {
        return this.initStatus;
    }

    public void setInitStatus(boolean status) {
        this.initStatus = status;
    }

}
