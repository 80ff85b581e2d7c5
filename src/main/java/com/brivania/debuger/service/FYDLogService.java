/*
 * Keeps this run's debugger logs in memory in two views: one list of every entry, and a map from
 * "module-method" keys to per-method lists, both with the newest entry at index 0. The log methods
 * are synchronized on the single instance, and the getters hand out the live collections, so
 * callers see later additions. The loadBridging methods read a module's language or version from
 * FYDCacheService and return "" when nothing is cached.
 */
package com.brivania.debuger.service;

import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The debugger's log store for this run: every log newest first, and each "module-method" key's
 * logs newest first. It also feeds module registrations to FYDRegisteMoudleManager.
 */
public class FYDLogService {
    private static FYDLogService instance;

    /**
     * Holds the same entry objects as the matching per-key lists in arrayListHashMap.
     */
    private final ArrayList<FYDebuggerLogInfo> arrayAllList = new ArrayList<FYDebuggerLogInfo>();
    /**
     * Keyed by module, a dash and the method; each value is an ArrayList of FYDebuggerLogInfo that
     * is created on the key's first log.
     */
    private final HashMap<String, ArrayList> arrayListHashMap = new HashMap<String, ArrayList>();

    private FYDLogService() {
    }

    public static synchronized FYDLogService getInstance() {
        if (instance == null) {
            instance = new FYDLogService();
        }
        return instance;
    }

    /**
     * Each entry is inserted at index 0 of both collections, so reading from the start gives
     * newest first; a null entry is ignored.
     */
    public synchronized void addLog(FYDebuggerLogInfo info) {
        if (info == null) {
            return;
        }
        arrayAllList.add(0, info);
        // Entries with the same module and method share one list; for example, module "pay" and
        // method "doPay" go under "pay-doPay".
        String key = info.getModule() + "-" + info.getMethod();
        ArrayList list = arrayListHashMap.get(key);
        if (list == null) {
            list = new ArrayList<FYDebuggerLogInfo>();
            arrayListHashMap.put(key, list);
        }
        list.add(0, info);
    }

    /**
     * Returns the live list, not a copy, so the lock covers only the return and not the caller's
     * later reads.
     */
    public synchronized ArrayList getArrayAllList() {
        return arrayAllList;
    }

    public synchronized HashMap<String, ArrayList> getArrayListHashMap() {
        return arrayListHashMap;
    }

    /**
     * Empties the console's list; each method's own logs stay.
     */
    public synchronized void clearArrayAllList() {
        arrayAllList.clear();
    }

    /**
     * A module registered again replaces its info but is listed once.
     */
    public void registerModule(FYDRegistModuleInfo info) {
        if (info == null || FYStringUtils.isEmpty(info.getModule())) {
            return;
        }
        FYDRegisteMoudleManager manager = FYDRegisteMoudleManager.getInstance();
        // The name list decides the branch: a new name is appended with its info, while for a
        // known name the info list is searched by module and every match is overwritten in place.
        if (!manager.getModuleList().contains(info.getModule())) {
            manager.getModuleList().add(info.getModule());
            manager.setModuleInfoArrayListInfo(info);
        } else {
            ArrayList<FYDRegistModuleInfo> infos = manager.getModuleInfoArrayList();
            for (int i = 0; i < infos.size(); i++) {
                if (info.getModule().equals(infos.get(i).getModule())) {
                    infos.set(i, info);
                }
            }
        }
        // The keyed info map is updated in both branches, so lookups by module, such as the
        // combine fragment's, see the latest registration.
        manager.setRegistModuleInfo(info.getModule(), info);
    }

    public String loadBridgingLanguage(String module) {
        // The plain loaders read FYDCacheService.loadModuleInfo and the storage loaders read
        // loadStorgeModuleInfo; a missing entry yields "" rather than null.
        FYDRegistVersionInfo info = FYDCacheService.getInstance().loadModuleInfo(module);
        return info == null ? "" : info.getLanguage();
    }

    public String loadBridgingMoudleVersion(String module) {
        FYDRegistVersionInfo info = FYDCacheService.getInstance().loadModuleInfo(module);
        return info == null ? "" : info.getVerSion();
    }

    public String loadBridgingStorageLanguage(String module) {
        FYDRegistVersionInfo info = FYDCacheService.getInstance().loadStorgeModuleInfo(module);
        return info == null ? "" : info.getLanguage();
    }

    public String loadBridgingStorageVersion(String module) {
        FYDRegistVersionInfo info = FYDCacheService.getInstance().loadStorgeModuleInfo(module);
        return info == null ? "" : info.getVerSion();
    }
}
