/*
 * Builds a payment dialog from its fragment arguments (productName, amount, orderId, notifyUrl)
 * and drives one payment. The pay button copies the amount, order id and notify URL into a
 * pay-info bean and passes it to the pay manager, with this dialog as the view control. The
 * manager answers through payCallBack, which closes the dialog and calls Navigater.doPaySuccess.
 * The close button instead dismisses, logs a cancel and hands status -1 to the game's pay
 * listener.
 */
package com.obdavex.sandbox.platform.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.obdavex.sandbox.platform.app.Navigater;
import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.bean.FYSPUserPayInfo;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPPayViewControl;
import com.obdavex.sandbox.platform.manager.FYSPPayManager;
import com.obdavex.sandbox.platform.service.LogService;

/**
 * 支付弹窗：显示商品与金额（元）；支付成功后显示支付成功弹窗，关闭时回调支付失败
 */
public class FYSPPayDialog extends FYSPBaseDialog implements FYSPPayViewControl, View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(FYResUtils.getLayoutId("fysp_pay_dialog"), container, false);
        ((TextView) view.findViewById(FYResUtils.getId("tv_product"))).setText(getArguments().getString("productName"));
        ((TextView) view.findViewById(FYResUtils.getId("tv_amount"))).setText(getArguments().getString("amount") + " 元");
        view.findViewById(FYResUtils.getId("btn_pay")).setOnClickListener(this);
        view.findViewById(FYResUtils.getId("btn_close")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == FYResUtils.getId("btn_pay")) {
            FYSPUserPayInfo payInfo = new FYSPUserPayInfo();
            payInfo.setPayAmount(getArguments().getString("amount"));
            payInfo.setOrderId(getArguments().getString("orderId"));
            payInfo.setNotifyUrl(getArguments().getString("notifyUrl"));
            FYSPPayManager.getInstance().pay(payInfo, this);
        } else {
            // Only btn_pay and btn_close get this listener, so every click that is not pay is a
            // close.
            dismissAllowingStateLoss();
            FYSPPayCallbackInfo callbackInfo = new FYSPPayCallbackInfo();
            callbackInfo.setStatus(-1);
            callbackInfo.setMessage("支付取消");
            LogService.init().eventId("13002").desc("回调-payCallback").addJsonExtra("callbackInfo", callbackInfo.getParams()).report();
            // The cancel is logged before the game's listener is called, so the report goes out
            // even if that listener throws.
            FYSPListenerHolder.getInstence().getListener().payCallback(callbackInfo);
        }
    }

    @Override
    public void payCallBack(FYSPResponse response) {
        // Only status 0 is acted on; any other answer leaves the dialog open, so the user can pay
        // again or close.
        if (response.getStatus() == 0) {
            dismissAllowingStateLoss();
            Navigater.doPaySuccess();
        }
    }
}
