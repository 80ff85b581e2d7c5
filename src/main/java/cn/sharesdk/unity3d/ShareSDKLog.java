/*
 * Static logging helpers that write to the Android log under one tag with a fixed prefix. Every
 * method stays silent unless the shared isDebug flag has been set to true, and it is false by
 * default.
 */
package cn.sharesdk.unity3d;

import android.util.Log;

public class ShareSDKLog {
	private final static String TAG = "ShareSDK-UNITY";
	public static boolean isDebug = false;
	
	public static void d(String msg) {
		if(isDebug) {
			Log.i(TAG, "[ShareSDK]" + msg);
		}
	}
	
	public static void e(String msg, Throwable t) {
		if(isDebug) {
			Log.e(TAG, "[ShareSDK]" + msg + "," + t.getMessage());
		}
	}
	
	public static void i(String msg) {
		if(isDebug) {
			Log.i(TAG, "[ShareSDK]" + msg);
		}
	}
	
	public static void w(String msg, Throwable t) {
		if(isDebug) {
			Log.e(TAG, "[ShareSDK]" + msg + "," + t.getMessage());
		}
	}
}
