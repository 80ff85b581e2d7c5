/*
 * Sends account requests (register, guest login, password login and user detail) through
 * FYSPPlatformHttpUtil and turns each HTTP reply into an FYSPResponse for the caller's
 * FYSPLoginViewControl. Each public method passes an FYVolley callback that forwards the raw reply
 * to one of three private parsers: setCallBack for both logins, setRegisterCallBack for
 * registration and setUserCenterCallBack for details. Every branch of every parser ends in exactly
 * one loginCallBack, with status 0 on success and -1 otherwise, so callers must check the status
 * before reading data values. Apart from its singleton, the manager keeps no state.
 */
package com.obdavex.sandbox.platform.manager;

import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.service.FYSPPlatformHttpUtil;
import com.obdavex.sandbox.platform.util.FYSPToastUtil;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

/**
 * 功  能：登录管理器
 */

public class FYSPLoginManager {

	private static FYSPLoginManager instance;

	private FYSPLoginManager() {

	}

	public static FYSPLoginManager getInstance() {

		if (instance == null) {
			instance = new FYSPLoginManager();
		}
		return instance;
	}

	/**
	 * 功  能：统一处理统一认证中心返回结果
	 * 参  数：isSuccess 是否连接成功
	 * 结  果：void
	 */
	private void setCallBack(boolean isSuccess, String json, Map header, FYSPLoginViewControl viewControl) {

		// Parses a login reply in stages, and each stage that fails reports -1: transport failure,
		// empty body, unparseable JSON, nonzero status, then a missing data object. The error
		// object is built from the reply headers before branching because the failure paths,
		// except a nonzero status, toast its getDataValue text.
		FYNetErrorResponse error = new FYNetErrorResponse(header, false);

		if (isSuccess) {

			if (FYStringUtils.isEmpty(json)) {
				FYSPToastUtil.show(error.getDataValue());
				FYSPResponse response = new FYSPResponse();
				response.setStatus(-1);
				viewControl.loginCallBack(response);
				return;
			}

			FYSPResponse response;
			JSONObject obj = FYJSONUtils.jsonToJSONObject(json);

			if (obj == null) {
				FYSPToastUtil.show(error.getDataValue());
				response = new FYSPResponse();
				response.setStatus(-1);
				viewControl.loginCallBack(response);
				return;
			}

			String message = obj.optString("message");
			// optInt gives 0 for a missing or non-numeric status, so both {"status":0} and {}
			// yield "0" and take the success branch, while {"status":1} yields "1" and fails.
			String status = String.valueOf(obj.optInt("status"));

			if ("0".equals(status)) {
				// 成功
				JSONObject data = obj.optJSONObject("data");
				// A success status without a data object still counts as failure, and the toast
				// shows the header error text rather than the server message.
				if (data == null) {
					FYSPToastUtil.show(error.getDataValue());
					response = new FYSPResponse();
					response.setStatus(-1);
					viewControl.loginCallBack(response);
					return;
				}
				FYSPToastUtil.show("登录成功");
				String userId = data.optString("user_id");
				String token = data.optString("token");
				String age = data.optString("age");

				// 实名，身份证姓名
				String idNoUserName = data.optString("name", "");
				// 用户输入的用户名、注册手机号、游客ID
				String userName = data.optString("username", "");
				// 是否实名 0/1
				String isCertificate = String.valueOf(data.optInt("certification_status"));
				//用户类型
				String user_type = String.valueOf(data.optInt("user_type"));


				// Data fields are copied under the keys callers read. certification_status and
				// user_type went through optInt, so when absent they arrive as "0". Absent
				// optString fields such as token arrive as empty strings.
				response = new FYSPResponse();
				response.setStatus(0);
				response.setDataValue("user_id", userId);
				response.setDataValue("token", token);
				response.setDataValue("age", age);
				// （身份证用户名）
				response.setDataValue("idNoUserName", idNoUserName);
				// 用户输入的用户名
				response.setDataValue("userName", userName);
				// 是否实名0/1
				response.setDataValue("isCertificate", isCertificate);
				response.setDataValue("user_type", user_type);
				viewControl.loginCallBack(response);
			} else {
				// 失败
				FYSPToastUtil.show("" + message);
				// Nonzero status: the server's message was toasted just above, and the response
				// carries no data values.
				response = new FYSPResponse();
				response.setStatus(-1);
				viewControl.loginCallBack(response);
			}
		} else {
			// Transport failure: the body is never inspected.
			FYSPToastUtil.show(error.getDataValue());
			FYSPResponse response = new FYSPResponse();
			response.setStatus(-1);
			viewControl.loginCallBack(response);
		}
	}

