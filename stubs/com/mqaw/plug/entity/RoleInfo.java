/*
 * Stand-in for the ad/attribution SDK's role entity (com.mqaw.plug).
 */
package com.mqaw.plug.entity;

public class RoleInfo {
    private String gameRoleID;
    private String gameRoleName;
    private String serverID;
    private String serverName;
    private String gameRoleLevel;
    private String vipLevel;

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        return "RoleInfo{gameRoleID='" + gameRoleID + "', gameRoleName='" + gameRoleName + "', serverID='" + serverID
                + "', serverName='" + serverName + "', gameRoleLevel='" + gameRoleLevel + "', vipLevel='" + vipLevel + "'}";
    }
}
