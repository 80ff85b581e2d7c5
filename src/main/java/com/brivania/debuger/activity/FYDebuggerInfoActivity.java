package com.brivania.debuger.activity;

import android.app.Activity;
import android.os.Bundle;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.fragment.FYDebuggerInfoFragment;

/**
 * The debugger's screen, opened by the floating button. Its "content" container starts with the
 * main menu; the other screens replace it and go back to it through the back stack.
 */
public class FYDebuggerInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FYResUtils.getLayoutId("fy_debuger_info_activity"));
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(FYResUtils.getId("content"), new FYDebuggerInfoFragment())
                    .commit();
        }
    }
}
