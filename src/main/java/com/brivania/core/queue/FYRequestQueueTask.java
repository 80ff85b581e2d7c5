/*
 * Holds one queued request (an id, a target URL, its parameter map and a failure count) and
 * converts it to and from a plain Map. getTask rebuilds a task from such a map and getMap produces
 * one. getMap leaves out a blank id, a blank URL and empty params. The failure count is in neither
 * map, so a task rebuilt from its own map starts again at zero.
 */
package com.brivania.core.queue;

import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷请求队列任务
 * 任务ID：taskId
 * 请求地址：url
 * 数据：params
 * 失败次数：failureTimes
 */
public class FYRequestQueueTask {

    private String taskId;
    private String url;
    private Map params;
    private int failureTimes;//失败次数

    public FYRequestQueueTask(String taskId, String url, Map params) {
        this.taskId = taskId;
        this.url = url;
        this.params = params;
        this.failureTimes = 0;
    }

    /**
     * 校验数据合法性
     * 组装task
     */
    public static FYRequestQueueTask getTask(Map map) {
        String taskId;
        String url;
        HashMap params;

        // A null map, or a value of the wrong type, throws here and makes getTask return null.
        // params must be a HashMap, not just any Map. A missing key only leaves that field null.
        try {
            taskId = (String) map.get("taskId");
            url = (String) map.get("url");
            params = (HashMap) map.get("params");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return new FYRequestQueueTask(taskId, url, params);
    }

    public int getFailureTimes() {
        return failureTimes;
    }

    /**
     * 任务数据组装
     */
    public Map getMap() {
        Map map = new HashMap();
        if (!FYStringUtils.isEmpty(taskId)) {
            map.put("taskId", taskId);
        }
        if (!FYStringUtils.isEmpty(url)) {
            map.put("url", url);
        }
        if (params != null && !params.isEmpty()) {
            map.put("params", params);
        }

        return map;
    }

    public Map getParams() {
        return params;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setFailureTimes(int failureTimes) {
        this.failureTimes = failureTimes;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
