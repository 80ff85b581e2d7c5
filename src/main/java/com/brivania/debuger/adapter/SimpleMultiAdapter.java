/*
 * Extends SimpleAdapter so that each item's getItemType becomes its view type, and the layout for
 * that type is taken from the types map.
 */
package com.brivania.debuger.adapter;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class SimpleMultiAdapter<T extends MultiData> extends SimpleAdapter<T> {

    public SimpleMultiAdapter(int itemLayoutId, List<T> mDataList) {
        super(itemLayoutId, mDataList);
    }

    /**
     * Maps each item type to a layout id. The value is unboxed when read, so every type in
     * mDataList needs an entry here.
     */
    public Map<Integer, Integer> types = new WeakHashMap<Integer, Integer>();


    private void addItemType(int type, int layoutId) {
        types.put(type, layoutId);
    }

    @Override
    protected int getInflateLayoutId(int curPosition) {
        // layouts are registered per item type, not per position
        return types.get(getItemViewType(curPosition));
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects getItemViewType to return values from 0 up to this count minus one.
        return types.size();
    }

}
