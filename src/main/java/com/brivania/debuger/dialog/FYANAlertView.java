/*
 * Dialog fragment that shows a title and content from its arguments and an optional confirm
 * button; back presses and outside touches do not close it. Pressing confirm dismisses the dialog
 * and then builds a self-check report. For each module name from FYDRegisteMoudleManager that has
 * an entry under FY_MODULE_CACHEKEY in the cached module info, it adds an object with name, lang
 * and version. It sends the resulting array, with the cached game version, through
 * FYDebugger.sendCheckReport.
 */
package com.brivania.debuger.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FYANAlertView extends DialogFragment implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mZoomSure;
    private OnContinueCancelClick continueCancelClick;

    /**
     * This callback contract is also what FYANAiAlterView uses for its confirm and cancel buttons.
     */
    public interface OnContinueCancelClick {
        void onContinueClicked(String content);

        void onCancelClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Swallowing the back key's down event keeps the dialog on screen until confirm is
                // pressed.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_alterview"), container, false);

        initView(rootView);

        initData();

        return rootView;
    }

    private void initData() {
        // Arguments must be set before showing. A missing title or content leaves the layout's own
        // text in place.
        String title = getArguments().getString("title");
        if (title != null) {
            mTvTitle.setText(title);
        }

        String content = getArguments().getString("content");
        if (content != null) {
            mTvContent.setText(content);
        }

        // Only "1" shows the confirm button; any other, empty or missing value hides it.
        String isVisable = getArguments().getString("isVisable");
        if (!FYStringUtils.isEmpty(isVisable)) {
            if ("1".equals(isVisable)) {//确认按钮显示
                mZoomSure.setVisibility(View.VISIBLE);
            } else {
                mZoomSure.setVisibility(View.GONE);
            }
        } else {
            mZoomSure.setVisibility(View.GONE);
        }

    }

    private void initView(View root) {
        mTvTitle = root.findViewById(FYResUtils.getId("tv_title"));
        mTvContent = root.findViewById(FYResUtils.getId("tv_content"));
        mZoomSure = root.findViewById(FYResUtils.getId("msure"));
        mZoomSure.setOnClickListener(this);
    }

    /**
     * 依次是：模块名称、模块lang、模块version、游戏versionCode
     */
    private void loadReportSelfChecking() {
        // The order of this list sets the order of items in the report.
        ArrayList<String> list = FYDRegisteMoudleManager.getInstance().getModuleList();
        Map<String, Object> moduleInfo = FYDCacheService.getInstance().loadAllModulesInfo();
        // The cached map is wrapped in a JSONObject so its nested module entries can be read with
        // optJSONObject.
        JSONObject moduleInfoObject = new JSONObject(moduleInfo);
        JSONArray moduleInfoArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            // optJSONObject returns null when the key is missing or its value is not an object,
            // and then no module is reported.
            JSONObject registeredModules = moduleInfoObject.optJSONObject(FYDCacheService.FY_MODULE_CACHEKEY);
            JSONObject moduleEntry = null;
            if (registeredModules != null) {
                String moduleName = list.get(i);
                // Modules without a cached entry are skipped, so the array can be shorter than the
                // list; for example, three registered modules with two cached gives two items.
                moduleEntry = registeredModules.optJSONObject(list.get(i));
                if (moduleEntry != null) {
                    // optString returns an empty string for a missing key, so a partial entry is
                    // still reported.
                    String lang = moduleEntry.optString("language");
                    String version = moduleEntry.optString("version");
                    JSONObject reportItem = new JSONObject();
                    try {
                        reportItem.put("name", moduleName);
                        reportItem.put("lang", lang);
                        reportItem.put("version", version);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moduleInfoArray.put(reportItem);
                }

            }
        }
        String gameVersion = FYDCacheService.getInstance().loadGameVersion();
        FYDebugger.getInstance().sendCheckReport(moduleInfoArray, gameVersion);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == FYResUtils.getId("msure")) //确定
        {
            // The dialog is closed before the report is built and sent, so report work does not
            // hold the dialog open.
            dismissAllowingStateLoss();
            loadReportSelfChecking();
        }
    }

    public void setOnContinueCancelClick(OnContinueCancelClick c) {
        this.continueCancelClick = c;
    }
}
