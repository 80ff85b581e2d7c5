/*
 * Shows a confirm/cancel dialog whose texts come from argument strings and which only its two
 * buttons can close. onCreateView inflates the layout, finds the views in initView and then fills
 * them in initData, which needs the arguments Bundle to be set. Besides the optional continue
 * callback, the confirm button reports a pay callback with status 0. It sends that callback to a
 * logged event and to the listener held by FYSPListenerHolder.
 */
package com.obdavex.sandbox.platform.swtichaacounttip;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.service.LogService;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYSPPayStateDialog extends DialogFragment implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvContent;
    private FYSPSwitchAccountTip.OnContinueCancelClick continueCancelClick;


    private Button mZoomCancel;
    private Button mZoomSure;

    public int getLayoutId() {
        return FYResUtils.getLayoutId("fysp_usercenter_swtich");
    }

    public void initData() {
        // A null title or content keeps the layout text, but an empty string is applied. The
        // button title is set only when non-empty.
        String title = getArguments().getString("title");
        if (title != null) {
            mTvTitle.setText(title);
        }
        String content = getArguments().getString("content");
        if (content != null) {
            mTvContent.setText(content);
        }

        String btntitle = getArguments().getString("btntitle");
        if (!FYStringUtils.isEmpty(btntitle)){
            mZoomSure.setText(btntitle);
        }


        String isshowbtn = getArguments().getString("isShowBtn");
        if(!FYStringUtils.isEmpty(isshowbtn)){
            // Only the string "0" hides the cancel button; any other value keeps it.
            if("0".equals(isshowbtn)){
                mZoomCancel.setVisibility(View.GONE);
            }
        }
    }

    public void initView(View v) {
        mTvTitle = v.findViewById(FYResUtils.getId("tv_title"));
        mTvContent = v.findViewById(FYResUtils.getId("tv_content"));
        mZoomCancel = v.findViewById(FYResUtils.getId("zoom_cancel"));
        mZoomSure = v.findViewById(FYResUtils.getId("zoom_sure"));
        mZoomSure.setOnClickListener(this);
        mZoomCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The continue callback runs and the dialog is dismissed before the pay result is logged
        // and sent to the listener.
        if (id == FYResUtils.getId("zoom_sure")) {
            if (continueCancelClick != null) {
                continueCancelClick.onContinueClicked();
            }
            dismissAllowingStateLoss();

            FYSPPayCallbackInfo callbackInfo = new FYSPPayCallbackInfo();
            callbackInfo.setStatus(0);
            LogService.init().eventId("13002").desc("回调-payCallback").addJsonExtra("callbackInfo", callbackInfo.getParams()).report();
            FYSPListenerHolder.getInstence().getListener().payCallback(callbackInfo);


        } else if (id == FYResUtils.getId("zoom_cancel")) {
            if (continueCancelClick != null) {
                continueCancelClick.onCancelClicked();
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //隐藏Title部分
        dialog.requestWindowFeature(DialogFragment.STYLE_NO_TITLE);
        //隐藏背景部分,在后面对话框加载了dialog的Window的时候，设置Dialog窗口背景为透明色,
        //注意，这里的透明并不是全透明，直接渲染后面的Activity
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //是否允许该Dialog被取消
        dialog.setCanceledOnTouchOutside(false);
        //用户触摸Dialog以外的部分也不会让对话框消失
        //设置是否需要取消
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key's down event stops Back from cancelling the dialog. With
                // the outside-touch setting above, only the buttons dismiss it.
                return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
            }
        });
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_paysuccess_dialog"), container, false);
        // initView must run before initData, which writes into the views initView finds.
        initView(view);
        initData();
        return view;
    }


    /**
     * Takes FYSPSwitchAccountTip's callback type, so one listener type serves both dialogs. It is
     * a plain field, so a dialog recreated by the system has no callback until this is called
     * again.
     */
    public void setOnContinueCancelClick(FYSPSwitchAccountTip.OnContinueCancelClick continueCancelClick) {
        this.continueCancelClick = continueCancelClick;
    }


    public interface OnContinueCancelClick {

        void onContinueClicked();

        void onCancelClicked();
    }

}
