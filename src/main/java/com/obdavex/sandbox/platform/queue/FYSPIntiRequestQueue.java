/*
 * Keeps a persistent queue of network request tasks and sends them one at a time. In memory the
 * queue is an ordered key list plus a key-to-task map. Each change is mirrored to storage under
 * flag-prefixed keys, encrypted when a password is set, and the constructor reloads the stored
 * list. tick() starts a main-looper loop that waits delay and sends the head task. The task is
 * removed on success, or the delay grows on failure. The loop then tells the listener and
 * schedules the next round until the queue is empty.
 */
package com.obdavex.sandbox.platform.queue;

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

public class FYSPIntiRequestQueue {

    /**
     * Stored as flag_REQUEST_QUEUE_LIST, so queues with different flags keep separate key lists.
     */
    private static final String REQUEST_QUEUE_LIST = "REQUEST_QUEUE_LIST";

    private String flag;
    /**
     * When empty or null, task maps are stored plain. Otherwise every read and write of a task map
     * uses the encrypt/decrypt variants with this password.
     */
    private String password;

    private FYSPIntiRequestQueueListener requestQueueListener;

    /**
     * Flagged task keys in send order, where index 0 is the next task. A key may lack a cacheMap
     * entry after a failed load; findFirst clears such keys.
     */
    private ArrayList<String> cacheList;
    private Map<String, FYRequestQueueTask> cacheMap;

    private Handler mHandler;
    private int delay;                  // delay in ms. grows with failure times, up to 40s after 30 failures
    private int failureTimes;           // failure times
    /**
     * Set by tick and cleared only when a scheduled run finds no task, so calling tick while the
     * loop runs does nothing.
     */
    private boolean isExecuting;        // is tick working

    private FYVolley volley;
    private FYStorageUtils storageUtils;

    public FYSPIntiRequestQueue(String flag) {
        this(flag, null, null);
    }

    public FYSPIntiRequestQueue(String flag, FYSPIntiRequestQueueListener requestQueueListener) {
        this(flag, null, requestQueueListener);
    }

    public FYSPIntiRequestQueue(String flag, String password) {
        this(flag, password, null);
    }

    public FYSPIntiRequestQueue(String flag, String password, FYSPIntiRequestQueueListener requestQueueListener) {
        this.flag = flag;
        this.password = password;
        this.requestQueueListener = requestQueueListener;

        cacheList = new ArrayList<String>();
        cacheMap = new HashMap<String, FYRequestQueueTask>();

        isExecuting = false;
        delay = 10 * 1000;
        failureTimes = 0;

        volley = new FYVolley(0);
        storageUtils = new FYStorageUtils();

        mHandler = new Handler(Looper.getMainLooper());

        loadFromStorage(appendFlag(REQUEST_QUEUE_LIST));
    }

    public interface FYSPIntiRequestQueueListener {
        /**
         * task carries the queue-wide failure count at response time: 0 after a success, the
         * consecutive failure count after a failure.
         */
        void response(boolean success, String msg, Map map, FYRequestQueueTask task);
    }


    /*------------------------------------------other methods------------------------------------------*/


    private void addTaskToCache(String flagTaskId, FYRequestQueueTask task) {
        // A repeated key is appended to the list again while its map entry is replaced.
        // removeTaskFromCache then drops only the first list occurrence.
        cacheList.add(flagTaskId);
        cacheMap.put(flagTaskId, task);
    }


    private void addTaskToStorage(String flagTaskId, FYRequestQueueTask task) {
        storageUtils.setListItem(appendFlag(REQUEST_QUEUE_LIST), flagTaskId);

        Map map = task.getMap();

        if (FYStringUtils.isEmpty(password)) {
            storageUtils.setMap(flagTaskId, map);
        } else {
            storageUtils.setEncryptMap(flagTaskId, map, password);
        }
    }

    /**
     * Example: flag "pay" gives "pay_REQUEST_QUEUE_LIST" for the list and "pay_42" for task id
     * "42". The flagged task key is also the storage key of that task's map.
     */
    private String appendFlag(String key) {
        return flag + "_" + key;
    }

    /*
     * find first task in cacheList, return before delete
     * */
    private FYRequestQueueTask findFirst() {
        // The head stays queued, so a failed task is retried first on the next run. A head key
        // with no task is deleted from cache and storage, and the search recurses to the next key.
        // An empty head key returns null, which ends the loop even if more keys follow.
        String flagTaskId = null;
        FYRequestQueueTask task = null;

        synchronized (this) {
            if (cacheList.isEmpty()) return null;

            flagTaskId = cacheList.get(0);
            if (FYStringUtils.isEmpty(flagTaskId)) return null;

            task = cacheMap.get(flagTaskId);
        }

        if (task == null) {
            removeTaskWithFlagTaskId(flagTaskId);
            return findFirst();
        }

        return task;
    }


    private void loadFromStorage(String flagRequestQueueList) {
        List<String> list = null;
        // A failing read is treated as an empty stored queue.
        try {
            list = storageUtils.getList(flagRequestQueueList);
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }

        if (list == null || list.isEmpty()) return;

        cacheList.addAll(list);

        for (String flagTaskId : list) {
            Map map = null;
            if (FYStringUtils.isEmpty(password)) {
                map = storageUtils.getMap(flagTaskId);
            } else {
                map = storageUtils.getDecryptMap(flagTaskId, password);
            }

            // A missing or unreadable map leaves the key without a task. findFirst removes that
            // key from cache and storage when it reaches the head.
            if (map == null || map.isEmpty()) continue;

            FYRequestQueueTask task = FYRequestQueueTask.getTask(map);
            cacheMap.put(flagTaskId, task);
        }

        FYLog.d("flag:" + flag + ">>cacheList:" + cacheList);
        FYLog.d("flag:" + flag + ">>cacheMap:" + cacheMap);
    }

