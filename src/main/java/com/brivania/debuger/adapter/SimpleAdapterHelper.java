package com.brivania.debuger.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of SimpleAdapter: caches the row's child views by id. No row hands out child
 * clicks yet, so children get no click listeners and the list's own item click still fires.
 */
public class SimpleAdapterHelper {
    public int curPosition;
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public SimpleAdapterHelper(View convertView, OnItemChildClickListener onItemChildClickListener) {
        this.convertView = convertView;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public SimpleAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }
}