	/**
	 * 功 能: 注册
	 * 结 果：void
	 */
	private void setRegisterCallBack(boolean isSuccess, String json, Map header, FYSPLoginViewControl viewControl) {
		// Runs the same staged checks as setCallBack, but a success carries only status 0 and a
		// prompt to log in. Its result also goes through loginCallBack, so registration and login
		// outcomes reach the same view method.
		FYNetErrorResponse error = new FYNetErrorResponse(header, false);

		if (isSuccess) {

			if (FYStringUtils.isEmpty(json)) {
				FYSPToastUtil.show(error.getDataValue());
				FYSPResponse response = new FYSPResponse();
				response.setStatus(-1);
				viewControl.loginCallBack(response);
				return;
			}

			FYSPResponse response;
			JSONObject obj = FYJSONUtils.jsonToJSONObject(json);

			if (obj == null) {
				FYSPToastUtil.show(error.getDataValue());
				response = new FYSPResponse();
				response.setStatus(-1);
				viewControl.loginCallBack(response);
				return;
			}

			String message = obj.optString("message");
			String status = String.valueOf(obj.optInt("status"));

			if ("0".equals(status)) {
				// 成功
				FYSPToastUtil.show("账号注册成功，请登录");
				response = new FYSPResponse();
				response.setStatus(0);
				viewControl.loginCallBack(response);
			} else {
				FYSPToastUtil.show("" + message);
				response = new FYSPResponse();
				response.setStatus(-1);
				viewControl.loginCallBack(response);
			}
		} else {
			FYSPToastUtil.show(error.getDataValue());
			FYSPResponse response = new FYSPResponse();
			response.setStatus(-1);
			viewControl.loginCallBack(response);
		}
	}

	
	/**
	 * 功能：处理用户详情返回结果，回传用户id、年龄、实名信息及各账号绑定状态
	 */
	private void setUserCenterCallBack(boolean isSuccess, String json, Map header, FYSPLoginViewControl viewControl) {
		// Parses a user-detail reply with the same stages. The missing-data and nonzero-status
		// branches report -1 without any toast, while an empty body, bad JSON and a transport
		// failure still toast the header error text.
		FYNetErrorResponse error = new FYNetErrorResponse(header, false);

		if (isSuccess) {

			if (FYStringUtils.isEmpty(json)) {
				FYSPToastUtil.show(error.getDataValue());
				FYSPResponse response = new FYSPResponse();
				response.setStatus(-1);
				viewControl.loginCallBack(response);
				return;
			}

			FYSPResponse response;
			JSONObject obj = FYJSONUtils.jsonToJSONObject(json);

			if (obj == null) {
				FYSPToastUtil.show(error.getDataValue());
				response = new FYSPResponse();
				response.setStatus(-1);
				viewControl.loginCallBack(response);
				return;
			}

			String message = obj.optString("message");
			String status = String.valueOf(obj.optInt("status"));

			if ("0".equals(status)) {
				// 成功
				JSONObject data = obj.optJSONObject("data");
				if (data == null) {
					response = new FYSPResponse();
					response.setStatus(-1);
					viewControl.loginCallBack(response);
					return;
				}
				String userId = data.optString("user_id");
				String age = data.optString("age");
				String idNoUserName = data.optString("name", "");
				String userName = data.optString("username", "");
				// Binding flags are read with optString, so they keep the server's form and become
				// empty strings when absent.
				String is_qq_bind = data.optString("is_qq_bind");
				String is_wechat_bind = data.optString("is_wechat_bind");
				String is_mobile_bind = data.optString("is_mobile_bind");

				FYLog.d("idNoUserName:" + idNoUserName);

				// 是否实名 0/1
				String isCertificate = String.valueOf(data.optInt("certification_status"));
				String is_google_bind = data.optString("is_google_bind");
				String is_facebook_bind = data.optString("is_facebook_bind");
				String is_taptap_bind = data.optString("is_taptap_bind");


				// Unlike a login success, this response has no token and no success toast is
				// shown.
				response = new FYSPResponse();
				response.setStatus(0);
				response.setDataValue("user_id", userId);
				response.setDataValue("age", age);
				// （身份证用户名）
				response.setDataValue("idNoUserName", idNoUserName);
				response.setDataValue("userName", userName);
				// 是否实名0/1
				response.setDataValue("isCertificate", isCertificate);
				response.setDataValue("is_qq_bind", is_qq_bind);
				response.setDataValue("is_wechat_bind", is_wechat_bind);
				response.setDataValue("is_mobile_bind", is_mobile_bind);
				response.setDataValue("is_google_bind", is_google_bind);
				response.setDataValue("is_facebook_bind", is_facebook_bind);
				response.setDataValue("is_taptap_bind", is_taptap_bind);
				viewControl.loginCallBack(response);
			} else {
				// 失败
				response = new FYSPResponse();
				response.setStatus(-1);
				viewControl.loginCallBack(response);
			}
		} else {
			FYSPToastUtil.show(error.getDataValue());
			FYSPResponse response = new FYSPResponse();
			response.setStatus(-1);
			viewControl.loginCallBack(response);
		}
	}
	
	
	/**
	 * 功能：注册
	 */
	public void userRegister(String userName, String password, final FYSPLoginViewControl viewControl) {

		// The reply reaches setRegisterCallBack through the callback, and viewControl is told only
		// from there.
		FYSPPlatformHttpUtil.getInstance().userRegister(userName, password, new FYVolley.FYVolleyResponse() {
			@Override
			public void onResponse(boolean isSuccess, String json, Map header) {
				setRegisterCallBack(isSuccess, json, header, viewControl);
			}
		});
	}

