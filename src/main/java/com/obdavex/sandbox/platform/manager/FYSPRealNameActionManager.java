/*
 * Submits a real-name certification (name and ID card number) through FYSPPlatformHttpUtil and
 * reports the result to the caller's FYSPRealNameViewControl. setIsCertificate forwards the raw
 * reply to setCallBack, which runs staged checks on transport, body, JSON, status and data, then
 * calls realNameCallBack once with status 0 or -1. On success it also writes the in-memory login
 * user's certification flag and stops the timer held by FYSPRealNameManager before notifying the
 * view.
 */
package com.obdavex.sandbox.platform.manager;

import android.os.Handler;

import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPRealNameViewControl;
import com.obdavex.sandbox.platform.service.FYSPPlatformHttpUtil;
import com.obdavex.sandbox.platform.util.FYSPToastUtil;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

/**
 * 功  能：实名动作
 */

public class FYSPRealNameActionManager {

	private static FYSPRealNameActionManager instance;

	private FYSPRealNameActionManager() {

	}

	public static FYSPRealNameActionManager getInstance() {

		if (instance == null) {
			instance = new FYSPRealNameActionManager();
		}
		return instance;
	}

	/**
	 * 功 能：处理实名认证返回结果
	 * 参 数：isSuccess 是否请求成功
	 * 结 果：void
	 */
	private void setCallBack(boolean isSuccess, String json, Map header, FYSPRealNameViewControl viewControl) {

		// Built from the reply headers; its getDataValue text is the toast for every failure
		// except a nonzero status, which shows the server message instead.
		FYNetErrorResponse error = new FYNetErrorResponse(header, false);

		if (isSuccess) {

			if (FYStringUtils.isEmpty(json)) {
				FYSPToastUtil.show(error.getDataValue());
				FYSPResponse response = new FYSPResponse();
				response.setStatus(-1);
				viewControl.realNameCallBack(response);
				return;
			}

			FYSPResponse response;
			JSONObject obj = FYJSONUtils.jsonToJSONObject(json);

			if (obj == null) {
				FYSPToastUtil.show(error.getDataValue());
				response = new FYSPResponse();
				response.setStatus(-1);
				viewControl.realNameCallBack(response);
				return;
			}

			String message = obj.optString("message");
			String status = String.valueOf(obj.optInt("status"));

			if ("0".equals(status)) {
				// 成功
				JSONObject data = obj.optJSONObject("data");
				if (data == null) {
					FYSPToastUtil.show(error.getDataValue());
					response = new FYSPResponse();
					response.setStatus(-1);
					viewControl.realNameCallBack(response);
					return;
				}
				// Only age is taken from data, and birthday is always sent as an empty string.
				String age = data.optString("age");

				// 修改内存实名
				FYSPLoginUserInfo.getInstence().setIsCertificate("0");

				// The in-memory flag is set to "0" and the timer is stopped before
				// realNameCallBack runs, so the view's handler sees both changes already made.
				response = new FYSPResponse();
				response.setStatus(0);
				response.setDataValue("age", age);
				response.setDataValue("birthday", "");
				FYSPRealNameManager.getInstance().stopTimer();
				viewControl.realNameCallBack(response);

				// 实名认证成功
				new Handler().postDelayed(new Runnable() {

					// The success toast is posted 300 ms later on the Looper of the thread running
					// this callback, which new Handler() requires that thread to have. It
					// therefore shows after realNameCallBack has returned.
					@Override
					public void run() {
						FYSPToastUtil.show("实名认证成功");
					}
				}, 300);

			} else {
				// 失败
				FYSPToastUtil.show("" + message);
				response = new FYSPResponse();
				response.setStatus(-1);
				viewControl.realNameCallBack(response);
			}
		} else {
			FYSPToastUtil.show(error.getDataValue());
			FYSPResponse response = new FYSPResponse();
			response.setStatus(-1);
			viewControl.realNameCallBack(response);
		}
	}

	
	/**
	 * 功  能：设置用户实名
	 * 参  数：userName 实名用户姓名
	 * cardId   实名用户身份证
	 */
	public void setIsCertificate(String userName, String cardId, final FYSPRealNameViewControl viewControl) {

		// The reply reaches setCallBack through the callback, and the view hears nothing until
		// then.
		FYSPPlatformHttpUtil.getInstance().userSetCertificate(userName, cardId, new FYVolley.FYVolleyResponse() {
			@Override
			public void onResponse(boolean isSuccess, String json, Map header) {
				setCallBack(isSuccess, json, header, viewControl);
			}
		});

	}
	
}
