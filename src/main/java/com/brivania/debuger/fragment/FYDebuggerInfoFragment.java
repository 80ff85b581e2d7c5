/*
 * Builds and runs the debug menu dialog. onCreateView inflates the layout and calls initView,
 * which binds views and picks the title and exit-button visibility from FY_GAME_DEBUG. It then
 * calls initData, which fills both item lists, attaches one adapter per grid and installs the
 * click listeners. A tap reads the tapped item's title button text and swaps a tool or module page
 * into the activity's "content" container, adding it to the back stack. Closing goes through
 * onClick: the exit button asks for confirmation first, while the header text finishes the
 * activity at once.
 */
package com.brivania.debuger.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.adapter.FYDebugerActionSheetAdapter;
import com.brivania.debuger.adapter.FYDebugerCombineAdapter;
import com.brivania.debuger.dialog.FYANAlertView;
import com.brivania.debuger.listview.AllShowGridView;
import com.brivania.debuger.listview.XListView;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDSelfcheck;
import com.brivania.debuger.widget.FYDebugerSwtichAccountTip;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug menu dialog with two grids: a fixed tool list (mModels) and the SDK modules registered
 * with FYDRegisteMoudleManager (sdkModuleList). It can only be closed through the exit
 * button or the header text.
 */
public class FYDebuggerInfoFragment extends DialogFragment implements View.OnClickListener {
    private XListView listView;
    /**
     * These child pages are created on first use and then kept, so later taps reuse the same
     * instance with a fresh argument Bundle.
     */
    private FYDebuggerCombineFragement mCombineFragement;
    private FYDebuggerDetailedFragment detailedFragment;
    private FYDebuggerDeviceInfoFragment deviceInfoFragment;//设备信息查看
    private TextView mTv,mTitle;
    private AllShowGridView mGridView,mGridView2;
    /**
     * The same list object is cleared and refilled by getSDKList, and the second grid's adapter is
     * built on that object.
     */
    private ArrayList<FYDRegistModuleInfo> sdkModuleList;

    private Button mExit;
    private FYDebugerCombineAdapter mAdapter;
    private List<FYDRegistModuleInfo> mModels;
    private ArrayList<FYDRegistModuleInfo> mDataList = new ArrayList<FYDRegistModuleInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and view ids are looked up by resource name through FYResUtils at runtime rather
        // than through generated R constants.
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_log_sdk_view_layout"), container, false);
        // initView must run before initData, because initData uses mGridView and mGridView2, which
        // are assigned only in initView.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // Both lists must be filled before the adapters below are built, since the adapters
        // receive mModels and sdkModuleList directly.
        getSDKList();
        initToolList();
        // One LayoutParams instance is shared by both grids, so both fill their parent and both
        // use two columns.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setPadding(40,0,40,10);
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setNumColumns(2);
        FYDebugerActionSheetAdapter debugerActionSheetAdapter = new FYDebugerActionSheetAdapter(FYAPP.getInstance().getApplication(),mModels,FYResUtils.getLayoutId("fy_debuger_item_layout"));
        mGridView.setAdapter(debugerActionSheetAdapter);

