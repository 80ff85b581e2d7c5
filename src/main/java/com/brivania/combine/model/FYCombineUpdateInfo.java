/*
 * Maps the server's force-update response through Gson, which binds each field by its exact name,
 * so the underscored names must match the JSON keys. There are no setters, so the fields are
 * filled only by parsing.
 */
package com.brivania.combine.model;

/**
 * 强更配置，字段名即服务器返回的键名（Gson 解析）。
 */
public class FYCombineUpdateInfo {
    // 是否需要更新
    private boolean need_upgrade;
    // 更新方式：1 内置下载，2 浏览器，其他 应用商店
    private int force_update_mode;
    // 是否强制更新
    private boolean is_force_update;
    // 目标版本
    private String target_version;
    // 下载地址
    private String source_url;
    // 备用地址
    private String source_url2;
    // 应用商店包名
    private String shop_package_name;
    // 更新说明
    private String info;
    // 是否校验文件
    private boolean enable_file_valid;
    // 文件CRC32
    private String file_valid_uniq;


    public boolean isNeed_upgrade() {
        return need_upgrade;
    }

    /**
     * An absent key leaves 0, which the mode list above treats as the app store route.
     */
    public int getForce_update_mode() {
        return force_update_mode;
    }

    public boolean isIs_force_update() {
        return is_force_update;
    }

    public String getTarget_version() {
        return target_version;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getSource_url2() {
        return source_url2;
    }

    public String getShop_package_name() {
        return shop_package_name;
    }

    public String getInfo() {
        return info;
    }

    public boolean getEnable_file_valid() {
        return enable_file_valid;
    }

    /**
     * A missing key yields null here, as it does for every String getter in this class.
     */
    public String getFile_valid_uniq() {
        return file_valid_uniq;
    }
}
