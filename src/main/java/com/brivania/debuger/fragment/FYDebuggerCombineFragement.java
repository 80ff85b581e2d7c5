/*
 * Lists one registered module's methods followed by its callback methods, looked up in
 * FYDRegisteMoudleManager by the "modelkeyString" argument, and opens a FYDebuggerDetailedFragment
 * for the tapped entry. The detail page gets a "keyString" made of module, a dash and the method's
 * code name, the same "module-method" form FYDLogService uses to group logs. The back arrow and
 * the header layout pop the back stack, while the second header text finishes the whole activity.
 */
package com.brivania.debuger.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.adapter.FYDebugerCombineAdapter;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;

import java.util.ArrayList;

/**
 * One registered module's methods and callbacks ("modelkeyString", "sdkName" arguments); a method
 * opens its own logs.
 */
public class FYDebuggerCombineFragement extends DialogFragment implements View.OnClickListener {
    private ListView mListView;
    /**
     * Filled on each view creation, methods first and then callbacks, so a position from the click
     * listener indexes straight into it.
     */
    private final ArrayList<FYDMethodInfo> mDataList = new ArrayList<FYDMethodInfo>();
    private String mModule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_combine_view"), container, false);
        ImageView leftRow = (ImageView) rootView.findViewById(FYResUtils.getId("fydebugerleftrow"));
        RelativeLayout relayout = (RelativeLayout) rootView.findViewById(FYResUtils.getId("fydebugerrelayout"));
        TextView title = (TextView) rootView.findViewById(FYResUtils.getId("fydebugerHeaderViewText"));
        TextView close = (TextView) rootView.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
        mListView = (ListView) rootView.findViewById(FYResUtils.getId("listview"));
        leftRow.setOnClickListener(this);
        relayout.setOnClickListener(this);
        close.setOnClickListener(this);

        // Arguments must be set before the fragment is shown, because this key drives both the
        // module lookup and every detail key built below.
        mModule = getArguments().getString("modelkeyString");
        title.setText(getArguments().getString("sdkName"));
        // Cleared before refilling so a recreated view does not list each method twice.
        mDataList.clear();
        FYDRegistModuleInfo info = (FYDRegistModuleInfo) FYDRegisteMoudleManager.getInstance().getRegistModuleInfo().get(mModule);
        // An unregistered key leaves the list empty instead of failing.
        if (info != null) {
            mDataList.addAll(info.getMethods());
            mDataList.addAll(info.getCallbackMethods());
        }
        // The adapter gets this same list instance, so the position passed to onItemClick matches
        // mDataList.
        mListView.setAdapter(new FYDebugerCombineAdapter(mDataList, mModule, FYResUtils.getLayoutId("fy_debuger_method_item")));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FYDMethodInfo method = mDataList.get(i);
                Bundle mBundle = new Bundle();
                // For example, module "pay" and method "doPay" give "pay-doPay".
                mBundle.putString("keyString", mModule + "-" + method.getMethod());
                mBundle.putString("methodmodle", "methodList");
                mBundle.putString("methodename", method.getMethodName());
                FYDebuggerDetailedFragment detailedFragment = new FYDebuggerDetailedFragment();
                detailedFragment.setArguments(mBundle);
                // Replacing the "content" container and adding to the back stack lets the detail
                // page's back action return to this list, and the state-loss commit still goes
                // through after state has been saved.
                getActivity().getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), detailedFragment).addToBackStack(FYAPP.getInstance().getApplication().getClass().getName()).commitAllowingStateLoss();
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name at run time and are not constants, so an if chain is used
        // because a switch cannot take them.
        if (id == FYResUtils.getId("fydebugerleftrow") || id == FYResUtils.getId("fydebugerrelayout")) {
            getActivity().getFragmentManager().popBackStack();
        } else if (id == FYResUtils.getId("fydebugerHeaderViewText2")) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