    private void removeTaskFromCache(String flagTaskId) {
        cacheList.remove(flagTaskId);
        cacheMap.remove(flagTaskId);
    }

    private void removeTaskFromStorage(String flagTaskId) {
        storageUtils.removeListItem(appendFlag(REQUEST_QUEUE_LIST), flagTaskId);
        storageUtils.removeValue(flagTaskId);
    }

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


    private void request(final FYRequestQueueTask task) {
        volley.request(task.getUrl(), task.getParams(), new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String msg, Map map) {
                // Success removes the task by rebuilding its flagged key from its id. Failure
                // keeps it at the head, so the same task is retried after the longer delay.
                if (success) {
                    removeTaskWithFlagTaskId(appendFlag(task.getTaskId()));
                    resetDelay();
                } else {
                    upDelay();
                }

                if (requestQueueListener != null) {
                    task.setFailureTimes(failureTimes);
                    requestQueueListener.response(success, msg, map, task);
                }

                // The next run is scheduled after every response, whatever the outcome, which
                // keeps the loop going until findFirst returns null.
                startRequest();
            }
        });
    }


    private void resetDelay() {
        failureTimes = 0;
        delay = 10 * 1000;
    }

    private void startRequest() {
        // Even the first run after tick waits the current delay, which is at least 10 seconds.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FYRequestQueueTask task = findFirst();

                if (task == null) {
                    isExecuting = false;
                } else {
                    request(task);
                }
            }
        }, delay);
    }

    /**
     * Worked steps: failures 1 to 10 keep 10 s, the 11th sets 20 s, the 21st sets 30 s, and the
     * 31st onward sets 40 s. Only resetDelay lowers the delay again.
     */
    private void upDelay() {
        failureTimes++;

        if (failureTimes > 10) delay = 20 * 1000;
        if (failureTimes > 20) delay = 30 * 1000;
        if (failureTimes > 30) delay = 40 * 1000;
    }

    private void updateTaskFromCache(String flagTaskId, Map params) {
        // The new params are merged with putAll into the map returned by getParams, so equal keys
        // are overwritten. A missing task or a null params map leaves the cache unchanged.
        FYRequestQueueTask task = cacheMap.get(flagTaskId);
        if (task == null) return;

        Map originalParams = task.getParams();
        if (originalParams == null) return;

        originalParams.putAll(params);
        task.setParams(originalParams);

        cacheMap.put(flagTaskId, task);
    }

    /**
     * Storage is updated separately by load, merge and save. A task present in only one of cache
     * or storage is still updated there.
     */
    private void updateTaskFromStorage(String flagTaskId, Map params) {
        Map map = null;
        if (FYStringUtils.isEmpty(password)) {
            map = storageUtils.getMap(flagTaskId);
        } else {
            map = storageUtils.getDecryptMap(flagTaskId, password);
        }

        if (map == null) return;

        FYRequestQueueTask task = FYRequestQueueTask.getTask(map);
        if (task == null) return;

        Map originalParams = task.getParams();
        if (originalParams == null) return;

        originalParams.putAll(params);
        task.setParams(originalParams);

        map = task.getMap();

        if (FYStringUtils.isEmpty(password)) {
            storageUtils.setMap(flagTaskId, map);
        } else {
            storageUtils.setEncryptMap(flagTaskId, map, password);
        }
    }


    /*------------------------------------------external api------------------------------------------*/

    public void addTask(FYRequestQueueTask task) {
        // A null task, or one with an empty id or URL, is logged and not queued.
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

        // Adding does not start sending; call tick to run the loop.
        synchronized (this) {
            addTaskToCache(appendFlag(task.getTaskId()), task);
            addTaskToStorage(appendFlag(task.getTaskId()), task);
        }
    }

    public List<FYRequestQueueTask> getAllTask() {
        synchronized (this) {
            // Returns null rather than an empty list when nothing is queued. An element is null
            // for a key that has no loaded task.
            if (cacheList.isEmpty()) return null;

            List<FYRequestQueueTask> list = new ArrayList<FYRequestQueueTask>();
            for (String key : cacheList) {
                list.add(cacheMap.get(key));
            }

            return list;
        }
    }

    public FYRequestQueueTask getTask(String taskId) {
        if (FYStringUtils.isEmpty(taskId)) return null;

        synchronized (this) {
            if (cacheList.isEmpty()) return null;

            String flagTaskId = appendFlag(taskId);
            return cacheMap.get(flagTaskId);
        }
    }

    public void removeTask(String taskId) {
        if (FYStringUtils.isEmpty(taskId)) {
            FYLog.i("taskId empty");
            return;
        }

        removeTaskWithFlagTaskId(appendFlag(taskId));
        // Removing any task also resets the delay to 10 s and the failure count to zero.
        resetDelay();
    }


    public void tick() {
        if (isExecuting) return;
        isExecuting = true;

        startRequest();
    }


    /*
     * params will be add into task params map
     * */
    public void updateTask(String taskId, Map params) {
        // An empty id or empty params are logged and ignored, and an unknown id changes nothing.
        if (FYStringUtils.isEmpty(taskId)) {
            FYLog.i("taskId empty");
            return;
        }
        if (params == null || params.isEmpty()) {
            FYLog.i("params empty");
            return;
        }

        synchronized (this) {
            updateTaskFromCache(appendFlag(taskId), params);
            updateTaskFromStorage(appendFlag(taskId), params);
        }
    }
}
