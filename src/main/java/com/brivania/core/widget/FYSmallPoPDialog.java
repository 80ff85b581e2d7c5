/*
 * A configurable confirmation dialog fragment. Callers set the title, two content texts, button
 * labels, sizes, colors and hide flags through setters before it is shown, and onCreateView copies
 * those values onto views looked up by resource name in the fybase_small_popdialog_view layout.
 * The first content text can be plain text, HTML, or HTML whose links become click spans that are
 * reported to an OnContinueWebClick. Tapping either button reports to the OnContinueCancelClick
 * listener and then dismisses the dialog. onCreateDialog makes the dialog ignore outside touches
 * and the back key, and onStart sizes the window using the top activity from FYAPP.
 */
package com.brivania.core.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYNoLineClickSpan;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYSmallPoPDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives button taps. The string argument is a fixed tag: "cancel" for the cancel button and
     * "msure" for the sure button.
     */
    public interface OnContinueCancelClick {
        public void onContinueClicked(String str);

        public void onCancelClicked(String str);
    }

    /**
     * Receives the URL of a link tapped in the content text, which only happens when linkWeb is
     * on.
     */
    public interface OnContinueWebClick {
        public void onContinueClicked(String url);
    }

    private OnContinueCancelClick cancelClickListener;
    private OnContinueWebClick webClickListener;
    private TextView titleView;
    private String titleStr;
    private boolean titleHide;
    private String titleColor;
    private int titleSize;

    private boolean html;
    private boolean hideBar;
    private TextView contentView;
    private String contentStr;
    private boolean contentHide;
    private boolean contentLeft;
    private String contentColor;
    private int contentSize;

    /**
     * When linkWeb is set, the content is parsed as HTML and its links are turned into click
     * spans. startLen is the offset in the rendered text from which links are collected.
     */
    private boolean linkWeb;
    private int startLen;
    private int enLen;

    private TextView content2View;
    private String content2Str;
    private boolean content2Hide;
    private String content2Color;
    private int content2Size;

    private Button sureButton;
    private String sureStr;
    private boolean sureHide;
    private String sureColor;
    private int sureSize;

    private Button cancelButton;
    private String cancelStr;
    private boolean cancelHide;
    private String cancelColor;
    private int cancelSize;

    private Drawable sureDrawable;
    private Drawable cancelDrawable;
	private View verticalLine;

    public String getContent2Color() {
        return content2Color;
    }

    public int getContent2Size() {
        return content2Size;
    }

    public String getContent2Str() {
        return content2Str;
    }

    public String getContentColor() {
        return contentColor;
    }

    public int getContentSize() {
        return contentSize;
    }

    public String getContentStr() {
        return contentStr;
    }

    public int getEnLen() {
        return enLen;
    }

    public OnContinueCancelClick getOnContinueCancelClick() {
        return cancelClickListener;
    }

    public int getStartLen() {
        return startLen;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /**
     * Unlike the other getters, this one passes the field through FYStringUtils.clearNull instead
     * of returning it directly.
     */
    public String getTitleStr() {
        return FYStringUtils.clearNull(titleStr);
    }

    public String getmCancelColor() {
        return cancelColor;
    }

    public int getmCancelSize() {
        return cancelSize;
    }

    public String getmCancelStr() {
        return cancelStr;
    }

    public Drawable getmCanceldrawabe() {
        return cancelDrawable;
    }

    public String getmSureColor() {
        return sureColor;
    }

    public int getmSureSize() {
        return sureSize;
    }

    public String getmSureStr() {
        return sureStr;
    }

    public Drawable getmSuredrawabe() {
        return sureDrawable;
    }

    public boolean isContent2Hide() {
        return content2Hide;
    }

    public boolean isContentHide() {
        return contentHide;
    }

    public boolean isContentLeft() {
        return contentLeft;
    }

    public boolean isHideBar() {
        return hideBar;
    }

    public boolean isHtml() {
        return html;
    }

    public boolean isIsmCancelHide() {
        return cancelHide;
    }

    public boolean isIsmSureHide() {
        return sureHide;
    }

    public boolean isLinkWeb() {
        return linkWeb;
    }

    public boolean isTitleHide() {
        return titleHide;
    }


    public void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by resource name at runtime, so the inflated layout must declare views
        // named mcancel and msure for either branch to match.
        if (id == FYResUtils.getId("mcancel")) {
            // cancelClickListener is dereferenced without a check, so it must be set before either
            // button can be tapped.
            cancelClickListener.onCancelClicked("cancel");
            // dismissAllowingStateLoss lets the dialog close even after the host activity has
            // saved its state, a case in which a plain dismiss would throw.
            this.dismissAllowingStateLoss();

        } else if (id == FYResUtils.getId("msure")) {
            cancelClickListener.onContinueClicked("msure");
            this.dismissAllowingStateLoss();
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the window do not close the dialog, so it closes only through its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show without
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true for back-key down consumes the event, so the back key never
				// dismisses the dialog. Every other key falls through to default handling.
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
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(FYResUtils.getLayoutId("fybase_small_popdialog_view"), container, false);
        // bindViews must run first because the update methods below write to the view fields it
        // fills.
        bindViews(view);
        // The setter values are read only here, so setter calls made after the view exists do not
        // reach the shown views.
        updateTitle();
        updateContent();
        updateContent2();
        updateCancelButton();
        updateSureButton();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        FYAPP.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The width is a fixed 320dp, whatever the screen size.
        params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 320);
        String content = getContentStr();
        // The height is set to 224dp only when the content is non-empty and either shorter than 60
        // characters or linkWeb is on. For example, 30 characters gives 224dp, while 100
        // characters without linkWeb leaves the window's default height. Empty content also keeps
        // the default.
        if (!FYStringUtils.isEmpty(content)) {
            if (content.length() >= 60 && !linkWeb) {
                if (content.length() < 400 && linkWeb) {
                    params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 224);
                }
            } else {
                params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 224);
            }
        }
        // The changed attributes only take effect once they are written back to the window.
        window.setAttributes(params);
    }

    public void setContent2Color(String content2Color) {
        this.content2Color = content2Color;
    }

    public void setContent2Hide(boolean content2Hide) {
        this.content2Hide = content2Hide;
    }

    public void setContent2Size(int content2Size) {
        this.content2Size = content2Size;
    }

    public void setContent2Str(String content2Str) {
        this.content2Str = content2Str;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public void setContentHide(boolean contentHide) {
        this.contentHide = contentHide;
    }

    public void setContentLeft(boolean contentLeft) {
        this.contentLeft = contentLeft;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public void setEnLen(int enLen) {
        this.enLen = enLen;
    }

    public void setHideBar(boolean hideBar) {
        this.hideBar = hideBar;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }

    public void setIsmCancelHide(boolean ismCancelHide) {
        this.cancelHide = ismCancelHide;
    }

    public void setIsmSureHide(boolean ismSureHide) {
        this.sureHide = ismSureHide;
    }

    public void setLinkWeb(boolean linkWeb) {
        this.linkWeb = linkWeb;
    }

    public void setOnContinueCancelClick(OnContinueCancelClick onContinueClick) {
        this.cancelClickListener = onContinueClick;
    }

    public void setOnContinueWebClick(OnContinueWebClick onContinueClick) {
        this.webClickListener = onContinueClick;
    }

    public void setStartLen(int startLen) {
        this.startLen = startLen;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleHide(boolean titleHide) {
        this.titleHide = titleHide;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public void setmCancelColor(String mCancelColor) {
        this.cancelColor = mCancelColor;
    }

    public void setmCancelSize(int mCancelSize) {
        this.cancelSize = mCancelSize;
    }

    public void setmCancelStr(String mCancelStr) {
        this.cancelStr = mCancelStr;
    }

    public void setmCanceldrawabe(Drawable mCancelDrawable) {
        this.cancelDrawable = mCancelDrawable;
    }

    public void setmSureColor(String mSureColor) {
        this.sureColor = mSureColor;
    }

    public void setmSureSize(int mSureSize) {
        this.sureSize = mSureSize;
    }

    public void setmSureStr(String mSureStr) {
        this.sureStr = mSureStr;
    }

    public void setmSuredrawabe(Drawable mSureDrawable) {
        this.sureDrawable = mSureDrawable;
    }

    private void updateCancelButton() {
        // The label is replaced only when non-empty, so otherwise the layout's text stays. A size
        // of 0 keeps the layout's size, and any other value is applied in dip using contentSize.
        String cText = getmCancelStr();
        int csize = getContentSize();
        if (!FYStringUtils.isEmpty(cText)) {
            cancelButton.setText(cText);
        }
        if (csize != 0) {
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, csize);
        }
        // Hiding the button also removes the vertical divider. updateSureButton does the same, and
        // neither method restores it, so the divider shows only while both buttons are visible.
        if (cancelHide) {
            verticalLine.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateContent() {
        String cStr = getContentStr();
        int csize = getContentSize();
        if (!FYStringUtils.isEmpty(cStr)) {
            // linkWeb takes precedence over html. Both parse the text as HTML, but only the
            // linkWeb path rewrites links into click spans.
            if (linkWeb) {
                applyHtmlWithLinks(FYAPP.getInstance().getApplication(),cStr,startLen,cStr.length());
            } else if (html) {
				// From API 24 the flag-taking Html.fromHtml overload is used with legacy mode.
				// Older platforms only have the one-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					contentView.setText(Html.fromHtml(cStr, Html.FROM_HTML_MODE_LEGACY));
				} else {
					contentView.setText(Html.fromHtml(cStr));
				}
            } else {
                contentView.setText(cStr);
            }
        }
        // 0 means no size was set, so the layout's text size is kept.
        if (csize != 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, csize);
        }
        if (contentHide) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        // Left gravity is applied only when requested. Otherwise the layout's own gravity remains,
        // and it is never reset.
        if (contentLeft) {
            contentView.setGravity(Gravity.LEFT);
        }
    }

    // Renders the HTML content and replaces its URL spans with click spans that report the link
    private void applyHtmlWithLinks(Context context, String content, int startLen, int enLen) {
		Spanned text;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			text = Html.fromHtml(content,Html.FROM_HTML_MODE_LEGACY);
		}else{
			text = Html.fromHtml(content);
		}
        contentView.setText(text);
        // Setting a movement method lets the click spans receive taps. Because it is set before
        // getText, the TextView holds its text as a Spannable, so the cast on the next line
        // succeeds.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        Spannable s = (Spannable) contentView.getText();
        // Collects the URL spans that intersect the range from startLen to enLen. The caller
        // passes the raw string length, which counts HTML markup and so usually reaches past the
        // end of the shorter rendered text.
        URLSpan[] spans = s.getSpans(startLen, enLen, URLSpan.class);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // clearSpans strips every span from the copy, including bold or other styling from the
        // HTML, so the final text carries only the click spans added below.
        ssb.clearSpans();
        for (URLSpan span : spans) {
            // Positions are read from s because the URL spans are attached there, not to the
            // cleared copy.
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            int flags = ssb.getSpanFlags(span);
            // The URL is captured per iteration so each click span reports its own link.
            final String url = span.getURL();
            FYNoLineClickSpan click = new FYNoLineClickSpan(){
                @Override
                public void onClick(View view) {
                    // webClickListener is dereferenced without a check, so it must be set whenever
                    // linkWeb is on.
                    webClickListener.onContinueClicked(url);
                }
            };
            ssb.setSpan(click, start, end, flags);
            ssb.removeSpan(span);
        }
        // Replaces the parsed text with the copy, so taps go to the click spans rather than
        // opening the links directly.
        contentView.setText(ssb);
    }

    private void updateContent2() {
        // The second text is always shown as plain text, and it follows the same rules as the
        // first: empty text or a size of 0 keeps the layout's values.
        String cStr = getContent2Str();
        int csize = getContent2Size();
        boolean hide = isContent2Hide();
        if (!FYStringUtils.isEmpty(cStr)) {
            content2View.setText(cStr);
        }
        if (csize != 0) {
            content2View.setTextSize(TypedValue.COMPLEX_UNIT_DIP, csize);
        }
        if (hide) {
            content2View.setVisibility(View.GONE);
        } else {
            content2View.setVisibility(View.VISIBLE);
        }
    }

    private void updateSureButton() {
        String sText = getmSureStr();
        int csize = getContentSize();
        if (!FYStringUtils.isEmpty(sText)) {
            sureButton.setText(sText);
        }
        if (csize != 0) {
            sureButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, csize);
        }
        if (isIsmSureHide()) {
			sureButton.setVisibility(View.GONE);
			verticalLine.setVisibility(View.GONE);
        } else {
            sureButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle() {
        String cStr = getTitleStr();
        int csize = getTitleSize();
        if (!FYStringUtils.isEmpty(cStr)) {
            titleView.setText(cStr);
        }
        if (csize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, csize);
        }
        // The title is only ever hidden, never set visible, so when titleHide is false the
        // layout's default visibility applies.
        if (isTitleHide()) {
            titleView.setVisibility(View.GONE);

        }
    }

    private void bindViews(View view) {
        titleView = view.findViewById(FYResUtils.getId("title"));
        contentView = view.findViewById(FYResUtils.getId("content"));
        content2View = view.findViewById(FYResUtils.getId("content2"));
        sureButton = view.findViewById(FYResUtils.getId("msure"));
        cancelButton = view.findViewById(FYResUtils.getId("mcancel"));
        RelativeLayout titleBg = view.findViewById(FYResUtils.getId("titlebg"));
		verticalLine = view.findViewById(FYResUtils.getId("verticalline"));
        // The fragment handles both buttons itself, and onClick tells them apart by resource id.
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }
}
