/*
 * Keeps every display setting in fields and pushes all of them to the views in refresh. refresh
 * runs once the views are bound in onCreateView and again after each setter, so settings made
 * before show() and changes made while the dialog is up both take effect. A setter called while no
 * view exists only stores its value. The change* and show* methods are thin entry points onto the
 * same fields. The download fields type, url, fileName and fileDirName are only stored. Button
 * clicks reach the listener with fixed tag strings.
 */
package com.brivania.core.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYRegexUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * 带进度条的提示框（更新下载用）。set/change/show 方法都会保存取值，界面已建立时立即生效。
 * 点确定不关闭（由调用方把同一弹窗变为进度界面）；点取消回调后关闭，除非回调里隐藏了取消按钮。
 * 返回键与点击外部不能关闭。
 */
public class FYProgressBarDialog extends DialogFragment implements View.OnClickListener {

    public interface OnContinueCancelClick {
        void onChange(String str);

        void onContinueClicked(String str);

        void onCancelClicked(String str);
    }

    /**
     * Receives button clicks. When it is null, a click only applies the dismiss rule for its
     * button.
     */
    private OnContinueCancelClick listener;

    private String titleStr;
    private int titleSize;
    private String titleColor;
    private String contentStr;
    private boolean contentLeft;
    private String content2Str;
    private String content3Str;
    /**
     * This starts true, so the third text block stays hidden, even when it has text, until
     * showContent3(true). The fourth block shows by default once it has text.
     */
    private boolean content3Hide = true;
    private String content4Str;
    private boolean content4Hide;
    private String sureStr;
    private String sureColor;
    private Drawable sureDrawable;
    private boolean sureHide;
    private String cancelStr;
    private Drawable cancelDrawable;
    private boolean cancelHide;
    private boolean progressBarHide;
    private String progressBarColor;
    /**
     * A percent value; refresh clamps it to 0..100, so 150 shows as full and -5 as empty.
     */
    private int progress;

    private String type;
    private String url;
    private String fileName;
    private String fileDirName;

