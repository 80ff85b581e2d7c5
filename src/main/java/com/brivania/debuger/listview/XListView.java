/*
 * A ListView subclass that adds no behaviour of its own; its three constructors cover creation
 * from code, from layout XML and with a default style attribute.
 */
package com.brivania.debuger.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The debugger's list view, inflated from its layouts.
 */
public class XListView extends ListView {

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
