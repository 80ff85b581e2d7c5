/*
 * Inflates the health panel, records the debug-device flag in storage each time the view is built,
 * and shows the current switch state read from FYDCacheService. The open button shows an
 * FYANAiAlterView asking for a minute count, then saves that count as seconds with the switch on.
 * The close button calls closeHealthModuleInfo, and cancel dismisses the panel. Each change is
 * followed by showState so the label matches the cache.
 */
package com.brivania.debuger.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.model.FYDHealthCacheModel;

/**
 * The health (anti-addiction) debug panel, opened by the second volume-key sequence. Opening it
 * marks this device a debug device; it switches the debug play duration on, with the minutes
 * asked for in FYANAiAlterView, or off, which restores the server's rules.
 */
public class FYAlterView extends DialogFragment implements View.OnClickListener {
    private TextView mTvContent;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_health_view"), container, false);
        // This runs on every view creation, not only the first, and always writes the string "1".
        new FYStorageUtils().setString("IS_DEBUG_DEVICE", "1");
        mTvContent = (TextView) rootView.findViewById(FYResUtils.getId("tv_content"));
        ((Button) rootView.findViewById(FYResUtils.getId("fydebuger_health_open"))).setOnClickListener(this);
        ((Button) rootView.findViewById(FYResUtils.getId("fydebuger_health_close"))).setOnClickListener(this);
        ((Button) rootView.findViewById(FYResUtils.getId("zoom_cancel"))).setOnClickListener(this);
        showState();
        return rootView;
    }

    private void showState() {
        FYDHealthCacheModel info = FYDCacheService.getInstance().getHealthModuleInfo();
        if (FYDCacheService.getInstance().isOpenHealth()) {
            // The cache holds seconds, so integer division gives whole minutes: "1800" shows as 30
            // and "90" shows as 1.
            mTvContent.setText("调试时长已开启：" + Integer.valueOf(info.getDuration()) / 60 + "分钟");
        } else {
            mTvContent.setText("调试时长已关闭，使用服务器配置");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Buttons are matched at click time against ids looked up by name through FYResUtils.
        if (id == FYResUtils.getId("fydebuger_health_open")) {
            FYANAiAlterView aiAlterView = new FYANAiAlterView();
            Bundle bundle = new Bundle();
            bundle.putString("isVisable", "1");
            aiAlterView.setArguments(bundle);
            aiAlterView.setOnContinueCancelClick(new FYANAlertView.OnContinueCancelClick() {
                @Override
                public void onContinueClicked(String content) {
                    int minutes;
                    try {
                        // The trimmed input is parsed as an int. Text that does not parse becomes
                        // -1, so it meets the same rejection as 0 or a negative number.
                        minutes = Integer.parseInt(content.trim());
                    } catch (NumberFormatException e) {
                        minutes = -1;
                    }
                    if (minutes <= 0) {
                        FYBaseToast.show("请输入正确的分钟数");
                        return;
                    }
                    FYDHealthCacheModel model = new FYDHealthCacheModel();
                    // Minutes are stored as seconds, so 30 becomes "1800", which showState divides
                    // back into minutes.
                    model.setDuration(String.valueOf(minutes * 60));
                    model.setOpen(true);
                    FYDCacheService.getInstance().updateHealthModuleInfo(model);
                    // The label is refreshed only when this panel's view has bound it.
                    if (mTvContent != null) {
                        showState();
                    }
                }

                // Cancelling the input leaves the cache and the label unchanged.
                @Override
                public void onCancelClicked() {
                }
            });
            aiAlterView.show(getFragmentManager(), "");
        } else if (id == FYResUtils.getId("fydebuger_health_close")) {
            // Turns the debug duration off; the label then reports that the server configuration
            // is in use.
            FYDCacheService.getInstance().closeHealthModuleInfo();
            showState();
        } else if (id == FYResUtils.getId("zoom_cancel")) {
            // Allowing state loss keeps a late click from throwing once state has been saved.
            dismissAllowingStateLoss();
        }
    }
}
