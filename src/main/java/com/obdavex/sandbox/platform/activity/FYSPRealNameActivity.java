/*
 * Full-screen host for the login real-name page. It fixes the screen orientation from the platform
 * config, then places a FYSPLoginRealNameDialog fragment in the content container. The fragment
 * receives the isForce and isTwoRealName strings copied from the launching intent. Touches outside
 * a focused text field close the soft keyboard, and the back key is swallowed, so the page cannot
 * be left that way.
 */
package com.obdavex.sandbox.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.page.FYSPLoginRealNameDialog;
import com.brivania.core.utils.FYResUtils;

public class FYSPRealNameActivity extends Activity {

    private FYSPLoginRealNameDialog mRealNameDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The display cutout mode field exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            //状态：Activity全屏，显示刘海区域，若排版没做适应处理会被遮挡
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }

        // On API 26 exactly, no fixed orientation is requested and the activity follows the one
        // beneath it. On other versions, config value "1" means portrait, and anything else,
        // including null, means landscape.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if ("1".equals(FYSPPlatConfig.getInstance().getOrientation())) {
                //竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                //横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            // android8.0 特殊处理：跟随下层Activity的方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        setContentView(FYResUtils.getLayoutId("fysp_activity_user_center"));

        // Expects the intent to carry extras; each value passes through as a string, or as null
        // when its key is absent.
        String isForce = getIntent().getExtras().getString("isForce");
        String isTwoRealName = getIntent().getExtras().getString("isTwoRealName");

        Bundle bundle = new Bundle();
        bundle.putString("isForce", isForce);
        bundle.putString("isTwoRealName", isTwoRealName);
        mRealNameDialog = new FYSPLoginRealNameDialog();
        mRealNameDialog.setArguments(bundle);

        // The state-loss commit lets the fragment be placed even after state has been saved; any
        // exception in this block is dropped without logging.
        try {
            getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), mRealNameDialog).commitAllowingStateLoss();
        }catch (Exception e){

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
        // Only ACTION_DOWN is checked for keyboard hiding, and the event then goes through normal
        // dispatch.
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
     * Returns true only when the focused view is an EditText and the touch lies outside it.
     * Example: a field at (100,200) sized 300x50 covers x 100 to 400 and y 200 to 250, so a touch
     * at (420,220) returns true. The checks are strict, so a touch exactly on an edge counts as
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
        // Back is consumed here and does nothing; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
