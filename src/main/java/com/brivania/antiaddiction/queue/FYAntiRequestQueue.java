/*
 * Keeps a persistent first-in-first-out queue of HTTP request tasks and sends them one at a time,
 * retrying failures with growing pauses. In memory, tasks live in cacheList (the order of prefixed
 * ids) and cacheMap (prefixed id to task). They are mirrored to storage, encrypted when a password
 * is given, and reloaded on construction. tick starts the loop: startRequest posts a run after the
 * current delay, the run takes the head task, and the response callback removes the task or raises
 * the delay, informs the listener, and schedules the next run. The loop stops, clearing
 * isExecuting, when the head yields no task.
 */
package com.brivania.antiaddiction.queue;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 防沉迷请求队列
 */
public class FYAntiRequestQueue {

    /**
     * Combined with flag, this gives the storage key listing the queued ids, e.g.
     * pay_REQUEST_QUEUE_LIST for flag pay.
     */
    private static final String REQUEST_QUEUE_LIST = "REQUEST_QUEUE_LIST";

    /**
     * Prefix for every storage key, so queues with different flags keep separate lists and task
     * entries.
     */
    private String flag;
    /**
     * When FYStringUtils.isEmpty reports it empty, task maps are stored plainly; otherwise they
     * are written and read with the encrypt and decrypt calls using this value.
     */
    private String password;
    private FYAntiRequestQueueListener requestQueueListener;

    private FYVolley volley;
    private FYStorageUtils storageUtils;

    /**
     * An id may be listed without a cacheMap entry after a load; findFirst purges such ids when
     * they reach the head.
     */
    private ArrayList<String> cacheList;
    private Map<String, FYRequestQueueTask> cacheMap;

    /**
     * Prevents a second scheduling loop: tick sets it, and only a run that finds no task clears
     * it.
     */
    private boolean isExecuting;
    /**
     * 请求间隔时间，失败次数增加后递增
     */
    private int delay;
    /**
     * Counts consecutive failures since the last success or removeTask; upDelay turns it into the
     * retry pause.
     */
    private int failureTimes;//失败次数

    private Handler mHandler;

    public FYAntiRequestQueue(String flag) {
        this(flag, null, null);
    }

    public FYAntiRequestQueue(String flag, FYAntiRequestQueueListener requestQueueListener) {
        this(flag, null, requestQueueListener);
    }

    public FYAntiRequestQueue(String flag, String password) {
        this(flag, password, null);
    }

    public FYAntiRequestQueue(String flag, String password, FYAntiRequestQueueListener requestQueueListener) {
        this.flag = flag;
        this.password = password;
        this.requestQueueListener = requestQueueListener;

        cacheList = new ArrayList<String>();
        cacheMap = new HashMap<String, FYRequestQueueTask>();

        isExecuting = false;
        // In milliseconds, as Handler.postDelayed takes it.
        delay = 10000;
        failureTimes = 0;
        volley = new FYVolley(0);
        storageUtils = new FYStorageUtils();
        // Scheduled runs, and so each request start, execute on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        // Restores tasks persisted under the same flag, so queued requests survive a restart; they
        // are sent only after tick.
        loadFromStorage(appendFlag(REQUEST_QUEUE_LIST));
    }

    //region   task管理

    /**
     * 添加缓存
     */
    private void addTaskToCache(String taskId, FYRequestQueueTask task) {
        // Appending at the tail gives FIFO order; a repeated id is listed twice while the map
        // keeps only the newer task.
        cacheList.add(taskId);
        cacheMap.put(taskId, task);
    }

    /**
     * 添加持久化
     */
    private void addTaskToStorage(String taskId, FYRequestQueueTask task) {
        // The list entry keeps the order for the next load, and the task's map is stored under the
        // prefixed id itself.
        storageUtils.setListItem(appendFlag(REQUEST_QUEUE_LIST), taskId);
        Map map = task.getMap();
        if (FYStringUtils.isEmpty(password)) {
            storageUtils.setMap(taskId, map);
        } else {
            storageUtils.setEncryptMap(taskId, map, password);
        }
    }

    /**
     * task与flag组装
     */
    private String appendFlag(String taskId) {
        // Example: flag pay and taskId 7 give pay_7.
        return flag + "_" + taskId;
    }

