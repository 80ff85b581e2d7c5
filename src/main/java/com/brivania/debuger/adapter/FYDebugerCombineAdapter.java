package com.brivania.debuger.adapter;

import com.brivania.debuger.model.FYDMethodInfo;

import java.util.List;

/**
 * The method list of one registered module (see FYDebugerListAdapter).
 */
public class FYDebugerCombineAdapter extends FYDebugerListAdapter {

    public FYDebugerCombineAdapter(List<FYDMethodInfo> mDataList, String module, int itemLayoutId) {
        super(mDataList, module, itemLayoutId);
    }
}