        mGridView2.setLayoutParams(params);
        mGridView2.setPadding(40,0,40,10);
        mGridView2.setGravity(Gravity.CENTER);
        mGridView2.setNumColumns(2);
        FYDebugerActionSheetAdapter debugerActionSheetAdapter2 = new FYDebugerActionSheetAdapter(FYAPP.getInstance().getApplication(),sdkModuleList,FYResUtils.getLayoutId("fy_debuger_item_layout"));
        mGridView2.setAdapter(debugerActionSheetAdapter2);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The action is chosen by the item's displayed text, not by its position, so these
                // strings must match the names set in initToolList exactly.
                Button mName = view.findViewById(FYResUtils.getId("fyde_action_sheet_item_title"));
                String str = mName.getText().toString();
                FYLog.d("str:" + str);
                if("生成自检报告".equals(str)){
                    // Once FYDSelfcheck reports isCheck, only a toast is shown. Otherwise the
                    // notice dialog appears only when enable is still false, and enable is set to
                    // true either way, so a second tap before the check runs shows no dialog.
                    if (FYDSelfcheck.getInstance().isCheck()){
                        FYBaseToast.show("每次启动游戏仅可触发一次");
                    }else {
                        if (!FYDSelfcheck.getInstance().isEnable()){
                            showSelfCheckDialog();
                        }
                        FYDSelfcheck.getInstance().setEnable(true);
                    }
                }else if("调试控制台".equals(str)){
                    if (detailedFragment == null){
                        detailedFragment = new FYDebuggerDetailedFragment();
                    }
                    Bundle mBundle = new Bundle();
                    mBundle.putString("keyString", "");
                    mBundle.putString("methodmodle", "allList");
                    mBundle.putString("methodename", "");
                    detailedFragment.setArguments(mBundle);
                    // Replaces whatever is in the activity's "content" container and names the
                    // back stack entry after the application class. commitAllowingStateLoss lets
                    // the commit proceed even after the activity has saved its state.
                    getActivity().getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"),detailedFragment).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
                }else if("设备信息查看".equals(str)){
                    //设备信息查看
                    if (deviceInfoFragment == null){
                        deviceInfoFragment = new FYDebuggerDeviceInfoFragment();
                    }
                    Bundle mBundle = new Bundle();
                    // Unlike the console branch, which passes empty keyString and methodename,
                    // this branch passes the tapped text as keyString.
                    mBundle.putString("keyString", str);
                    mBundle.putString("methodmodle", "deviceInfolist");
                    mBundle.putString("methodename", "设备信息查看");
                    deviceInfoFragment.setArguments(mBundle);
                    getActivity().getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"),deviceInfoFragment).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
                }
            }
        });
        mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Module grid items carry two title buttons: the first holds the SDK name and the
                // second the module name. The module name is passed as both modelkeyString and
                // modelName.
                Button mName = view.findViewById(FYResUtils.getId("fyde_action_sheet_item_title"));
                Button mName2 = view.findViewById(FYResUtils.getId("fyde_action_sheet_item_title2"));
                String sdkName = mName.getText().toString();
                String moduleName = mName2.getText().toString();
                FYLog.d("sdkName1->" + sdkName + "moudleName1->" + moduleName);
                if (mCombineFragement == null){
                    mCombineFragement = new FYDebuggerCombineFragement();
                }
                Bundle mBundle = new Bundle();
                mBundle.putString("modelkeyString", moduleName);
                mBundle.putString("modelName", moduleName);
                mBundle.putString("sdkName", sdkName);
                mCombineFragement.setArguments(mBundle);
                getActivity().getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"),mCombineFragement).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
            }
        });
    }



    private void initView(View view) {
        listView = view.findViewById(FYResUtils.getId("listview"));
        mGridView = view.findViewById(FYResUtils.getId("fydebuger_action_sheet_grid"));
        mGridView2 = view.findViewById(FYResUtils.getId("fydebuger_action_sheet_grid2"));
        mExit = view.findViewById(FYResUtils.getId("fydebugerexit"));
        mExit.setOnClickListener(this);
        mTv = view.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
        mTv.setOnClickListener(this);
        mTitle = view.findViewById(FYResUtils.getId("mTitle"));
        // When FY_GAME_DEBUG is "1", the exit button is hidden, so the header text is the only way
        // out. The title also changes to the SDK-selection prompt.
        if ("1".equals(FYCoreConfigManager.getInstance().FY_GAME_DEBUG)) {
            mExit.setVisibility(View.GONE);
            mTitle.setText("请选择需要对接调试的SDK");
        } else {
            mTitle.setText("内部调试");
        }
    }

    /**
     * The notice is shown on the top activity's fragment manager, not on this fragment's. The
     * isVisable argument is set to "1".
     */
    private void showSelfCheckDialog() {
        FYANAlertView dialog = new FYANAlertView();
        Bundle tempBundle = new Bundle();
        tempBundle.putString("title", "请到星云平台查看报告");
        tempBundle.putString("content", "报告位置：平台对接中心->SDK对接->游戏自检");
        tempBundle.putString("isVisable", "1");
        dialog.setArguments(tempBundle);
        dialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }

    /**
     * Builds a new list on every call. The add order (console, self-check, device info) sets the
     * order of the tool grid.
     */
    public void initToolList() {
        mModels = new ArrayList<FYDRegistModuleInfo>();
        FYDRegistModuleInfo consoleItem = new FYDRegistModuleInfo();
        consoleItem.setModuleName("调试控制台");
        FYDRegistModuleInfo selfCheckItem = new FYDRegistModuleInfo();
        selfCheckItem.setModuleName("生成自检报告");

        FYDRegistModuleInfo deviceInfoItem = new FYDRegistModuleInfo();
        deviceInfoItem.setModuleName("设备信息查看");
        mModels.add(consoleItem);
        mModels.add(selfCheckItem);
        mModels.add(deviceInfoItem);
    }

    /**
     * 获取sdk列表
     */
    public List<FYDRegistModuleInfo> getSDKList() {
        // The existing list is cleared and refilled rather than replaced, keeping the reference
        // the adapter holds. addAll needs the manager to return a non-null list.
        if (sdkModuleList == null) {
            sdkModuleList = new ArrayList<>();
        } else {
            sdkModuleList.clear();
        }
        ArrayList<FYDRegistModuleInfo> moduleInfoArrayList = FYDRegisteMoudleManager.getInstance().getModuleInfoArrayList();
        sdkModuleList.addAll(moduleInfoArrayList);
        return sdkModuleList;
    }

    @Override
    public void onClick(View v){
        // Resource ids are resolved at runtime, so they cannot be switch cases and are compared
        // with if/else.
        int id = v.getId();
        if (id == FYResUtils.getId("fydebugerexit")){
            Bundle tempBundle = new Bundle();
            tempBundle.putString("title","提示消息");
            tempBundle.putString("content", "确定退出调试模式？");
            FYDebugerSwtichAccountTip exitAccountTip = new FYDebugerSwtichAccountTip();
            exitAccountTip.setOnContinueCancelClick(new FYDebugerSwtichAccountTip.OnContinueCancelClick() {
                @Override
                public void onContinueClicked() {
                    // Confirming finishes the host activity and then hides the floating debug
                    // button; cancelling does nothing.
                    if (getActivity() != null){
                        getActivity().finish();
                    }
                    FYDebugger.getInstance().hideDebugButton();
                }

                @Override
                public void onCancelClicked() {

                }
            });
            // The isAdded check stops a second copy of the tip while one is showing. An
            // IllegalStateException from show, such as after state is saved, is swallowed, so the
            // tip just does not appear.
            try {
                if (!exitAccountTip.isAdded()) {
                    exitAccountTip.setArguments(tempBundle);
                    exitAccountTip.show(getFragmentManager(), "");
                }
            } catch (IllegalStateException e) {
            }
        }else if (id == FYResUtils.getId("fydebugerHeaderViewText2")){
            // The header text closes the activity directly, without the confirmation used by the
            // exit button.
            if (getActivity() != null){
                getActivity().finish();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before content is set on the dialog, which is why
        // it is done right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming only the back key's down event stops the dialog from being dismissed
                // by back. Together with setCanceledOnTouchOutside(false), this leaves the buttons
                // as the only way out.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }
}
