/*
 * Shows debug log entries in a dialog fragment with no title that ignores the back key and taps
 * outside it. onCreateView inflates the layout, and initView binds the views and sends every click
 * to onClick. initData then reads the arguments bundle and fills the list either from all logs or
 * from the logs stored under one key in FYDLogService. getAllLogs and getLogs both refill the
 * shared logList, which initData copies into mDataList, the list the adapter holds. onClick
 * handles back navigation, closing the activity, clearing the list and scrolling to either end.
 */
package com.brivania.debuger.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.adapter.FYDebugerCardViewAdapter;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.service.FYDLogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 详细列表
 */

public class FYDebuggerDetailedFragment extends DialogFragment implements View.OnClickListener {
    private ImageView mLeftRow;
    private TextView mTitle;
    private TextView mTv;
    private RelativeLayout mDebugerRelayout;
    private ListView mComineList;//列表内容
    /**
     * Backing list handed to the adapter; the clear action in onClick empties it in place before
     * building a new adapter.
     */
    private ArrayList<FYDebuggerLogInfo> mDataList = new ArrayList<>();
    private FYDebugerCardViewAdapter mAdapter;
    private TextView mHeaderViewClear3;
    /**
     * Reused buffer for getAllLogs and getLogs; each call clears it first, so a returned list
     * holds only that call's result until the next call.
     */
    private List<FYDebuggerLogInfo> logList;
    private TextView topPanel;
    private TextView topBelow;
    private TextView fydebugerHeaderViewText;
    private RelativeLayout fyTopView;

    /**
     * 按参数加载日志列表数据
     */
    private void initData() {
        // getArguments() must be non-null, so the fragment has to be created with a bundle; a
        // missing key yields a null string. initView must have run first, because this method uses
        // fyTopView, mTitle and mComineList.
        String mKeyString = getArguments().getString("keyString");
        String mMethodename = getArguments().getString("methodename");
        String methodType = getArguments().getString("methodmodle");
        FYLog.d("methodType:" + methodType);
        List<FYDebuggerLogInfo> values;

        // Only the exact mode "allList" shows the top view and the full log under a fixed title.
        // Any other mode, including null, hides the top view, uses the method name as title and
        // lists the logs stored under keyString.
        if ("allList".equals(methodType)) {
            fyTopView.setVisibility(View.VISIBLE);
            values = getAllLogs();
            mTitle.setText("调试控制台");
        } else {
            fyTopView.setVisibility(View.GONE);
            mTitle.setText(mMethodename);
            values = getLogs(mKeyString);
        }

        // Copies into mDataList, so a later clear of logList does not empty the adapter's
        // data.
        mDataList.clear();
        mDataList.addAll(values);
        mAdapter = new FYDebugerCardViewAdapter(mDataList, methodType);
        mComineList.setAdapter(mAdapter);
    }

    private void initView(View rootView) {
        mLeftRow = rootView.findViewById(FYResUtils.getId("fydebugerleftrow"));
        mHeaderViewClear3 = rootView.findViewById(FYResUtils.getId("fydebugerHeaderViewClear3"));
        mLeftRow.setOnClickListener(this);
        // mTitle and fydebugerHeaderViewText are looked up with the same id, so both refer to one
        // view.
        mTitle = rootView.findViewById(FYResUtils.getId("fydebugerHeaderViewText"));
        mDebugerRelayout = rootView.findViewById(FYResUtils.getId("fydebugerrelayout"));
        mDebugerRelayout.setOnClickListener(this);
        mComineList = rootView.findViewById(FYResUtils.getId("listview"));
        fydebugerHeaderViewText = rootView.findViewById(FYResUtils.getId("fydebugerHeaderViewText"));
        mTv = rootView.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
        mTv.setOnClickListener(this);
        mHeaderViewClear3.setOnClickListener(this);

        topBelow = rootView.findViewById(FYResUtils.getId("topBelow"));
        fyTopView = rootView.findViewById(FYResUtils.getId("fytopview"));
        topPanel = rootView.findViewById(FYResUtils.getId("topPanel"));
        topBelow.setOnClickListener(this);
        topPanel.setOnClickListener(this);
    }


    public List<FYDebuggerLogInfo> getAllLogs() {
        if (logList == null)
            logList = new ArrayList<FYDebuggerLogInfo>();
        else {
            logList.clear();
        }
        // The per-key map is fetched here only to write it as JSON to the debug log; the returned
        // list is filled from the all-entries list.
        HashMap<String, ArrayList> arrayListHashMap = FYDLogService.getInstance().getArrayListHashMap();
        FYLog.d(FYJSONUtils.jsonObjectToJSON(new JSONObject(arrayListHashMap)));

        ArrayList arrayAllList = FYDLogService.getInstance().getArrayAllList();
        if (arrayAllList != null) {
            logList.addAll(arrayAllList);
        }
        return logList;
    }

    public List<FYDebuggerLogInfo> getLogs(String keyString) {
        if (logList == null)
            logList = new ArrayList<FYDebuggerLogInfo>();
        else {
            logList.clear();
        }
        Map<String, ArrayList> stringArrayListMap = FYDLogService.getInstance().getArrayListHashMap();
        // An unknown or null key gets null from the map, which leaves the returned list empty
        // instead of failing.
        ArrayList<FYDebuggerLogInfo> keyLogs = stringArrayListMap.get(keyString);
        if (keyLogs != null) {
            logList.addAll(keyLogs);
        }
        return logList;
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == FYResUtils.getId("fydebugerleftrow")) {

            // The back arrow and the outer layout both pop the top entry of the activity's
            // fragment back stack.
            getActivity().getFragmentManager().popBackStack();

        } else if (id == FYResUtils.getId("fydebugerrelayout")) {

            getActivity().getFragmentManager().popBackStack();

        } else if (id == FYResUtils.getId("fydebugerHeaderViewText2")) {//关闭按钮
            if (getActivity() != null) {
                // Close ends the hosting activity rather than only this dialog.
                getActivity().finish();
            }
        } else if (id == FYResUtils.getId("fydebugerHeaderViewClear3")) {
            //清空数据
            if (mDataList != null && !mDataList.isEmpty()) {
                // Runs only when the list has entries. It empties the shown list, sets a new
                // adapter with an empty mode string and clears the service's all-entries list.
                mDataList.clear();
                mAdapter = new FYDebugerCardViewAdapter(mDataList, "");
                mComineList.setAdapter(mAdapter);
                FYDLogService.getInstance().clearArrayAllList();
            }

        } else if (id == FYResUtils.getId("topBelow")) {
            // Scrolls to the last row: with 5 rows the target is position 4.
            mComineList.smoothScrollToPosition(mComineList.getCount() - 1);
        } else if (id == FYResUtils.getId("topPanel")) {
            FYLog.d("mComineList");
            mComineList.smoothScrollToPosition(0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before content is set, so it is done while the
        // dialog is being created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //点击dialog外的区域时dialog不消失
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {

                // 屏蔽返回键
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_cardview_item_view"), container, false);
        // initView must come before initData, which writes into the views that initView binds.
        initView(rootView);
        initData();
        return rootView;
    }
}
