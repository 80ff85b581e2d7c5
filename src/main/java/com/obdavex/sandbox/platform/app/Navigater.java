/*
 * Schedules SDK screens to appear after a short delay. Each public method gives a finish callback
 * to the countdown timer from FYSPCountDownUtil, sets a 200 or 300 ms duration and starts it. When
 * the countdown ends, the callback either shows a dialog fragment on the application's current top
 * activity or launches FYSPRealNameActivity from the application context. The three real-name
 * entry points differ only in the isForce and isTwoRealName string extras they pass. The static
 * lastClickTime field is read and written only by isFastClick.
 */
package com.obdavex.sandbox.platform.app;

import android.content.Intent;
import android.os.Bundle;

import com.obdavex.sandbox.platform.activity.FYSPRealNameActivity;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPRegisterDialog;
import com.obdavex.sandbox.platform.swtichaacounttip.FYSPPayStateDialog;
import com.obdavex.sandbox.platform.util.FYSPCountDownUtil;
import com.brivania.core.base.FYAPP;

public class Navigater {

    /**
     * Epoch milliseconds of the last call that isFastClick let through. It starts at 0, so the
     * first call always passes because the gap is far above 1500.
     */
    private static long lastClickTime;
    /**
     * Shows the payment-state dialog with the text 支付成功 300 ms after the call. Any exception while
     * getting the top activity or showing the dialog is caught and dropped, and in that case no
     * dialog appears.
     */
    public static void doPaySuccess(){
        FYSPCountDownUtil.getCountDownTimer().setFinishDelegate(
                new FYSPCountDownUtil.FinishDelegate() {
                    @Override
                    public void onFinish() {
                        // 支付成功提示
                        FYSPPayStateDialog payStateDialog = new FYSPPayStateDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("content", "支付成功");
                        // setArguments has to come before show, because a fragment that is already
                        // added rejects new arguments.
                        payStateDialog.setArguments(bundle);
                        try {
                            payStateDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                        }catch (Exception e){}
                    }
                }).setMillisInFuture(300).start();
    }
    /**
     * Shows the register dialog on the top activity's fragment manager 200 ms after the call. Any
     * exception from that lookup or from show is caught and ignored.
     */
    public static void doRegister(){
        FYSPCountDownUtil.getCountDownTimer().setFinishDelegate(
                new FYSPCountDownUtil.FinishDelegate() {
                    @Override
                    public void onFinish() {
                        //注册界面
                        try {
                            FYSPRegisterDialog rd = new FYSPRegisterDialog();
                            if(!rd.isAdded())
                                rd.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                        }catch (Exception e){}
                    }
                }).setMillisInFuture(200).start();
    }
    /**
     * Shows the login dialog 200 ms after the call, in the same way as doRegister, and exceptions
     * are swallowed here too.
     */
    public static void doSWLogin(){
        FYSPCountDownUtil.getCountDownTimer().setFinishDelegate(
                new FYSPCountDownUtil.FinishDelegate() {
                    @Override
                    public void onFinish() {
                        //弹出登录view
                        try {
                            FYSPLoginDialog ld = new FYSPLoginDialog();
                            if(!ld.isAdded())
                                ld.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                        }catch (Exception e){}
                    }
                }).setMillisInFuture(200).start();
    }

    /**
     * Launches FYSPRealNameActivity 300 ms later with isForce "0" and isTwoRealName "0". Both
     * flags are passed as strings, not booleans.
     */
    public static void doRealName(){

        FYSPCountDownUtil.getCountDownTimer().setFinishDelegate(
                new FYSPCountDownUtil.FinishDelegate() {
                    @Override
                    public void onFinish() {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("isForce", "0");
                        bundle.putString("isTwoRealName", "0");
                        intent.putExtras(bundle);
                        // The start goes through the Application context rather than an Activity,
                        // and Android refuses such starts unless FLAG_ACTIVITY_NEW_TASK is set.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(FYAPP.getInstance().getApplication(),
                                FYSPRealNameActivity.class);
                        FYAPP.getInstance().getApplication().startActivity(intent);
                    }
                }).setMillisInFuture(300).start();
    }
    /**
     * Same launch as doRealName, except isForce is "1" while isTwoRealName stays "0".
     */
    public static void doForceRealName(){

        FYSPCountDownUtil.getCountDownTimer().setFinishDelegate(
                new FYSPCountDownUtil.FinishDelegate() {
                    @Override
                    public void onFinish() {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("isForce", "1");
                        bundle.putString("isTwoRealName", "0");
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(FYAPP.getInstance().getApplication(),
                                FYSPRealNameActivity.class);
                        FYAPP.getInstance().getApplication().startActivity(intent);
                    }
                }).setMillisInFuture(300).start();
    }
    /**
     * Same launch as doRealName, but with both isForce and isTwoRealName set to "1".
     */
    public static void doTwoRealName(){
        FYSPCountDownUtil.getCountDownTimer().setFinishDelegate(
                new FYSPCountDownUtil.FinishDelegate() {
                    @Override
                    public void onFinish() {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("isForce", "1");
                        bundle.putString("isTwoRealName", "1");
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(FYAPP.getInstance().getApplication(),
                                FYSPRealNameActivity.class);
                        FYAPP.getInstance().getApplication().startActivity(intent);
                    }
                }).setMillisInFuture(300).start();
    }
    /**
     * 防止短时间内连续跳转同一个界面
     *
     * @return true 已经进行跳转操作
     * false 没有进行跳转操作
     */
    private static boolean isFastClick() {
        // Example: with lastClickTime at 1000, a call at 2000 gives a gap of 1000, which is inside
        // the 1 to 1499 ms window. It returns true and leaves lastClickTime at 1000. A later call
        // at 2600 gives 1600, returns false and records 2600.
        long time = System.currentTimeMillis();
        // A gap of zero or a negative gap (the clock moved back) falls outside the window. It
        // counts as not fast and resets the stored time.
        if (time - lastClickTime > 0 && (time - lastClickTime < 1500)) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
