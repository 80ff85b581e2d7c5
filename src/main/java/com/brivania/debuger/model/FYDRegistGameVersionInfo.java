package com.brivania.debuger.model;

import com.brivania.core.utils.FYStringUtils;

/**
 * 游戏versionCode, registered once per run for the self-check report and the device info.
 */
public class FYDRegistGameVersionInfo {
    private String gameVersion;

    public String getGameVersion() {
        return FYStringUtils.clearNull(gameVersion);
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
}
