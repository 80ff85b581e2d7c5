package com.brivania.antiaddiction.model;

import com.brivania.service.model.FYSResponse;

/**
 * 防沉迷回调的响应类
 */
public class FYANResponse extends FYSResponse {
}
