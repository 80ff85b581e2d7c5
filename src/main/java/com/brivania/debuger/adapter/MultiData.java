package com.brivania.debuger.adapter;

/**
 * An item of a SimpleMultiAdapter: its type picks the row layout.
 */
public interface MultiData {
    int getItemType();
}
