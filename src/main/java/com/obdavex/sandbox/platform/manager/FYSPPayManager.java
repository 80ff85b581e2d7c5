/*
 * Submits a payment through FYSPPlatformHttpUtil and reports only success or failure to the
 * caller's FYSPPayViewControl. pay forwards the raw reply to setPayCallBack, which checks the
 * transport, the body, the JSON and the status in turn. It calls payCallBack once with status 0 or
 * -1, and no data from the reply is passed on.
 */
package com.obdavex.sandbox.platform.manager;

import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.bean.FYSPUserPayInfo;
import com.obdavex.sandbox.platform.listener.FYSPPayViewControl;
import com.obdavex.sandbox.platform.service.FYSPPlatformHttpUtil;
import com.obdavex.sandbox.platform.util.FYSPToastUtil;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

/**
 * 功  能：支付管理器
 */

public class FYSPPayManager {

	private static FYSPPayManager instance;

	private FYSPPayManager() {

	}

	public static FYSPPayManager getInstance() {

		if (instance == null) {
			instance = new FYSPPayManager();
		}
		return instance;
	}

	/**
	 * 功  能：统一处理渠道服支付返回结果
	 * 参  数：isSuccess 是否连接成功
	 * 结  果：void
	 */
	private void setPayCallBack(boolean isSuccess, String json, Map header, FYSPPayViewControl viewControl) {

		// One response object is made up front and reused by most branches. The empty-body branch
		// replaces it with a fresh one, which changes nothing because no field has been set yet.
		FYSPResponse response = new FYSPResponse();

		FYNetErrorResponse error = new FYNetErrorResponse(header, false);

		if (isSuccess) {

			if (FYStringUtils.isEmpty(json)) {
				FYSPToastUtil.show(error.getDataValue());
				response = new FYSPResponse();
				response.setStatus(-1);
				viewControl.payCallBack(response);
				return;
			}

			JSONObject obj = FYJSONUtils.jsonToJSONObject(json);

			if (obj == null) {
				FYSPToastUtil.show(error.getDataValue());
				response.setStatus(-1);
				viewControl.payCallBack(response);
				return;
			}

			// optInt turns a missing or non-numeric status into 0, so {} counts as a successful
			// payment, while {"status":2,"message":"x"} toasts x and reports -1.
			String status = String.valueOf(obj.optInt("status"));

			String message = String.valueOf(obj.optString("message"));

			if ("0".equals(status)) {
				// 成功
				response.setStatus(0);
				viewControl.payCallBack(response);
			} else {
				// 失败
				FYSPToastUtil.show("" + message);
				response.setStatus(-1);
				viewControl.payCallBack(response);
			}
		} else {
			FYSPToastUtil.show(error.getDataValue());
			response.setStatus(-1);
			viewControl.payCallBack(response);
		}
	}
	
	
	/**
	 * 功  能：支付（统一请求封装）
	 * 参  数：userPayInfo 支付信息
	 * 结  果：接口回调
	 */
	public void pay(FYSPUserPayInfo userPayInfo, final FYSPPayViewControl viewControl) {

		FYSPPlatformHttpUtil.getInstance().pay(userPayInfo, new FYVolley.FYVolleyResponse() {
			@Override
			public void onResponse(boolean isSuccess, String json, Map header) {
				setPayCallBack(isSuccess, json, header, viewControl);
			}
		});
	}
}
