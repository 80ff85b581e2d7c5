/*
 * Reuses the sandbox platform log reporting; init returns a fresh instance on each call.
 */
package com.brivania.combine.service;

/**
 * 日志上报，与沙盒平台共用同一套上报逻辑。
 */
public class LogService extends com.obdavex.sandbox.platform.service.LogService {

    public static LogService init() {
        return new LogService();
    }
}
