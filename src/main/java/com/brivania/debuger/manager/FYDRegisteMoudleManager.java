/*
 * Lazily created singleton that holds module registration state: a registry from module key to
 * version, a map of per-module info objects, and several lists that callers set or append to.
 * setModleMap keeps the map it is given and also merges its entries into the internal registry,
 * and that registry is what isRegisteMoudle and version consult. A module therefore counts as
 * registered only after some map containing its key has been passed to setModleMap. The other
 * getters and setters hold their values for other callers to read back.
 */
package com.brivania.debuger.manager;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.model.FYDRegistModuleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYDRegisteMoudleManager {
    private static FYDRegisteMoudleManager instance = null;
    /**
     * Registry read by isRegisteMoudle and version; it only grows through setModleMap, because
     * clear replaces a different map and nothing removes keys.
     */
    private Map mRegistMap = new HashMap();
    private Map mRegistModuleInfoMap = new HashMap();
    private ArrayList<FYDRegistModuleInfo> moduleInfoArrayList = new ArrayList<>();
    private Map modleMap;
    private FYDRegistModuleInfo registModuleInfo;
    private ArrayList<String> moduleList = new ArrayList<>();
    private ArrayList<String> moduleExternal;
    private  Map mRegistModleMap = new HashMap();

    private FYDRegisteMoudleManager() {
    }

    public static FYDRegisteMoudleManager getInstance() {
        if (null == instance) {
            instance = new FYDRegisteMoudleManager();
        }
        return instance;
    }

    /**
     * Resets only the per-module info map; the registry behind isRegisteMoudle and version, and
     * every list, keep their contents.
     */
    public void clear() {
        mRegistModuleInfoMap = new HashMap();
    }

    public Map getModleMap() {
        return modleMap;
    }

    public ArrayList<String> getModuleExternal() {
        return moduleExternal;
    }

    public ArrayList<FYDRegistModuleInfo> getModuleInfoArrayList() {
        return moduleInfoArrayList;
    }

    public ArrayList<String> getModuleList() {
        return moduleList;
    }

    public Map getRegistModuleInfo() {
        return mRegistModuleInfoMap;
    }

    public Map getmRegistModleMap() {
        return mRegistModleMap;
    }

    public boolean isRegisteMoudle(String module) {
        if (this.mRegistMap != null) {
            // The key goes through FYStringUtils.clearNull, as it does in version, so both lookups
            // use the same form of the module name.
            return this.mRegistMap.containsKey(FYStringUtils.clearNull(module));
        }
        return false;
    }

    public void setModleMap(Map modleMap) {
        this.modleMap = modleMap;
        // putAll merges rather than replaces, so a later map overwrites the version of a key seen
        // earlier and keys from older maps stay registered; a null argument makes HashMap.putAll
        // throw NullPointerException.
        this.mRegistMap.putAll(this.modleMap);
        JSONObject json = new JSONObject(modleMap);
        FYJSONUtils.jsonObjectToJSON(json);
    }

    public void setModuleExternal(ArrayList<String> moduleExternal) {
        this.moduleExternal = moduleExternal;
    }

    public void setModuleInfoArrayList(ArrayList<FYDRegistModuleInfo> moduleInfoArrayList) {
        this.moduleInfoArrayList = moduleInfoArrayList;
    }

    public void setModuleInfoArrayListInfo(FYDRegistModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return;
        }
        this.moduleInfoArrayList.add(moduleInfo);
    }

    public void setModuleList(ArrayList<String> moduleList) {
        this.moduleList = moduleList;
    }

    public void setRegistModuleInfo(String module, FYDRegistModuleInfo registModuleInfo) {
        this.mRegistModuleInfoMap.put(module, registModuleInfo);
    }

    public void setmRegistModleMap(Map mRegistModleMap) {
        this.mRegistModleMap = mRegistModleMap;
    }

    public String version(String module) {
        if (this.mRegistMap != null) {
            // String.valueOf turns a missing entry into the text "null", not an empty string; for
            // example, after setModleMap({"pay": "1.2"}), version("pay") gives "1.2" and
            // version("map") gives "null".
            return String.valueOf(this.mRegistMap.get(FYStringUtils.clearNull(module)));
        }
        return "";
    }
}