    private TextView titleView;
    private TextView contentView;
    private TextView content2View;
    private TextView content3View;
    private TextView content4View;
    private ProgressBar progressBar;
    private Button sureButton;
    private Button cancelButton;
    /**
     * View references are valid between onCreateView and onDestroyView; only titleView is cleared
     * afterwards.
     */
    private View verticalLine;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together with the key listener below, this leaves the dialog's own buttons as the only
        // way to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes both its down and up events; every
                // other key goes on to default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fybase_progressbar_dialog_view"), container, false);
        titleView = (TextView) view.findViewById(FYResUtils.getId("title"));
        contentView = (TextView) view.findViewById(FYResUtils.getId("content"));
        content2View = (TextView) view.findViewById(FYResUtils.getId("content2"));
        content3View = (TextView) view.findViewById(FYResUtils.getId("content3"));
        content4View = (TextView) view.findViewById(FYResUtils.getId("content4"));
        progressBar = (ProgressBar) view.findViewById(FYResUtils.getId("progressbar"));
        sureButton = (Button) view.findViewById(FYResUtils.getId("msure"));
        cancelButton = (Button) view.findViewById(FYResUtils.getId("mcancel"));
        verticalLine = view.findViewById(FYResUtils.getId("verticalline"));
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Applies everything that was set before the view existed.
        refresh();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // After super.onStart, the window is centered and fixed at 320 dp wide, with its height
        // unchanged here.
        params.gravity = Gravity.CENTER;
        params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getApplication(), 320);
        window.setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // refresh checks only titleView, so clearing it turns every later setter into a store-only
        // call until a new view is created.
        titleView = null;
    }

    @Override
    public void onClick(View v) {
        if (v == sureButton) {
            if (listener != null) {
                // Confirm only notifies. The dialog stays open, so the listener can turn it into a
                // progress view through the same setters.
                listener.onContinueClicked("msure");
            }
        } else if (v == cancelButton) {
            if (listener != null) {
                listener.onCancelClicked("cancel");
            }
            // This is checked after the callback, so a listener that calls showCancelBtn(false)
            // keeps the dialog open; otherwise it closes. Allowing state loss keeps a click that
            // arrives after state is saved from throwing.
            if (!cancelHide) {
                dismissAllowingStateLoss();
            }
        }
    }

    private void refresh() {
        if (titleView == null) {
            return;
        }
        setLabel(titleView, titleStr, false);
        // A size of 0 keeps the layout's text size; any other value is applied in dp units.
        if (titleSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        }
        if (FYRegexUtils.isColor(titleColor)) {
            titleView.setTextColor(Color.parseColor(titleColor));
        }
        setBlock(contentView, contentStr, false);
        contentView.setGravity(contentLeft ? Gravity.LEFT : Gravity.CENTER);
        setBlock(content2View, content2Str, false);
        setBlock(content3View, content3Str, content3Hide);
        setBlock(content4View, content4Str, content4Hide);
        progressBar.setVisibility(progressBarHide ? View.GONE : View.VISIBLE);
        progressBar.setProgress(Math.max(0, Math.min(100, progress)));
        if (FYRegexUtils.isColor(progressBarColor)) {
            // The bar is tinted only for a valid color string; otherwise the layout's progress
            // tint stays.
            progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(progressBarColor)));
        }
        setLabel(sureButton, sureStr, sureHide);
        // A confirm drawable takes precedence; without one, a valid color string is used as a
        // plain background color.
        if (sureDrawable != null) {
            sureButton.setBackground(sureDrawable);
        } else if (FYRegexUtils.isColor(sureColor)) {
            sureButton.setBackgroundColor(Color.parseColor(sureColor));
        }
        setLabel(cancelButton, cancelStr, cancelHide);
        if (cancelDrawable != null) {
            cancelButton.setBackground(cancelDrawable);
        }
        // The divider between the buttons shows only while both buttons are visible.
        verticalLine.setVisibility(sureHide || cancelHide ? View.GONE : View.VISIBLE);
    }

    /** Title and buttons: empty text keeps the layout's text. */
    private static void setLabel(TextView view, String text, boolean hide) {
        if (!FYStringUtils.isEmpty(text)) {
            view.setText(text);
        }
        // Visibility follows only the hide flag, so a button with empty text is still shown with
        // its layout label.
        view.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /** Text blocks: shown only with text. */
    private static void setBlock(TextView view, String text, boolean hide) {
        view.setText(FYStringUtils.clearNull(text));
        // A block is hidden when its flag is set or its text is empty. For example, content2 with
        // null text is gone even though it has no hide flag.
        view.setVisibility(hide || FYStringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setOnContinueCancelClick(OnContinueCancelClick listener) {
        this.listener = listener;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        refresh();
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        refresh();
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
        refresh();
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
        refresh();
    }

    public void setContentLeft(boolean contentLeft) {
        this.contentLeft = contentLeft;
        refresh();
    }

    public void setContent4Str(String content4Str) {
        this.content4Str = content4Str;
        refresh();
    }

    public void setContent4Hide(boolean content4Hide) {
        this.content4Hide = content4Hide;
        refresh();
    }

    public void setSureStr(String sureStr) {
        this.sureStr = sureStr;
        refresh();
    }

    /** 确定按钮颜色（未设置 drawable 时作为背景色） */
    public void setSureColor(String sureColor) {
        this.sureColor = sureColor;
        refresh();
    }

    public void setSureDrawable(Drawable sureDrawable) {
        this.sureDrawable = sureDrawable;
        refresh();
    }

    public void setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        refresh();
    }

    /**
     * A cancel drawable replaces the button background. Without one, the layout's background
     * stays, because there is no cancel color.
     */
    public void setCanceldrawabe(Drawable cancelDrawable) {
        this.cancelDrawable = cancelDrawable;
        refresh();
    }

    public void setProgressBarHide(boolean progressBarHide) {
        this.progressBarHide = progressBarHide;
        refresh();
    }

    public void setProgressBarColor(String progressBarColor) {
        this.progressBarColor = progressBarColor;
        refresh();
    }

    public void setType(String type) {
        // This field and the download fields below do not touch the view, so their setters skip
        // refresh.
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileDirName(String fileDirName) {
        this.fileDirName = fileDirName;
    }

    public void changeTitleStr(String str) {
        setTitleStr(str);
    }

    public void changeContentStr(String str) {
        setContentStr(str);
    }

    public void changeContentLeft(boolean left) {
        setContentLeft(left);
    }

    public void changeContent2Str(String str) {
        // There is no set* method for content2 or content3, so these change methods write the
        // fields themselves.
        content2Str = str;
        refresh();
    }

    public void changeContent3Str(String str) {
        content3Str = str;
        refresh();
    }

    public void changeContent4Str(String str) {
        setContent4Str(str);
    }

    public void changeSureStr(String str) {
        setSureStr(str);
    }

    public void changeCancelStr(String str) {
        setCancelStr(str);
    }

    public void changeProgress(int progress) {
        this.progress = progress;
        refresh();
    }

    public void showSureBtn(boolean show) {
        // The show* methods invert their argument into the hide flags that refresh reads.
        sureHide = !show;
        refresh();
    }

    public void showCancelBtn(boolean show) {
        cancelHide = !show;
        refresh();
    }

    public void showProgressBar(boolean show) {
        // Unlike showContent3, these delegate to set* methods, which also refresh.
        setProgressBarHide(!show);
    }

    public void showContent3(boolean show) {
        content3Hide = !show;
        refresh();
    }

    public void showContent4(boolean show) {
        setContent4Hide(!show);
    }
}
