package com.brivania.debuger.floatview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;

/**
 * The floating debug button (悬浮球) laid over the top activity's window; it needs no overlay
 * permission. show() may be called often and from any thread; the view work runs on the main
 * thread while isShow() answers at once.
 */
public class FloatPopup {
    private static FloatPopup instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mShow;
    private View mView;
    private OnClickListener mListener;

    public interface OnClickListener {
        void onClick();
    }

    private FloatPopup() {
    }

    public static synchronized FloatPopup getInstance() {
        if (instance == null) {
            instance = new FloatPopup();
        }
        return instance;
    }

    public boolean isShow() {
        return mShow;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * Puts the button on the top activity; it stays on its activity until that one's window is
     * gone, so the debugger's own screen coming on top does not take it.
     */
    public void show() {
        mShow = true;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity top = FYAPP.getInstance().getTopActivity();
                if (!mShow || top == null || (mView != null && mView.isAttachedToWindow())) {
                    return;
                }
                detach();
                mView = LayoutInflater.from(top).inflate(FYResUtils.getLayoutId("fy_debuger_float_view"), null, false);
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onClick();
                        }
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
                ((ViewGroup) top.getWindow().getDecorView()).addView(mView, params);
            }
        });
    }

    public void release() {
        mShow = false;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                detach();
            }
        });
    }

    private void detach() {
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
