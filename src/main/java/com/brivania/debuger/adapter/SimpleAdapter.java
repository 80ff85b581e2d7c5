/*
 * Base adapter that inflates rows through an application-context LayoutInflater, keeps a
 * SimpleAdapterHelper in each row's tag, and leaves filling each row to the subclass's convert.
 * getView inflates only when it is given no view, and otherwise reuses the helper stored in the
 * view's tag. It then paints alternating row colors, calls convert and records the position on the
 * helper. Subclasses can choose a layout per position by overriding getInflateLayoutId.
 */
package com.brivania.debuger.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivania.core.base.FYAPP;

import java.util.List;

public abstract class SimpleAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    private int itemLayoutId;
    /**
     * This list is read directly by getCount and getView, so changes to it need
     * notifyDataSetChanged before the list view sees them.
     */
    public List<T> mDataList;
    private OnItemChildClickListener onItemChildClickListener;


    public SimpleAdapter(int itemLayoutId, List<T> mDataList) {
        super();
        this.itemLayoutId = itemLayoutId;
        // FYAPP must already hold its application when an adapter is built, because the inflater
        // is taken from it here.
        inflater = LayoutInflater.from(FYAPP.getInstance().getApplication());
        this.mDataList = mDataList;
    }

    /**
     * 转换数据，以生成View项显示
     */
    public abstract void convert(SimpleAdapterHelper helper, T item, int curPosition);

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * 获取布局文件ID
     */
    protected int getInflateLayoutId(int curPosition) {
        return itemLayoutId;
    }

    @Override
    public Object getItem(int curPosition) {
        return mDataList.get(curPosition);
    }

    @Override
    public long getItemId(int curPosition) {
        return curPosition;
    }

    @Override
    public View getView(int curPosition, View view, ViewGroup group) {

        T item = mDataList.get(curPosition);
        SimpleAdapterHelper helper = null;
        // A row is inflated once; a recycled view is bound again to the position it is now shown at.
        if (view == null) {
            view = inflateView(getInflateLayoutId(curPosition));
            helper = new SimpleAdapterHelper(view, onItemChildClickListener);
            view.setTag(helper);
        } else {
            helper = (SimpleAdapterHelper) view.getTag();
        }
        // Odd positions get the grey color and even ones white; for example, position 3 gives 3 %
        // 2 = 1, so it is grey.
        if (curPosition % 2 != 0) {
            view.setBackgroundColor(Color.parseColor("#fff2f2f2"));
        } else {
            view.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
        convert(helper, item, curPosition);
        // This is set after convert, so on a recycled helper convert still sees the position the
        // view last showed.
        helper.curPosition = curPosition;
        return view;
    }

    protected View inflateView(int layoutId) {
        // With a null root, the layout params of the row's root element are not resolved against a
        // parent.
        return inflater.inflate(layoutId, null, false);
    }

    /**
     * Only rows inflated after this call get the listener, because it is passed to the helper when
     * a row is first created.
     */
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

}
