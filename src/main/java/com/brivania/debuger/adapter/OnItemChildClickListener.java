package com.brivania.debuger.adapter;

import android.view.View;

/**
 * Click on a child view of an adapter row.
 */
public interface OnItemChildClickListener {
    void onItemChildClick(View v, int position);
}
