/*
 * Binds a list of FYDRegistModuleInfo entries to action-sheet rows, each row showing the module
 * name and the module value on two buttons with 16 dip text. A new row is inflated from mResource
 * on every getView call. The listener from setOnItemChildClickListener is handed to a
 * SimpleAdapterHelper built for that row, so it only reaches rows drawn after it is set.
 */
package com.brivania.debuger.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.model.FYDRegistModuleInfo;

import java.util.List;

public class FYDebugerActionSheetAdapter extends BaseAdapter {
    private List<FYDRegistModuleInfo> mModels;
    private Context mContext;
    private int mResource;
    private OnItemChildClickListener onItemChildClickListener;

    /**
     * resource is the row layout id, and it must contain buttons named
     * fyde_action_sheet_item_title and fyde_action_sheet_item_title2.
     */
    public FYDebugerActionSheetAdapter(Context ctx, List<FYDRegistModuleInfo> models, int resource) {
        mContext = ctx;
        mModels = models;
        mResource = resource;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int i) {
        return mModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they shift whenever the list changes.
        return i;
    }

    public View getView(int i, View v, ViewGroup viewGroup) {
        // The passed-in view is replaced here, so each call returns a newly inflated view and no
        // row is reused.
        v = View.inflate(mContext, mResource, null);

        // 构造缓存对象
        ViewHolder holder = new ViewHolder();

        // 获取数据
        FYDRegistModuleInfo obj = mModels.get(i);

        new SimpleAdapterHelper(v, onItemChildClickListener);

        holder.textView = v.findViewById(FYResUtils.getId("fyde_action_sheet_item_title"));
        holder.textView2 = v.findViewById(FYResUtils.getId("fyde_action_sheet_item_title2"));

        holder.textView.setText(obj.getModuleName());
        holder.textView2.setText(obj.getModule());

        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        v.setTag(holder);

        holder.textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        v.setTag(holder);

        return v;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    class ViewHolder {
        Button textView;
        Button textView2;
    }
}
