/*
 * Shows a form with a name field, an ID number field and a check button for real-name entry.
 * onCreateView inflates the layout, binds the fields in initView and then copies the uuid, open_id
 * and union_id arguments into fields in initData. The dialog has no title bar and does not close
 * on outside touches, and the back key is also blocked while isCancelOutSide is false.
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
import android.widget.EditText;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYANRealNameView extends DialogFragment implements View.OnClickListener {

	/**
	 * Read only in onCreateDialog, so a change must be made before the dialog is created to have
	 * any effect.
	 */
	private boolean isCancelOutSide = false;
	private Button namecheck;

	private EditText mIdentityNameText;
	private EditText mIdentityNoText;

	/**
	 * Stay as empty strings unless FYStringUtils.isEmpty reports the matching argument as
	 * non-empty.
	 */
	private String uuid = "";
	private String openId = "";
	private String unionId = "";

	public FYANRealNameView() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Keys use underscores (open_id, union_id), matching the bundle FYRealNameTipView builds; a
	 * null Bundle from getArguments() throws here.
	 */
	private void initData() {
		if (!FYStringUtils.isEmpty(getArguments().getString("uuid"))){
			uuid = getArguments().getString("uuid");
		}
		if (!FYStringUtils.isEmpty(getArguments().getString("open_id"))){
			openId = getArguments().getString("open_id");
		}
		if (!FYStringUtils.isEmpty(getArguments().getString("union_id"))){
			unionId = getArguments().getString("union_id");
		}
	}

	public void initView(View view) {
		mIdentityNameText = view.findViewById(FYResUtils.getId("hint_real_name"));
		mIdentityNoText = view.findViewById(FYResUtils.getId("hint_input_id_number"));

		namecheck = view.findViewById(FYResUtils.getId("namecheck"));
		namecheck.setOnClickListener(this);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// 设置 无title
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 可否触碰外部取消
		dialog.setCanceledOnTouchOutside(false);
		// 可否监听Keyback
		if (!isCancelOutSide) {
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						return true;
					}
					return false;
				}
			});

		}
		return dialog;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(FYResUtils.getLayoutId("fy_adniaddiction_view"), container, false);
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == FYResUtils.getId("namecheck")) {
			String identityName = mIdentityNameText.getText().toString();
			String identityNo = mIdentityNoText.getText().toString();
		}
	}
}
