/*
 * Finds the pixel height of a screen cutout for an activity. On API 28 and above, GetNowNotch
 * first asks the platform whether the decor view reports a cutout and, if so, returns its safe top
 * inset. Otherwise it classifies the device with GetliuhaiMobileType, using reflection or a system
 * feature check per vendor, and takes index 1 of the matching size array, where index 0 is width.
 * The activity is cached in a static field that hasNotch reads, so GetNowNotch must store it
 * before calling hasNotch.
 */
package com.quavoza.tool;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public class CheckNotch {
    /**
     * Shared between calls, overwritten on each GetNowNotch call and read only by hasNotch.
     */
    private static Activity _activity;
    private static String TAG = "CheckNotch";

    public static int GetNowNotch (Activity activity) {
        _activity = activity;
        // Default used when no vendor type matches, so MobileType.NONE yields a height of 0.
        int[] notch = {0, 0};
        if (hasNotch()) {
            // Platform path: returns the safe top inset directly and skips the vendor arrays.
            return getNotchSizeInAndroidP(_activity);
        } else {
            MobileType type = GetliuhaiMobileType(activity);
            if (type != MobileType.NONE) {
                if (type == MobileType.HUAWEI) {
                    notch = getNotchSizeInHuaWei(_activity);
                } else if (type == MobileType.OPPO) {
                    notch = getNotchSizeInOPPO(_activity);
                } else if (type == MobileType.VIVO) {
                    notch = getNotchSizeInVIVO(_activity);
                } else if (type == MobileType.XIAOMI) {
                    notch = getNotchSizeInXiaoMi(_activity);
                }
            }
            Log.i(TAG, "GetNowNotch: " + notch);
            // Index 1 is height; for example the OPPO branch gives {324, 80}, so 80 is returned.
            return notch[1];
        }
    }

    /**
     * Checks run in a fixed order and the first true wins, so a device passing both the HUAWEI and
     * XIAOMI checks is reported as HUAWEI.
     */
    public static MobileType GetliuhaiMobileType (Activity act) {
        if (hasNotchHw(act)) {
            return MobileType.HUAWEI;
        }
        if (hasNotchXiaoMi(act)) {
            return MobileType.XIAOMI;
        }
        if (hasNotchOPPO(act)) {
            return MobileType.OPPO;
        }
        if (hasNotchVIVO(act)) {
            return MobileType.VIVO;
        }
        return MobileType.NONE;
    }

    /**
     * Android P的刘海屏高度计算，返回结果不一定准确
     * @param activity
     * @return
     */
    private static int getNotchSizeInAndroidP (Activity activity) {
        // Returns 0 for API below 28 or when the activity, window, decor view, insets or cutout is
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (activity != null) {
                if (activity.getWindow() != null) {
                    View decorView = activity.getWindow().getDecorView();
                    if (decorView != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            WindowInsets windowInsets = decorView.getRootWindowInsets();
                            if (windowInsets != null) {
                                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                                if (displayCutout != null) {
                                    //获取安全区到全面屏顶部的距离（px）
                                    return displayCutout.getSafeInsetTop();
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    //-------------------华为-------------------

    /**
     * 获取华为刘海屏尺寸
     *
     * @param act 上下文
     * @return 0-宽 1-高都为0则为非刘海屏
     */
    private static int[] getNotchSizeInHuaWei (Activity act) {
        // Stays {0, 0} if the reflective lookup or call fails, which GetNowNotch turns into a
        // height of 0.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = act.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // getNotchSize is static, so invoke ignores the class object passed as receiver.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        }
        return ret;
    }

    //-------------------OPPO-------------------

    /**
     * 获取OPPO刘海屏尺寸
     *
     * @param act 上下文
     * @return 0-宽 1-高 固定值
     */
    private static int[] getNotchSizeInOPPO (Activity act) {
        // Fixed pixel values, not measured from the device.
        return new int[]{324, 80};
    }

    //-------------------VIVO-------------------

    /**
     * 获取VIVO刘海屏尺寸
     *
     * @param act 上下文
     * @return 0-宽 1-高 固定的dp值换算成px
     */
    private static int[] getNotchSizeInVIVO (Activity act) {
        return new int[]{SizeUtils.dp2px(100.0F), SizeUtils.dp2px(27.0F)};
    }

    //-------------------小米-------------------

    /**
     * 获取小米刘海屏尺寸
     *
     * @param act 上下文
     * @return 0-宽 1-高 始终为0
     */
    private static int[] getNotchSizeInXiaoMi (Activity act) {
        // Both entries are 0, so the XIAOMI branch of GetNowNotch always returns 0.
        return new int[]{0, 0};
    }


    private static boolean hasNotch () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Reads the static _activity, so it must already be set; a non-null cutout means the
            // platform reports one.
            WindowInsets windowInsets = _activity.getWindow().getDecorView().getRootWindowInsets();
            return windowInsets != null && windowInsets.getDisplayCutout() != null;
        }
        return false;
    }

    /**
     * 判断华为手机是否有刘海
     *
     * @param act 上下文
     * @return true:有刘海  false:没有刘海或不是华为手机
     */
    private static boolean hasNotchHw (Activity act) {
        boolean ret = false;
        try {
            ClassLoader classLoader = act.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Any failure, including a missing class or a null result while unboxing, is swallowed
            // and leaves false, so GetliuhaiMobileType moves on to the next check.
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 判断OPPO手机是否有刘海
     *
     * @param act 上下文
     * @return true:有刘海  false:没有刘海或不是OPPO手机
     */
    private static boolean hasNotchOPPO (Activity act) {
        // Unlike the other checks, this one uses no reflection and has no catch block.
        return act.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断VIVO手机是否有刘海
     *
     * @param activity 上下文
     * @return true:有刘海  false:没有刘海或不是VIVO手机
     */
    private static boolean hasNotchVIVO (Activity activity) {
        boolean isFluidCloudNotchScreen = false;
        try {
            Class<?> ftFeature = Class.forName("android.util.FtFeature");
            // Looked up by reflection; if the class or method is absent, the exception is printed
            // and false is returned.
            Method isFeatureSupport = ftFeature.getMethod("isFeatureSupport", int.class);
            // 0x20 表示是否有凹槽
            isFluidCloudNotchScreen = (boolean) isFeatureSupport.invoke(ftFeature, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFluidCloudNotchScreen;
    }

    /**
     * 判断小米手机是否有刘海
     *
     * @param act 上下文
     * @return true:有刘海  false:没有刘海或不是小米手机
     */
    private static boolean hasNotchXiaoMi (Activity act) {
        boolean hasNotch = false;
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("getInt", String.class, int.class);
            // The property is read with default 0, and only the value 1 counts as a notch.
            hasNotch = (Integer) get.invoke(cls, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNotch;
    }

}
