/*
 * Shows game configuration and device details in a dialog fragment with no title that ignores the
 * back key and taps outside it, and lets the user copy those details to the clipboard.
 * onCreateView first loads the aggregated channel extra JSON into FY_COMBINE_EXTRA_JSON. initView
 * then binds the text views and click targets, and initData fills each view with a labelled value.
 * getCombineExtra reads the login and payment codes from that JSON, so it relies on that earlier
 * load. onClick pops the back stack, closes the activity or copies the shown text.
 */
package com.brivania.debuger.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYBaseToast;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYNetworkUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.localdata.FYDCacheService;

import org.json.JSONObject;

/**
 * 关于-设备信息
 */

public class FYDebuggerDeviceInfoFragment extends DialogFragment implements View.OnClickListener {
    private ImageView mLeftRow;
    private RelativeLayout mDebugerRelayout;
    private TextView appid;
    private TextView gameVersion;
    private TextView login;
    private TextView pay;
    private TextView channelId;
    private TextView deviceId;
    private TextView deviceModel;
    private TextView deviceOs;
    private Button fydebugerinfo;

    /**
     * Raw aggregated channel extra JSON, set in onCreateView; while it keeps its empty default,
     * getCombineExtra returns "".
     */
    public String FY_COMBINE_EXTRA_JSON = "";
    private String combineExtraJson;
    private TextView deviceNet;
    private TextView fydebugerHeaderViewText2;

    /**
     * 游戏与设备信息
     */
    private void initData() {
        // Each line joins a label with a value from core config, the debugger cache or the device
        // utilities; by Java string concatenation a null value shows as the text null.
        appid.setText("APPID：" + FYCoreConfigManager.getInstance().FY_GAME_APPID);
        gameVersion.setText("游戏版本：" + FYDCacheService.getInstance().loadGameVersion());
        login.setText("聚合渠道登录标识：" + getCombineExtra("passport_code"));
        pay.setText("聚合渠道支付标识：" + getCombineExtra("payment_code"));
        channelId.setText("聚合渠道ID:" + FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        deviceId.setText("设备ID:" + FYDeviceInfo.getDeviceUUID());
        deviceModel.setText("设备机型：" + FYDeviceInfo.getDeviceModel());
        deviceOs.setText("操作系统：" + FYDeviceInfo.getOSVersion());

        // networkType returns a code string: "1" shows Wi-Fi, "2" shows mobile data, and any other
        // value, including null, keeps the no-network label.
        String state = FYNetworkUtils.networkType(FYAPP.getInstance().getApplication());
        String stateStr = "无网络";
        if ("1".equals(state)) {
            stateStr = "WI-FI";

        } else if ("2".equals(state)) {
            stateStr = "数据流量";

        }
        deviceNet.setText("网络模式：" + stateStr);

    }

    private void initView(View rootView) {


        mLeftRow = rootView.findViewById(FYResUtils.getId("fydebugerleftrow"));
        mDebugerRelayout = rootView.findViewById(FYResUtils.getId("fydebugerrelayout"));
        appid = rootView.findViewById(FYResUtils.getId("fydebuger_appid"));
        gameVersion = rootView.findViewById(FYResUtils.getId("fydebuger_gameversion"));
        login = rootView.findViewById(FYResUtils.getId("fydebuger_login"));
        pay = rootView.findViewById(FYResUtils.getId("fydebuger_pay"));
        channelId = rootView.findViewById(FYResUtils.getId("fydebuger_channel_id"));
        deviceId = rootView.findViewById(FYResUtils.getId("fydebuger_device_id"));
        deviceModel = rootView.findViewById(FYResUtils.getId("fydebuger_device_model"));
        deviceOs = rootView.findViewById(FYResUtils.getId("fydebuger_device_os"));
        fydebugerinfo = rootView.findViewById(FYResUtils.getId("fydebugerinfo"));
        deviceNet = rootView.findViewById(FYResUtils.getId("fydebuger_device_net"));

        // Every clickable view registers this fragment as listener, so all taps go to onClick and
        // are told apart by view id.
        fydebugerHeaderViewText2 = rootView.findViewById(FYResUtils.getId("fydebugerHeaderViewText2"));
        fydebugerHeaderViewText2.setOnClickListener(this);
        mLeftRow.setOnClickListener(this);
        fydebugerinfo.setOnClickListener(this);
        mDebugerRelayout.setOnClickListener(this);
    }


    /**
     * 聚合渠道额外参数
     */
    public String getCombineExtra(String keyString) {


        //聚合参数
        if (FY_COMBINE_EXTRA_JSON != null && !"".equals(FY_COMBINE_EXTRA_JSON)) {
            // A null or empty JSON string returns "" without parsing. Otherwise optString reads
            // keyString and returns "" when the key is missing: for {"passport_code":"abc"} and
            // key passport_code the result is abc.
            JSONObject combineExtra = FYJSONUtils.jsonToJSONObject(FY_COMBINE_EXTRA_JSON);
            return combineExtra.optString(keyString, "");

        } else {

            return "";
        }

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
            FYLog.d("fydebugerleftrow");
        } else if (id == FYResUtils.getId("fydebugerrelayout")) {
            getActivity().getFragmentManager().popBackStack();
            FYLog.d("fydebugerleftrow");
        } else if (id == FYResUtils.getId("fydebugerHeaderViewText2")) {//关闭按钮
            if (getActivity() != null) {
                // Close ends the hosting activity rather than only this dialog.
                getActivity().finish();
            }
        } else if (id == FYResUtils.getId("fydebugerinfo")) {

            // Joins the shown labelled lines with no separator, so the APPID line runs straight
            // into the game version line and so on, ending with the network line.
            String deviceinfo = appid.getText().toString() + gameVersion.getText().toString() + login.getText().toString() +
                    pay.getText().toString() + channelId.getText().toString() + deviceId.getText().toString() +
                    deviceModel.getText().toString() + deviceOs.getText().toString() + deviceNet.getText().toString();

            // The clipboard service is taken from the application context rather than from the
            // activity.
            Context context = FYAPP.getInstance().getApplication();
            // 获取系统剪贴板
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            // 创建一个剪贴数据集，包含一个普通文本数据条目
            ClipData clipData = ClipData.newPlainText("Label", deviceinfo);

            // 把数据集设置（复制）到剪贴板
            clipboard.setPrimaryClip(clipData);
            // The confirmation appears only after setPrimaryClip has returned.
            FYBaseToast.show("复制成功");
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
        View rootView = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_deviceinfoview_view"), container, false);

        // Must run before initData, because getCombineExtra reads FY_COMBINE_EXTRA_JSON when the
        // login and pay lines are filled.
        FY_COMBINE_EXTRA_JSON = FYCoreConfigManager.getInstance().getCombineExtraJson(FYAPP.getInstance().getApplication());
        initView(rootView);
        initData();
        return rootView;
    }
}
