/*
 * Shows a message dialog whose title, body text and single confirm button come from the fragment's
 * arguments. onCreateDialog builds a window with no title bar that ignores outside touches and the
 * back key, so the confirm button, when shown, is the only way the user closes it. onCreateView
 * inflates the layout, binds the views with initView and then fills them with initData, which
 * needs those views already bound.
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

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYANAlertView extends DialogFragment implements View.OnClickListener {

	private TextView mTvTitle, mTvContent;
	private Button mZoomSure;
	public FYANAlertView() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Arguments must be set before showing; if getArguments() returns null, this throws. A null
	 * title or content keeps the layout's own text.
	 */
	private void initData() {
		String title = getArguments().getString("title");
		if (title != null) {
			mTvTitle.setText(title);
		}
		String content = getArguments().getString("content");
		if (content != null) {
			mTvContent.setText(content);
		}
		String isVisable = getArguments().getString("isVisable");

		// The button shows only for the exact string "1"; null, empty or any other value such as
		// "0" or "true" hides it, leaving no button that closes the dialog.
		if (!FYStringUtils.isEmpty(isVisable)){
			if ("1".equals(isVisable)) {
				mZoomSure.setVisibility(View.VISIBLE);
			} else{
				mZoomSure.setVisibility(View.GONE);
			}
		} else{
			mZoomSure.setVisibility(View.GONE);
		}
	}

	private void initView(View view) {
		mTvTitle = view.findViewById(FYResUtils.getId("tv_title"));
		mTvContent = view.findViewById(FYResUtils.getId("tv_content"));
		mZoomSure = view.findViewById(FYResUtils.getId("msure"));
		mZoomSure.setOnClickListener(this);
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
				// Consuming the back press on key down means back does not cancel the dialog;
				// every other key, and the key-up, falls through.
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
		View view = inflater.inflate(FYResUtils.getLayoutId("fy_adniaddiction_alterview"), container, false);
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == FYResUtils.getId("msure")) {
			dismissAllowingStateLoss();
		}
	}
}
