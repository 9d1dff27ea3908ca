/*
 * Plain holder of the saved user's fields; all are public strings with no defaults, so any field
 * never assigned stays null.
 */
package com.fenvitix.customer;

/**
 * The user as CustomerAIHelp last saved them.
 */
public class CustomerUserProfile {
    public String sign;
    public String openId;
    public String data;
    public String langType;
    public String nickName;
    public String gameLevel;
    public String pictureUrl;
    public String areaId;
    public String zoneId;
    public String serverId;
    public String region;
    public String roleId;
    public String customParam1;
    public String customParam2;
    public String customParam3;
    public String customParam4;
    public String customParam5;
}