	public void userFastLogin() {
	}

	/**
	 * 功  能：游客登陆
	 * 参  数：无
	 * 结  果：接口回调
	 */
	public void userFastLogin(final FYSPLoginViewControl viewControl) {

		// Guest login sends no credentials. Its reply uses the same setCallBack parser as password
		// login, so both produce the same response keys.
		FYSPPlatformHttpUtil.getInstance().userFastLogin(new FYVolley.FYVolleyResponse() {
			@Override
			public void onResponse(boolean isSuccess, String json, Map header) {
				setCallBack(isSuccess, json, header, viewControl);
			}
		});
	}

	/**
	 * 功  能：登陆
	 * 参  数：userName 用户名--手机号--游客ID
	 * password 密码--不可用游客ID
	 * 结  果：接口调用
	 */
	public void userLogin(String userName, String password, final FYSPLoginViewControl viewControl) {

		FYSPPlatformHttpUtil.getInstance().userLogin(userName, password, new FYVolley.FYVolleyResponse() {
			@Override
			public void onResponse(boolean isSuccess, String json, Map header) {
				setCallBack(isSuccess, json, header, viewControl);
			}
		});
	}

	

	/**
	 * 功能：获取用户详情
	 */
	public void userDetail(String userId, final FYSPLoginViewControl viewControl) {

		// The reply goes to setUserCenterCallBack, whose response carries binding flags but no
		// token.
		FYSPPlatformHttpUtil.getInstance().userDetail(userId, new FYVolley.FYVolleyResponse() {
			@Override
			public void onResponse(boolean isSuccess, String json, Map header) {
				setUserCenterCallBack(isSuccess, json, header, viewControl);
			}
		});
	}

}
