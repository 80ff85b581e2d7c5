/*
 * Shows a prompt asking the user to complete real-name verification, with a confirm button and a
 * later button. initData fills the title and content from the arguments and keeps the uuid, openId
 * and unionId arguments. Pressing confirm reports to the registered OnContinueCancelClick, closes
 * this prompt and opens FYANRealNameView with those ids, while the later button reports the other
 * callback and only closes the prompt. The dialog has no title bar and ignores outside touches and
 * the back key, so the two buttons are the only way out.
 */
package com.brivania.antiaddiction.widget;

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

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYRealNameTipView extends DialogFragment implements View.OnClickListener {
    private TextView mTvTitle, mTvContent;
    private Button mZoomSure,mNextTime;

    /**
     * Optional and set through setOnContinueCancelClick; when it is null, both buttons still
     * dismiss the dialog.
     */
    private OnContinueCancelClick continueCancelClick;

    /**
     * Default to empty strings, so showRealNameDialog never passes null when an argument is
     * missing or empty.
     */
    private String uuid = "";
    private String openId = "";
    private String unionId = "";

    public FYRealNameTipView() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        String title = getArguments().getString("title");
        if (title != null) {
            mTvTitle.setText(title);
        }
        String content = getArguments().getString("content");
        if (content != null) {
            mTvContent.setText(content);
        }

        // Reads the camel-case keys openId and unionId, unlike the underscore keys
        // FYANRealNameView reads; showRealNameDialog translates between them.
        if (!FYStringUtils.isEmpty(getArguments().getString("uuid"))){
            uuid = getArguments().getString("uuid");
        }
        if (!FYStringUtils.isEmpty(getArguments().getString("openId"))){
            openId = getArguments().getString("openId");
        }
        if (!FYStringUtils.isEmpty(getArguments().getString("unionId"))){
            unionId = getArguments().getString("unionId");
        }
    }

    private void initView(View view) {
        mTvTitle = view.findViewById(FYResUtils.getId("tv_title"));
        mTvContent = view.findViewById(FYResUtils.getId("tv_content"));
        mZoomSure = view.findViewById(FYResUtils.getId("msure"));
        mNextTime = view.findViewById(FYResUtils.getId("nextime"));
        mZoomSure.setOnClickListener(this);
        mNextTime.setOnClickListener(this);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // 设置 无title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 可否触碰外部取消
        dialog.setCanceledOnTouchOutside(false);
        // 可否监听Keyback
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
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
        View view = inflater.inflate(FYResUtils.getLayoutId("fy_adniaddiction_tipview"), container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Builds a new FYANRealNameView with the ids under the keys uuid, open_id and union_id and
     * shows it on the fragment manager of the activity FYAPP reports as on top.
     */
    private void showRealNameDialog(String mUUID,String mOpenID,String mUnionid){
        FYANRealNameView fyanRealNameView = new FYANRealNameView();
        Bundle bundle = new Bundle();
        bundle.putString("uuid", mUUID);
        bundle.putString("open_id", mOpenID);
        bundle.putString("union_id", mUnionid);
        fyanRealNameView.setArguments(bundle);
        if (!fyanRealNameView.isAdded()) {
            fyanRealNameView.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Confirm calls onCancelClicked before dismissing and then opens the real-name form, so
        // the listener runs while this dialog is still showing.
        if (id == FYResUtils.getId("msure")) {
            if (continueCancelClick != null){
                continueCancelClick.onCancelClicked();
            }
            dismissAllowingStateLoss();
            showRealNameDialog(uuid,openId,unionId);
        }else if(id == FYResUtils.getId("nextime")){
            if (continueCancelClick != null){
                continueCancelClick.onContinueClicked();
            }
            dismissAllowingStateLoss();
        }
    }

    public void setOnContinueCancelClick(OnContinueCancelClick click){
         this.continueCancelClick = click;
    }


    public interface OnContinueCancelClick{
        void onContinueClicked();
        void onCancelClicked();
    }
}
