/*
 * Keeps one process-wide flag for whether the app is in the background; the instance is made on
 * the first getInstance call, and the flag stays false until setIsBackground changes it.
 */
package com.obdavex.sandbox.platform.manager;

public class FYSPLifecycle {

    private boolean mIsBackground;
	private static FYSPLifecycle instance;
	
	private FYSPLifecycle() {
		
	}

	public static FYSPLifecycle getInstance() {
		
		if (instance == null) {
			instance = new FYSPLifecycle();
		}
		return instance;
	}	

    public boolean isIsBackground() {
        return mIsBackground;
    }

    public void setIsBackground(boolean background) {
        this.mIsBackground = background;
    }
	
}
