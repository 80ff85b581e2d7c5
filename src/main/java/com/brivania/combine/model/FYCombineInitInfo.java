/*
 * Carries the game version passed to initialization; the getter passes the stored value through
 * FYStringUtils.clearNull before returning it.
 */
package com.brivania.combine.model;

import com.brivania.core.utils.FYStringUtils;

/**
 * 初始化信息
 */
public class FYCombineInitInfo {
    // 游戏版本号
    private String gameVersion;

    public String getGameVersion() {
        return FYStringUtils.clearNull(gameVersion);
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
}
