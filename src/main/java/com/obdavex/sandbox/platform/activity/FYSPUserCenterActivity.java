/*
 * Hosts the user center as one content container whose page is swapped by managerSwitchFragment.
 * onCreate sets the orientation by the same rules as the real-name activity and registers this
 * activity as the listener in the shared holder. It then shows the portrait page first. The
 * switches to and from the real-name page clear the field of the page being replaced, so going
 * back later builds a fresh fragment. Keyboard hiding on outside touches and the swallowed back
 * key work as in the real-name activity.
 */
package com.obdavex.sandbox.platform.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.manager.FYSPUseCenterManagerLisenHoder;
import com.obdavex.sandbox.platform.manager.FYSPUserCenterManagerListenter;
import com.obdavex.sandbox.platform.page.FYSPBindDialog;
import com.obdavex.sandbox.platform.page.FYSPUserPortraitDialog;
import com.obdavex.sandbox.platform.page.FYSPUserRealNameDialog;
import com.brivania.core.utils.FYResUtils;

public class FYSPUserCenterActivity extends Activity implements FYSPUserCenterManagerListenter {

    /**
     * One field per page. A null field means the next switch to that page creates a new fragment.
     */
    private FYSPUserPortraitDialog mPortraitDialog;
    private FYSPUserRealNameDialog mRealName;
    private FYSPBindDialog mSPBindDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 26 follows the activity beneath it. Elsewhere, config value "1" gives portrait and
        // any other value gives landscape.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if ("1".equals(FYSPPlatConfig.getInstance().getOrientation())) {
                //竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                //横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else {
            // android8.0 特殊处理：跟随下层Activity的方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }

        // Registers this activity with the shared holder before any page is shown;
        // managerSwitchFragment is the callback this exposes.
        FYSPUseCenterManagerLisenHoder.getInstence().setListener(FYSPUserCenterActivity.this);
        setContentView(FYResUtils.getLayoutId("fysp_activity_user_center"));
        // Always null on a fresh instance, so the portrait page is created here.
        if (mPortraitDialog == null) {
            mPortraitDialog = new FYSPUserPortraitDialog();
        }
        getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), mPortraitDialog).commitAllowingStateLoss();

    }

    @Override
    public void managerSwitchFragment(Bundle result) {
        // String.valueOf turns a missing key into the text "null", which matches no branch, so
        // such a call changes nothing.
        String bindType = String.valueOf(result.getString("bindType"));
        // portraitRealName moves from the portrait page to the real-name page and drops the
        // portrait fragment.
        if ("portraitRealName".equals(bindType)) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (mRealName == null) {
                mRealName = new FYSPUserRealNameDialog();
            }
            fragmentTransaction.replace(FYResUtils.getId("content"), mRealName).commitAllowingStateLoss();
            mPortraitDialog = null;
        } else if ("RealBackPortraitCenter".equals(bindType)) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (mPortraitDialog == null) {
                mPortraitDialog = new FYSPUserPortraitDialog();
            }
            fragmentTransaction.replace(FYResUtils.getId("content"), mPortraitDialog).commitAllowingStateLoss();
            mRealName = null;
        }else if ("portraitBind".equals(bindType)) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            if (mSPBindDialog == null) {
                mSPBindDialog = new FYSPBindDialog();
            }
            fragmentTransaction.replace(FYResUtils.getId("content"), mSPBindDialog).commitAllowingStateLoss();
            mPortraitDialog = null;
        }
    }


    private void initView() {

    }

    /**
     * 点击input外的区域自动影藏键盘
     *
     * @param ev 视图
     * @return 是否事件分发父类
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, the keyboard is hidden when the touch falls outside the focused field;
        // the event then dispatches normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True only for a focused EditText touched outside its window bounds. For a field at (0,100)
     * sized 200x40, a touch at (50,150) is below y 140, so it returns true. Edge touches count as
     * outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
    /**
     * 拦截手机返回键
     *
     * @param keyCode 状态码
     * @param event   事件
     * @return 监听结果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user center cannot be left with the back key; other keys behave
        // normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
