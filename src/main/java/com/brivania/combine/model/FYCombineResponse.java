package com.brivania.combine.model;

import com.brivania.service.model.FYSResponse;

/**
 * 聚合SDK的响应：状态、消息和数据，与服务响应同一形式。
 */
public class FYCombineResponse extends FYSResponse {
}
