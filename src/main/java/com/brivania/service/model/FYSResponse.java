package com.brivania.service.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器响应类
 */
public class FYSResponse {
	/** 操作失败 */
	public static final int FAILURE = -1;
	/** 操作成功 */
	public static final int SUCCESS = 0;
	/** 状态 */
	private int status;
	/** 消息 */
	private String message;
	/** 附加的消息 */
	private String extraMessage;
	/** 数据 */
	private Map dataMap;

	/**
	 * 默认构造函数
	 */
	public FYSResponse() {
		// Starts as FAILURE with an empty message, so getMessage returns the failure text until
		// the status is changed.
		this(FAILURE, "", new HashMap());
	}

	/**
	 * 构造函数
	 * @param status  状态
	 * @param message 消息
	 */
	public FYSResponse(int status, String message) {
		this(status, message, new HashMap());
	}

	/**
	 * 构造函数
	 *
	 * @param status  状态
	 * @param message 消息
	 * @param map     数据, 为空时使用新的空集合
	 */
	public FYSResponse(int status, String message, Map map) {
		this.status = status;
		this.message = FYStringUtils.clearNull(message);
		// A null map is replaced so the data getters and setters need no null check; a non-null
		// map is kept, not copied, so later changes by the caller show through.
		dataMap = map == null ? new HashMap() : map;
	}

	/**
	 * 获取数据对象
	 *
	 * @return 数据
	 */
	public Map getDataMap() {
		return this.dataMap;
	}

	/**
	 * 获取数据值
	 *
	 * @param key 键值
	 * @return 数据值
	 */
	public Object getDataValue(String key) {
		if (FYStringUtils.isEmpty(key)) {
			return null;
		}
		return dataMap.get(key);
	}

	/**
	 * 获取附加消息
	 *
	 * @return 消息
	 */
	public String getExtraMessage() {
		return FYStringUtils.clearNull(this.extraMessage);
	}

	/**
	 * 获取消息值, 如果没有, 自动填充默认的信息值
	 *
	 * @return 消息值
	 */
	public String getMessage() {
		// An empty message falls back to a text chosen by status; any status other than SUCCESS or
		// FAILURE gives an empty string.
		if (FYStringUtils.isEmpty(this.message)) {
			switch (this.status) {
				case FYSResponse.SUCCESS:
					return "成功";
				case FYSResponse.FAILURE:
					return "失败";
				default:
					return "";
			}
		}
		return this.message;
	}

	/**
	 * 获取状态值
	 *
	 * @return 状态值
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * 设置数据对象
	 *
	 * @param dataMap 数据
	 */
	public void setDataMap(Map dataMap) {
		this.dataMap = dataMap;
	}

	/**
	 * 设置数据值
	 *
	 * @param key   键值
	 * @param value 数据值
	 */
	public void setDataValue(String key, Object value) {
		if (FYStringUtils.isEmpty(key)) {
			return;
		}
		// Null values are dropped rather than stored, so an existing key keeps its old value.
		if (value == null) {
			return;
		}
		dataMap.put(key, value);
	}

	/**
	 * 设置附加消息
	 *
	 * @param extraMessage 消息
	 */
	public void setExtraMessage(String extraMessage) {
		this.extraMessage = extraMessage;
	}

	/**
	 * 设置消息
	 *
	 * @param message 消息
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 设置状态值
	 *
	 * @param status 状态值
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 转化为json格式字符串
	 *
	 * @return json字符串
	 */
	public String toJSON() {
		return FYJSONUtils.mapToJSON(toMap());
	}

	/**
	 * 转换为Map类型
	 *
	 * @return Map集合
	 */
	public Map toMap() {
		// Reads the raw message field, not getMessage, so the default texts never appear in this
		// map or in the JSON.
		Map map = new HashMap();
		map.put("status", this.status);
		map.put("message", this.message);
		map.put("data", this.dataMap);
		return map;
	}
}
