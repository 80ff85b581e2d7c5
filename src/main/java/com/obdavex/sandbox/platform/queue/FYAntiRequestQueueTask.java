/*
 * Holds one queued request (id, URL, parameter map) and a failure counter, and converts it to and
 * from a plain Map so it can be stored. getMap writes the "taskId", "url" and "params" keys that
 * getTask reads back. failureTimes is not written, so a task rebuilt from a map starts at zero.
 */
package com.obdavex.sandbox.platform.queue;

import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYAntiRequestQueueTask {

    private String taskId;
    private String url;
    private Map params;

    private int failureTimes;

    public FYAntiRequestQueueTask(String taskId, String url, Map params) {
        this.taskId = taskId;
        this.url = url;
        this.params = params;
        this.failureTimes = 0;
    }

    /*--------------------------------transfer--------------------------------*/

    public static FYAntiRequestQueueTask getTask(Map map) {
        // A null map, or a value of the wrong type, throws here and yields null instead of a task.
        // That includes params stored as a Map that is not a HashMap. Absent keys just leave the
        // matching fields null.
        try {
            String taskId = (String) map.get("taskId");
            String url = (String) map.get("url");
            HashMap params = (HashMap) map.get("params");

            return new FYAntiRequestQueueTask(taskId, url, params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getFailureTimes() {
        return failureTimes;
    }

    public Map getMap() {
        // An empty id or URL and null or empty params are left out, so getTask reads them back as
        // null.
        Map map = new HashMap();

        if (!FYStringUtils.isEmpty(taskId)) map.put("taskId", taskId);
        if (!FYStringUtils.isEmpty(url)) map.put("url", url);
        if (params != null && !params.isEmpty()) map.put("params", params);

        return map;
    }

    /*--------------------------------task info--------------------------------*/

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
