package com.talrator.sdk.bean;

/**
 * Holds role data, every value as a string with no validation. MogeSDK parses roleBalance as a
 * float and treats null or empty as zero. It passes the other fields through as text.
 */
public class RoleInfo
{
  private String partyName;
  private String roleBalance;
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

  /**
   * The flag is exposed as isCreateRole/setCreateRole, not under the field name roleCreate.
   */
  public boolean isCreateRole()
  {
    return this.roleCreate;
  }

  public void setCreateRole(boolean paramBoolean)
  {
    this.roleCreate = paramBoolean;
  }

  public void setPartyName(String paramString)
  {
    this.partyName = paramString;
  }

  public void setRoleBalance(String paramString)
  {
    this.roleBalance = paramString;
  }

  public void setRoleCreateTime(String paramString)
  {
    this.roleCreateTime = paramString;
  }

  public void setRoleID(String paramString)
  {
    this.roleID = paramString;
  }

  public void setRoleLevel(String paramString)
  {
    this.roleLevel = paramString;
  }

  public void setRoleName(String paramString)
  {
    this.roleName = paramString;
  }

  public void setServerID(String paramString)
  {
    this.serverID = paramString;
  }

  public void setServerName(String paramString)
  {
    this.serverName = paramString;
  }

  public void setVipLevel(String paramString)
  {
    this.vipLevel = paramString;
  }
}
