/*
 * Shows one row per FYDMethodInfo of a single module, with the method and its name. When
 * FYDLogService holds a log list for that module and method, the row also shows the status, time
 * and module-method label of the list's first entry. Row creation, recycling and striping come
 * from SimpleAdapter, and this class only fills fields in convert.
 */
package com.brivania.debuger.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.service.FYDLogService;

import java.util.ArrayList;
import java.util.List;

public class FYDebugerListAdapter extends SimpleAdapter<FYDMethodInfo> {
    private List<FYDMethodInfo> list = new ArrayList<FYDMethodInfo>();
    private String module;
    private static long lastClickTime;

    /**
     * module is fixed at construction and forms the prefix of every log lookup key.
     */
    public FYDebugerListAdapter(List<FYDMethodInfo> mDataList, String module,int itemLayoutId){
        super(itemLayoutId, mDataList);
        list = mDataList;
        this.module = module;
    }

    /**
     * 转换数据，以生成View项显示
     */
    @Override
    public void convert(SimpleAdapterHelper helper, FYDMethodInfo item, int curPosition) {
        // Runs for new and recycled rows alike, so a row without a logged call shows no status.
        if (item != null) {
            // For example, method "init" with name "Init" shows as "init(Init)".
            helper.setText(FYResUtils.getId("method"), item.getMethod()+ "("+ item.getMethodName()+")");
            // The four log fields are blanked first, so a recycled row never keeps an earlier
            // row's status.
            helper.setText(FYResUtils.getId("methodtimestatus"), "").setText(FYResUtils.getId("methodtime"), "")
                    .setText(FYResUtils.getId("methodtmodule"), "").setText(FYResUtils.getId("methodename"), "");
            // The key joins module and method with a dash, so module "pay" and method "init" give
            // "pay-init". The result is null when nothing is logged for that pair.
            ArrayList<FYDebuggerLogInfo> dlogInfo =   FYDLogService.getInstance().getArrayListHashMap().get(module+"-"+item.getMethod());
            if(dlogInfo!=null){
                FYDebuggerLogInfo dinfo= dlogInfo.get(0);
                // Only the first logged entry is used, and only when its method equals the row's
                // method; otherwise the fields stay blank.
                if(item.getMethod().equals(dinfo.getMethod())){
                    helper.setText(FYResUtils.getId("methodtimestatus"), dinfo.getStatus());
                    helper.setText(FYResUtils.getId("methodtime"), dinfo.getTime());
                    helper.setText(FYResUtils.getId("methodtmodule"), dinfo.getModule()+"-"+dinfo.getMethod());
                    helper.setText(FYResUtils.getId("methodename"), item.getMethodName());
                }
            }
        }
    }
    @Override
    public View getView(int curPosition, View view, ViewGroup group) {
        return super.getView(curPosition,view,group);
    }

    @Override
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        super.setOnItemChildClickListener(onItemChildClickListener);
    }
}
