/*
 * Holds a game role's id, integer level, name, server id and server name, read through getters
 * only.
 */
package com.obnetia.framework.bean;

/**
 * 游戏角色信息
 */
public class DcRoleParam {

    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
