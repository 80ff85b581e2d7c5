/*
 * Dialog fragment with an editable number, a confirm button and a cancel button. The field is
 * prefilled from the value stored under FY_DHEALTH_TIME_CACHEKEY, divided by 60. Confirm passes
 * the field's text to the listener set with setOnContinueCancelClick, and cancel only notifies it.
 * Back presses and outside touches are blocked, so the dialog closes only through its buttons. The
 * "isVisable" argument decides whether the confirm button is shown.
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
import android.widget.EditText;
import android.widget.TextView;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.localdata.FYDCacheService;

public class FYANAiAlterView extends DialogFragment implements View.OnClickListener {

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mZoomCancel;
    private Button mZoomSure;
    private EditText medContent;
    private FYANAlertView.OnContinueCancelClick continueCancelClick;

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
                // Consuming the back key's down event keeps the dialog open; returning false for
                // other keys leaves them to default handling.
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
        View rootView = inflater.inflate(FYResUtils.getLayoutId("fy_debuger_anialterview"), container, false);

        // This must run before initData, which writes into the views found here.
        initView(rootView);

        initData();

        return rootView;
    }

    private void initData() {
        // The value is stored as text, so it is parsed before it is shown.
        String aniTime = "";
        FYStorageUtils storageUtils = new FYStorageUtils();
        aniTime = storageUtils.getString(FYDCacheService.FY_DHEALTH_TIME_CACHEKEY);
        // With no stored value, the field defaults to 60.
        if(FYStringUtils.isEmpty(aniTime)){
            medContent.setText("60");
        }else{
            try {
                // Integer division truncates: a stored "3600" shows 60, and "90" shows 1.
                int time = Integer.valueOf(aniTime)/60;
                medContent.setText(String.valueOf(time));
                FYLog.d("FY_DHEALTH_TIME_CACHEKEY"+"time:"+time);
            }catch (Exception e){
                medContent.setText("60");
            }
        }
        // Puts the cursor after the prefilled digits so typing appends to them.
        medContent.setSelection(medContent.getText().length());
        // Arguments must be set before the fragment is shown; otherwise getArguments() returns
        // null and this call throws.
        String isVisable = getArguments().getString("isVisable");
      // Any value other than "1", and a missing or empty one, hides the confirm button.
      if(!FYStringUtils.isEmpty(isVisable)){
            if("1".equals(isVisable)){//确认按钮显示
                mZoomSure.setVisibility(View.VISIBLE);
            }else{
                mZoomSure.setVisibility(View.GONE);
            }
        }else{
            mZoomSure.setVisibility(View.GONE);
        }
    }

    private void initView(View root) {
        medContent = root.findViewById(FYResUtils.getId("ed_content"));

        mTvTitle = root.findViewById(FYResUtils.getId("tv_title"));
        mTvContent = root.findViewById(FYResUtils.getId("tv_content"));
        mZoomCancel = root.findViewById(FYResUtils.getId("zoom_cancel"));
        mZoomSure = root.findViewById(FYResUtils.getId("msure"));

        mZoomSure.setOnClickListener(this);
        mZoomCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // View ids are compared against ids fetched by name through FYResUtils.getId.
        if (view.getId() == FYResUtils.getId("msure")) //确定
        {
            String content = medContent.getText().toString();
            // The listener must be set before a button is pressed, since it is called directly.
            // Confirm reports the text first and dismisses after.
            continueCancelClick.onContinueClicked(content);
            dismissAllowingStateLoss();
        } else if (view.getId() == FYResUtils.getId("zoom_cancel")) {
            // Cancel dismisses first and then notifies the listener; dismissAllowingStateLoss also
            // works after the activity's state has been saved.
            dismissAllowingStateLoss();
            continueCancelClick.onCancelClicked();
        }
    }

    /**
     * This takes FYANAlertView.OnContinueCancelClick rather than the interface declared in this
     * class, so callers implement that one.
     */
    public void setOnContinueCancelClick(FYANAlertView.OnContinueCancelClick c) {
        this.continueCancelClick = c;
    }
}
