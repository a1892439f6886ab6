/*
 * Mutable holder for one game character's data, filled through its setters by the game and passed
 * to updateGameRoleData. That method copies the level, ID, name, server, balance, VIP level and
 * party into the player info it uploads. Every value except the create flag is kept as a String,
 * so numbers arrive as text.
 */
package com.talrator.sdk.bean;

public class RoleInfo
{
  private String partyName;
  /**
   * MogeSDK reads this as a decimal number: null or empty becomes 0.0, "12.5" becomes 12.5, and
   * text that is not a number makes Float.parseFloat throw.
   */
  private String roleBalance;
  /**
   * Reached through isCreateRole and setCreateRole rather than accessors named after this field.
   */
  private boolean roleCreate;
  private String roleCreateTime;
  private String roleID;
  private String roleLevel;
  private String roleName;
  private String serverID;
  private String serverName;
  private String vipLevel;

  public String getPartyName()
  {
    return this.partyName;
  }

  public String getRoleBalance()
  {
    return this.roleBalance;
  }

  public String getRoleCreateTime()
  {
    return this.roleCreateTime;
  }

  public String getRoleID()
  {
    return this.roleID;
  }

  public String getRoleLevel()
  {
    return this.roleLevel;
  }

  public String getRoleName()
  {
    return this.roleName;
  }

  public String getServerID()
  {
    return this.serverID;
  }

  public String getServerName()
  {
    return this.serverName;
  }

  public String getVipLevel()
  {
    return this.vipLevel;
  }

  public boolean isCreateRole()
  {
    return this.roleCreate;
  }

  public void setCreateRole(boolean roleCreate)
  {
    this.roleCreate = roleCreate;
  }

  public void setPartyName(String partyName)
  {
    this.partyName = partyName;
  }

  public void setRoleBalance(String roleBalance)
  {
    this.roleBalance = roleBalance;
  }

  public void setRoleCreateTime(String roleCreateTime)
  {
    this.roleCreateTime = roleCreateTime;
  }

  public void setRoleID(String roleID)
  {
    this.roleID = roleID;
  }

  public void setRoleLevel(String roleLevel)
  {
    this.roleLevel = roleLevel;
  }

  public void setRoleName(String roleName)
  {
    this.roleName = roleName;
  }

  public void setServerID(String serverID)
  {
    this.serverID = serverID;
  }

  public void setServerName(String serverName)
  {
    this.serverName = serverName;
  }

  public void setVipLevel(String vipLevel)
  {
    this.vipLevel = vipLevel;
  }
}
