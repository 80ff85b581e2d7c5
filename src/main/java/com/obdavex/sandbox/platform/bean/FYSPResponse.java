package com.obdavex.sandbox.platform.bean;

import com.brivania.service.model.FYSResponse;

/**
 * 管理器回传给页面的结果：状态 0 成功、-1 失败，数据按键取值
 */
public class FYSPResponse extends FYSResponse {
}
