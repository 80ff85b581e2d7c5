package com.brivania.debuger.adapter;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.List;

/**
 * One card per log entry. In the full console ("allList") a card names its module and method;
 * in a method's own list the screen title already does.
 */
public class FYDebugerCardViewAdapter extends SimpleAdapter<FYDebuggerLogInfo> {
    private final String methodType;

    public FYDebugerCardViewAdapter(List<FYDebuggerLogInfo> mDataList, String methodType) {
        super(FYResUtils.getLayoutId("fy_debuger_card_item"), mDataList);
        this.methodType = methodType;
    }

    @Override
    public void convert(SimpleAdapterHelper helper, FYDebuggerLogInfo item, int curPosition) {
        String title = "allList".equals(methodType) ? item.getModule() + "-" + item.getMethod() : item.getMethod();
        helper.setText(FYResUtils.getId("fydebuger_card_title"), title);
        helper.setText(FYResUtils.getId("fydebuger_card_time"), item.getTime());
        helper.setText(FYResUtils.getId("fydebuger_card_status"), item.getStatus());
        helper.setText(FYResUtils.getId("fydebuger_card_message"), item.getMessage());
        helper.setText(FYResUtils.getId("fydebuger_card_params"), item.getParams());
    }
}
