/*
 * Collects role, server and extra details for the user center; it offers setters only, so nothing
 * in this class reads the values back.
 */
package com.brivania.combine.model;

/**
 * 用户中心信息
 */
public class FYCombineUserCenterInfo {
    /**
     * Free-form extra text, stored without parsing.
     */
    private String extra;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
