/*
 * Persists the current login as one JSON string under a single storage key through FYStorageUtils.
 * saveUser overwrites it, getAllUser reads it back through clearNull, and clearLoginInfo empties
 * it. FYSPLocalModel treats a non-empty value as an existing auto-login user.
 */
package com.obdavex.sandbox.platform.datastorage;

import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FYSPUserDataStorage {
    public static final String FYSP_USER_DATA = "FY_SANDBOX_PLATFORM_USER_DATA";
    private FYStorageUtils mStorageUtils = new FYStorageUtils();
    private static FYSPUserDataStorage instance;

    private FYSPUserDataStorage() {
    }

    public static FYSPUserDataStorage getInstance() {
        if (instance == null) {
            instance = new FYSPUserDataStorage();
        }
        return instance;
    }

    public void clearLoginInfo(){
        // Writes an empty string instead of removing the key, which isExistAutoLoginUser then
        // reads as no saved user.
        mStorageUtils.setString(FYSP_USER_DATA, "");
    }


    public String getAllUser(){
        return   FYStringUtils.clearNull(mStorageUtils.getString(FYSP_USER_DATA));
    }

    //登陆成功保存
    public void saveUser(FYSPLoginUserInfo fySPLoginUserInfo){
        // Each field goes through clearNull before put. Only one user is kept, and each save
        // replaces the previous record.
        String mUserId = FYStringUtils.clearNull(fySPLoginUserInfo.getUserId());
        String mUsername =  FYStringUtils.clearNull(fySPLoginUserInfo.getUserName());
        String mUserType = FYStringUtils.clearNull(fySPLoginUserInfo.getUserType());
        String mToken = FYStringUtils.clearNull(fySPLoginUserInfo.getToken());

        JSONObject jo = new JSONObject();
        try {
            jo.put("user_id",  mUserId);
            jo.put("username", mUsername);
            jo.put("user_type", mUserType);
            jo.put("token", mToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

       String loginUser =   FYJSONUtils.jsonObjectToJSON(jo);
        mStorageUtils.setString(FYSP_USER_DATA, loginUser);
    }

}
