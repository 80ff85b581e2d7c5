/*
 * A lazily created singleton that gives the bridge one entry point, bridgeCallFunc, which takes a
 * function name and a parameter string.
 */
package com.brivania.service;

/**
 * 服务模块，Unity通过FYSDKBridge调用
 */
public class FYService {

    private static FYService instance;

    public static FYService getInstance() {
        if (instance == null) {
            instance = new FYService();
        }
        return instance;
    }

    /**
     * 统一调用接口，未知方法返回""
     */
    public String bridgeCallFunc(String funcName, String param) {
        return "";
    }
}
