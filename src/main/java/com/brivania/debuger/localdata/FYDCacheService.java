/*
 * Process-wide store for module version registrations and health settings, backed by
 * FYStorageUtils. updateModuleInfo gathers each module's params in memory under
 * FY_MODULE_CACHEKEY, and updateCacheModuleInfo persists them. loadModuleInfo reads the in-memory
 * copy and loadStorgeModuleInfo reads the persisted one; both parse "version" and "language" the
 * same way. isNeedReport compares current module language and version with the persisted values.
 * The health duration and open flag are stored under separate keys, and isOpenHealth gates the
 * flag by the debug state.
 */
package com.brivania.debuger.localdata;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.debuger.manager.FYDRegisteMoudleManager;
import com.brivania.debuger.model.FYDHealthCacheModel;
import com.brivania.debuger.model.FYDRegistGameVersionInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;
import com.brivania.debuger.service.FYDLogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYDCacheService {
    //模块缓存的key
    public static final String FY_MODULE_CACHEKEY = "FY_MODULE_CACHEKEY";
    public static final String FY_NATIVE_MODULE_CACHEKEY = "FY_NATIVE_MODULE_CACHEKEY";
    public static final String FY_DHEALTH_TIME_CACHEKEY = "FY_DHEALTH_TIME_CACHEKEY";
    /**
     * The open flag uses its own key next to the duration key, so each can be written without
     * touching the other.
     */
    public static final String FY_DHEALTH_TIME_OPEN_CACHEKEY = "FY_DHEALTH_OPEN_TIME_CACHEKEY";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FYDCacheService instance = null;

    private FYStorageUtils mStorageUtils =  new FYStorageUtils();

    /**
     * Maps module name to its params. modulesMap wraps it under FY_MODULE_CACHEKEY, giving it the
     * same shape as mStorageModulesMap so both load methods can parse either one.
     */
    private Map modulesRegisterMap = new HashMap();
    private Map modulesMap = new HashMap();
    private Map mStorageModulesMap = new HashMap();

    /**
     * Holds only the first non-empty game version registered.
     */
    private String gameVerSion;

    private FYDCacheService(){}

    public static FYDCacheService getInstance(){
        if (instance == null){
            instance = new FYDCacheService();
        }
        return instance;
    }

    public void closeHealthModuleInfo(){
        // Example: if no duration is stored, "3600" is written back. In every case the open flag
        // becomes false.
        String time = mStorageUtils.getString(FY_DHEALTH_TIME_CACHEKEY);
        FYLog.d("关闭读取持久话时间：" + time);
        if (FYStringUtils.isEmpty(time)){
            FYLog.d("如果读取读取持久话时间为空：" + time);
           time = "3600";
        }
        mStorageUtils.setString(FY_DHEALTH_TIME_CACHEKEY,time);
        mStorageUtils.setBool(FY_DHEALTH_TIME_OPEN_CACHEKEY,false);
    }
    /**
     * 获取存储的持久化的信息
     */
    public FYDHealthCacheModel getHealthModuleInfo(){
        FYDHealthCacheModel mInfo = new FYDHealthCacheModel();
        String time = mStorageUtils.getString(FY_DHEALTH_TIME_CACHEKEY);
        FYLog.d("读取持久话时间：" + time);
        // An empty or missing duration is normalised to "", so callers never get null from
        // getDuration via this path.
        if (FYStringUtils.isEmpty(time)){
            mInfo.setDuration("");
        }else {
            mInfo.setDuration(time);
        }
        mInfo.setOpen(mStorageUtils.getBool(FY_DHEALTH_TIME_OPEN_CACHEKEY));
        return mInfo;
    }

    public boolean isNeedReport(){
        // With nothing persisted the answer is true, and with no registered modules it is false.
        // Otherwise the first module whose current language or version differs from the stored
        // pair returns true. For example, stored version 1.0 against current 1.1 gives true. The
        // equals calls need the current language and version to be non-null.
        Map storageModuleInfoMap = loadModuleInfoFromCache();
        if (storageModuleInfoMap == null || storageModuleInfoMap.size() == 0){
            return true;
        }
        ArrayList<String> modulelist = FYDRegisteMoudleManager.getInstance().getModuleList();
        if (modulelist == null || modulelist.size() == 0){
            return false;
        }
        for (int i = 0; i < modulelist.size(); i++) {
            String language = FYDLogService.getInstance().loadBridgingLanguage(modulelist.get(i));
            String version = FYDLogService.getInstance().loadBridgingMoudleVersion(modulelist.get(i));
            String storedLanguage = FYDLogService.getInstance().loadBridgingStorageLanguage(modulelist.get(i));
            String storedVersion = FYDLogService.getInstance().loadBridgingStorageVersion(modulelist.get(i));
            if (!language.equals(storedLanguage) || !version.equals(storedVersion)){
                return true;
            }
        }
        return false;
    }

    public boolean isOpenHealth(){
        FYDHealthCacheModel mInfo = FYDCacheService.getInstance().getHealthModuleInfo();
        // In game debug mode the stored open flag decides. Otherwise the stored DEBUG_KEY must
        // equal "1", or the result is false whatever the flag says.
        if ("1".equals(FYCoreConfigManager.getInstance().FY_GAME_DEBUG)) {//游戏断点
            return mInfo.isOpen();
        }else {//游戏未断点
            //判断是否断点
            String debugOpen = mStorageUtils.getString(FYCoreConfigManager.DEBUG_KEY);
            if ("1".equals(debugOpen)){
                return mInfo.isOpen();
            }else {
                return false;
            }
        }
    }

    /**
     * 加载所有关于模块的信息
     */
    public Map loadAllModulesInfo() {
        // Returns the live field, so changes by the caller affect what later loads and
        // updateCacheModuleInfo see.
        return modulesMap;
    }

    /**
     * 加载游戏版本
     */
    public String loadGameVersion() {
        return FYStringUtils.clearNull(gameVerSion);
    }

    /**
     * 加载模块信息
     *
     * @param moduleName :模块名
     */
    public FYDRegistVersionInfo loadModuleInfo(String moduleName) {
        Map modulesInfoMap=loadAllModulesInfo();
        if (modulesInfoMap == null) return null;
        // The JSONObject map constructor wraps nested Map values as JSONObjects. This lets
        // optJSONObject walk from FY_MODULE_CACHEKEY to the module name. A missing key or
        // non-object value yields null, and missing fields in optString yield "".
        JSONObject modulesInfo = new JSONObject(modulesInfoMap);
        JSONObject dataInfo = modulesInfo.optJSONObject(FY_MODULE_CACHEKEY);

        if (dataInfo == null) {
            FYLog.d("dataInfo: " + "null");
            return null;
        }
        JSONObject singModuleInfo = dataInfo.optJSONObject(moduleName);

        if (singModuleInfo == null) {
            return null;
        }

        FYDRegistVersionInfo version = new FYDRegistVersionInfo();

        String verSion = singModuleInfo.optString("version");
        String language=singModuleInfo.optString("language");
        version.setLanguage(language);
        version.setVerSion(verSion);
        version.setModule(moduleName);

        return version;

    }
    //从本地缓存读取所有模块信息
    public Map loadModuleInfoFromCache() {
        // The stored map is re-read on each call and put into mStorageModulesMap only when
        // present. When the read returns null, an entry from an earlier read stays in place.
        Object obj = mStorageUtils.getMap(FY_MODULE_CACHEKEY);

        if(obj != null) {

            mStorageModulesMap.put(FY_MODULE_CACHEKEY, obj);

        }

        return mStorageModulesMap;
    }

    /**
     * 从本地读取模块信息
     */
    public FYDRegistVersionInfo loadStorgeModuleInfo(String moduleName) {

        Map modulesInfoMap=loadModuleInfoFromCache();

        if (modulesInfoMap == null) return null;

        JSONObject modulesInfo = new JSONObject(modulesInfoMap);
        JSONObject dataInfo = modulesInfo.optJSONObject(FY_MODULE_CACHEKEY);

        if (dataInfo == null) return null;

        JSONObject singModuleInfo = dataInfo.optJSONObject(moduleName);

        if (singModuleInfo == null) return null;

        FYDRegistVersionInfo version = new FYDRegistVersionInfo();

        String verSion = singModuleInfo.optString("version");
        String language=singModuleInfo.optString("language");
        version.setLanguage(language);
        version.setVerSion(verSion);
        version.setModule(moduleName);

        return version;

    }
    //注册游戏版本
    public void registGameVersion(FYDRegistGameVersionInfo versionInfo) {

        if (versionInfo == null) return;
        // Later registrations are ignored once a non-empty version has been kept.
        if (FYStringUtils.isEmpty(gameVerSion)) gameVerSion=versionInfo.getGameVersion();
    }

    /**
     * 更新本地模块信息
     */
    public void updateCacheModuleInfo() {
        if (modulesMap != null) {
            // Persists only the inner module-to-params map. loadModuleInfoFromCache re-wraps it
            // under the same key when reading it back.
            Object obj = modulesMap.get(FY_MODULE_CACHEKEY);
            mStorageUtils.setMap(FY_MODULE_CACHEKEY,(Map) obj);
        }
    }

    public void updateHealthModuleInfo(FYDHealthCacheModel healthCacheModel){
        // healthCacheModel must be non-null. Its duration is stored as given, without the "3600"
        // default that closeHealthModuleInfo applies.
        FYLog.d("存储持久话时间：" + healthCacheModel.getDuration());
        mStorageUtils.setString(FY_DHEALTH_TIME_CACHEKEY,healthCacheModel.getDuration());
        mStorageUtils.setBool(FY_DHEALTH_TIME_OPEN_CACHEKEY,healthCacheModel.isOpen());
    }

    public void updateModuleInfo(FYDRegistVersionInfo moduleInfo) {
        String moduleName = moduleInfo.getModule();
        // An empty module name is ignored. Registering the same name again overwrites its params,
        // and modulesMap keeps pointing at the same register map.
        if (FYStringUtils.isEmpty(moduleName)) return;
        modulesRegisterMap.put(moduleName, moduleInfo.getParams());
        modulesMap.put(FY_MODULE_CACHEKEY, modulesRegisterMap);
    }

}