    /**
     * 获取第一个请求task（内存对象）
     */
    private FYRequestQueueTask findFirst() {
        String taskId;
        FYRequestQueueTask task;
        synchronized (this) {
            if (cacheList.isEmpty()) {
                return null;
            }
            taskId = cacheList.get(0);
            // An empty id at the head returns null, which the scheduled run treats as an empty
            // queue and stops.
            if (FYStringUtils.isEmpty(taskId)) {
                return null;
            }
            task = cacheMap.get(taskId);
        }
        // A listed id with no task is removed from memory and storage, and the search repeats on
        // the new head until a task is found or the list is empty.
        if (task == null) {
            removeTaskWithFlagTaskId(taskId);
            return findFirst();
        } else {
            return task;
        }
    }

    /**
     * 程序启动时从持久化中加载
     */
    private void loadFromStorage(String listFlag) {
        List<String> list;
        try {
            // A throwing read is treated like an empty list, so construction continues with an
            // empty queue.
            list = storageUtils.getList(listFlag);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        // Every stored id is listed even when its map cannot be read; such ids get no cacheMap
        // entry and are purged later by findFirst.
        cacheList.addAll(list);
        for (String flagTaskId : list) {
            Map map;
            if (FYStringUtils.isEmpty(password)) {
                map = storageUtils.getMap(flagTaskId);
            } else {
                map = storageUtils.getDecryptMap(flagTaskId, password);
            }
            if (map == null || map.isEmpty()) {
                continue;
            }
            FYRequestQueueTask task = FYRequestQueueTask.getTask(map);
            cacheMap.put(flagTaskId, task);
        }

        FYLog.d("flag:" + flag + ">>cacheList:" + cacheList);
        FYLog.d("flag:" + flag + ">>cacheMap:" + cacheMap);
    }

    /**
     * 缓存移除task
     */
    private void removeTaskFromCache(String taskId) {
        // ArrayList.remove(Object) drops only the first occurrence, so a duplicated id stays
        // listed until findFirst purges it.
        cacheList.remove(taskId);
        cacheMap.remove(taskId);
    }

    /**
     * 持久化移除task
     */
    private void removeTaskFromStorage(String taskId) {
        storageUtils.removeListItem(appendFlag(REQUEST_QUEUE_LIST), taskId);
        storageUtils.removeValue(taskId);
    }

    /**
     * 移除缓存与持久化中的task
     */
    private void removeTaskWithFlagTaskId(String flagTaskId) {
        if (FYStringUtils.isEmpty(flagTaskId)) {
            FYLog.i("flagTaskId empty");
            return;
        }

        synchronized (this) {
            removeTaskFromCache(flagTaskId);
            removeTaskFromStorage(flagTaskId);
        }
    }

    /**
     * 拉起task进行http请求
     */
    private void request(final FYRequestQueueTask task) {
        volley.request(task.getUrl(), task.getParams(), new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String response, Map headers) {
                // On failure the task stays at the head, so the same task is retried after the
                // possibly longer pause.
                if (success) {
                    removeTaskWithFlagTaskId(appendFlag(task.getTaskId()));
                    resetDelay();
                } else {
                    upDelay();
                }

                if (requestQueueListener != null) {
                    // The listener sees the current failure count on the task, which is 0 after a
                    // success because resetDelay already ran.
                    task.setFailureTimes(failureTimes);
                    requestQueueListener.response(success, response, headers, task);
                }
                // The next run is scheduled whatever the outcome, which keeps the loop going until
                // the queue empties.
                startRequest();
            }
        });
    }

    /**
     * 更新缓存中task的请求参数
     */
    private void updateTaskFromCache(String flagTaskId, Map newParams) {
        FYRequestQueueTask task = cacheMap.get(flagTaskId);
        if (task == null) {
            return;
        }
        Map params = task.getParams();
        if (params == null) {
            return;
        }
        // New values overwrite matching keys and other keys are kept; a task without params is
        // left unchanged.
        params.putAll(newParams);
        task.setParams(params);
        cacheMap.put(flagTaskId, task);
    }

    /**
     * 更新持久化中task的请求参数
     */
    private void updateTaskFromStorage(String flagTaskId, Map newParams) {
        Map storedMap;
        if (FYStringUtils.isEmpty(password)) {
            storedMap = storageUtils.getMap(flagTaskId);
        } else {
            storedMap = storageUtils.getDecryptMap(flagTaskId, password);
        }
        if (storedMap == null) {
            return;
        }
        // The stored copy is rebuilt from its own saved map, not from the cache, and written back
        // with the same plain or encrypted choice.
        FYRequestQueueTask task = FYRequestQueueTask.getTask(storedMap);
        if (task == null) {
            return;
        }
        Map params = task.getParams();
        if (params == null) {
            return;
        }
        params.putAll(newParams);
        task.setParams(params);
        Map map = task.getMap();
        if (FYStringUtils.isEmpty(password)) {
            storageUtils.setMap(flagTaskId, map);
        } else {
            storageUtils.setEncryptMap(flagTaskId, map, password);
        }
    }
    //endregion


    //region   请求时间管理

    private void resetDelay() {
        failureTimes = 0;
        delay = 10 * 1000;
    }

    /**
     * 开始请求发送
     */
    private void startRequest() {
        // Each call posts one run, and the head is read only when the run fires, so tasks added
        // during the wait are picked up.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FYRequestQueueTask task = findFirst();
                if (task != null) {
                    request(task);
                } else {
                    isExecuting = false;
                }
            }
        }, delay);
    }

    /**
     * 更新失败次数与请求周期时间
     */
    private void upDelay() {
        // Later checks overwrite earlier ones: failures 1 to 10 keep the 10 s pause, 11 to 20 give
        // 20 s, 21 to 30 give 30 s, and 31 or more give 40 s.
        failureTimes += 1;
        //失败一定次数后动态修改请求周期时间
        if (failureTimes > 10) {
            delay = 20 * 1000;
        }
        if (failureTimes > 20) {
            delay = 30 * 1000;
        }
        if (failureTimes > 30) {
            delay = 40 * 1000;
        }
    }
    //endregion

    /**
     * 添加任务
     */
    public void addTask(FYRequestQueueTask task) {
        //参数校验
        if (task == null) {
            FYLog.i("task null");
            return;
        }
        if (FYStringUtils.isEmpty(task.getTaskId())) {
            FYLog.i("taskId empty");
            return;
        }
        if (FYStringUtils.isEmpty(task.getUrl())) {
            FYLog.i("url empty");
            return;
        }

        synchronized (this) {
            addTaskToCache(appendFlag(task.getTaskId()), task);
            addTaskToStorage(appendFlag(task.getTaskId()), task);
        }
    }

    /**
     * 获取队列列表
     */
    public List<FYRequestQueueTask> getAllTask() {
        synchronized (this) {
            // Returns null rather than an empty list; an element is null for an id whose task
            // could not be loaded.
            if (cacheList.isEmpty()) {
                return null;
            }
            List<FYRequestQueueTask> list = new ArrayList<>();
            for (String taskId : cacheList) {
                list.add(cacheMap.get(taskId));
            }
            return list;
        }
    }

    /**
     * 获取任务队列中的任务task
     * 校验参数
     * 获取task
     *
     * @param taskId 任务ID
     */
    public FYRequestQueueTask getTask(String taskId) {
        if (FYStringUtils.isEmpty(taskId)) {
            return null;
        }
        synchronized (this) {
            if (cacheList.isEmpty()) {
                return null;
            }
            String flagTaskId = appendFlag(taskId);
            return cacheMap.get(flagTaskId);
        }
    }

    /**
     * 移除任务
     */
    public void removeTask(String taskId) {
        if (FYStringUtils.isEmpty(taskId)) {
            FYLog.i("taskId empty");
            return;
        }
        removeTaskWithFlagTaskId(appendFlag(taskId));
        // The reset applies from the next pause that is scheduled: 10 s and zero failures.
        resetDelay();
    }

    /**
     * 开始队列执行
     */
    public void tick() {
        // Repeated calls while the loop runs do nothing; even the first request waits the current
        // delay.
        if (isExecuting) {
            return;
        }
        isExecuting = true;
        startRequest();
    }

    /**
     * 合并新的请求参数到已有任务
     */
    public void updateTask(String taskId, Map params) {
        if (FYStringUtils.isEmpty(taskId)) {
            FYLog.i("taskId empty");
            return;
        }
        // Null or empty params change nothing and only log.
        if (params != null && !params.isEmpty()) {
            synchronized (this) {
                updateTaskFromCache(appendFlag(taskId), params);
                updateTaskFromStorage(appendFlag(taskId), params);
                return;
            }
        }
        FYLog.i("params empty");
    }

    public interface FYAntiRequestQueueListener {
        /**
         * Called after every response, success or failure, before the next run is scheduled.
         */
        void response(boolean success, String response, Map headers, FYRequestQueueTask task);
    }
}
