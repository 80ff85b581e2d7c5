/*
 * Shows a confirm/cancel tip dialog from the fysp_usercenter_swtich layout and fills title,
 * content and button text from argument strings. Only its two buttons close it. onCreateView
 * inflates the layout, initView finds the views and wires clicks, and initData then fills them
 * from the arguments Bundle, which must be set. Each button calls the matching
 * OnContinueCancelClick method, if one is set, and then dismisses the dialog.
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

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYSPSwitchAccountTip extends DialogFragment implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvContent;
    /**
     * Plain field, not saved in the arguments, so a dialog recreated by the system has no callback
     * until setOnContinueCancelClick runs again.
     */
    private OnContinueCancelClick continueCancelClick;


    private Button mZoomCancel;
    private Button mZoomSure;

    public int getLayoutId() {
        return FYResUtils.getLayoutId("fysp_usercenter_swtich");
    }
    public void initData() {
        // A null title or content keeps the layout text while an empty one is applied. The button
        // title changes only when non-empty.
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
            // Only the string "0" hides cancel; a missing or other value keeps it.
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
        if (id == FYResUtils.getId("zoom_sure")) {
            if (continueCancelClick != null) {
                continueCancelClick.onContinueClicked();
            }
            // dismissAllowingStateLoss still closes the dialog after the host's state is saved,
            // where dismiss would throw.
            dismissAllowingStateLoss();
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
                // Returning true for the back key's down event consumes it, so Back cannot cancel
                // the dialog.
                return (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);
            }
        });
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_usercenter_swtich"), container, false);
        initView(view);
        initData();
        return view;
    }
    public void setOnContinueCancelClick(OnContinueCancelClick continueCancelClick) {
        this.continueCancelClick = continueCancelClick;
    }


    /**
     * This is also the callback type that FYSPPayStateDialog accepts.
     */
    public interface OnContinueCancelClick {

        void onContinueClicked();

        void onCancelClicked();
    }

}
