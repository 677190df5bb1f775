/*
 * Holds the configuration and identity of one home gateway: hardware, software, coordinator and
 * system versions, server addresses and ports, local network settings, home name, time zone, radio
 * channel and ZigBee ids, security key and password. Owner, delete flag and update time go to
 * BaseBo through the full constructor. Upload user, activation state and master/slave flag are not
 * constructor arguments, so they stay null or 0 until their setters run. The class does no
 * validation or conversion, so any range given in the field comments is up to the callers to keep.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class Gateway extends BaseBo implements Serializable {
    /**
     * Pins the serialized form so stored or transferred Gateway objects keep deserializing after a
     * rebuild, provided the fields stay compatible.
     */
    private static final long serialVersionUID = 6279864708365766742L;

    private String gatewayId;
    private String hardwareVersion;
    private String softwareVersion;
    /**
     * Port paired with static_ServerIP, while domain_ServerPort pairs with domainName; both server
     * settings are stored side by side and neither is chosen here.
     */
    private int static_ServerPort;
    private String static_ServerIP;
    private int domain_ServerPort;
    private int version_ID;
    private String domainName;
    /**
     * Local address, gateway and net mask are stored as strings with no format check.
     */
    private String localStaticIP;
    private String localGateway;
    private String localNetMask;
    /**
     * 1 dhcp, 2 static
     */
    private int DHCP_mode;

    /**
     * 网关型号M1或M2
     */
    private String model;

    /**
     * 家庭名称
     */
    private String homeName;

    /**
     * 当前时区
     */
    private String timeZone;

    /**
     * 0代表非夏令时 1代表夏令时
     */
    private int DST;

    /**
     * 网关信道
     */
    private int channel;

    /**
     * 32位数字（短ZIGBEE地址）
     */
    private int pan_ID;

    /**
     * 64位数字（长ZIGBEE地址）
     */
    private Long external_Pan_ID;
    /**
     * security key 由CRC计算得到
     */
    private String securityKey;
    /**
     * 密码
     */
    private String password;

    /**
     * 添加设备的用户
     */
    private String uploadUser;

    /**
     * 硬件激活标识
     */
    private int activatedState;

    /**
     * 表示网关是否是组网状态。1-表示是主控设备(默认情况)。2-表示从属设备
     */
    private int masterSlaveFlag;

    /**
     * Coordinator and system versions are tracked separately from hardwareVersion and
     * softwareVersion and are also set through the full constructor.
     */
    private String coordinatorVersion;
    private String systemVersion;

    /**
     * Leaves this class's fields at Java defaults, null for objects including the boxed
     * external_Pan_ID and 0 for ints, for code that fills a gateway through setters.
     */
    public Gateway() {
    }

    /**
     * @param DST               0代表非夏令时 1代表夏令时
     * @param channel           网关信道 Bit11 - Bit26 , 即:11 - 26
     * @param pan_ID            32位数字（短ZIGBEE地址）
     * @param external_Pan_ID   64位数字（长ZIGBEE地址）
     * @param securityKey       由CRC计算得到
     */
    public Gateway(String uid, String userName, String password,
                   String gatewayId, String hardwareVersion,
                   String softwareVersion, String coordinatorVersion, String systemVersion,
                   int static_ServerPort, String static_ServerIP, int domain_ServerPort, String domainName,
                   String localStaticIP, String localGateway, String localNetMask, int DHCP_mode, String model,
                   String homeName, String timeZone, int DST, int version_ID, int channel, int pan_ID, Long external_Pan_ID,
                   String securityKey, int delFlag, Long updateTime) {
        // Parameter order differs from field order (password comes third, version_ID after DST),
        // and many parameters share a type: static_ServerPort, domain_ServerPort, DHCP_mode, DST,
        // version_ID, channel and pan_ID are all int, so swapped arguments compile and are stored
        // silently. external_Pan_ID and updateTime are boxed Long and may be null; updateTime goes
        // to BaseBo with uid, userName and delFlag.
        super(uid, userName, delFlag, updateTime);
        this.gatewayId = gatewayId;
        this.password = password;
        this.hardwareVersion = hardwareVersion;
        this.softwareVersion = softwareVersion;
        this.coordinatorVersion = coordinatorVersion;
        this.systemVersion = systemVersion;
        this.static_ServerPort = static_ServerPort;
        this.static_ServerIP = static_ServerIP;
        this.version_ID = version_ID;
        this.domain_ServerPort = domain_ServerPort;
        this.domainName = domainName;
        this.localStaticIP = localStaticIP;
        this.localGateway = localGateway;
        this.localNetMask = localNetMask;
        this.DHCP_mode = DHCP_mode;
        this.model = model;
        this.homeName = homeName;
        this.timeZone = timeZone;
        this.DST = DST;
        this.channel = channel;
        this.pan_ID = pan_ID;
        // Boxed Long, so a null argument is kept as null; getExternal_Pan_ID returns it as is, and
        // unboxing that null to long would throw NullPointerException.
        this.external_Pan_ID = external_Pan_ID;
        this.securityKey = securityKey;
    }

    /**
     * Neither constructor assigns uploadUser, so it stays null until setUploadUser runs.
     */
    public String getUploadUser() {
        return uploadUser;
    }

    public void setUploadUser(String uploadUser) {
        this.uploadUser = uploadUser;
    }

    /**
     * Not a constructor argument, so a gateway built with either constructor reports 0 until
     * setActivatedState runs.
     */
    public int getActivatedState() {
        return activatedState;
    }

    public void setActivatedState(int activatedState) {
        this.activatedState = activatedState;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public int getStatic_ServerPort() {
        return static_ServerPort;
    }

    public void setStatic_ServerPort(int static_ServerPort) {
        this.static_ServerPort = static_ServerPort;
    }

    public String getStatic_ServerIP() {
        return static_ServerIP;
    }

    public void setStatic_ServerIP(String static_ServerIP) {
        this.static_ServerIP = static_ServerIP;
    }

    public int getDomain_ServerPort() {
        return domain_ServerPort;
    }

    public void setDomain_ServerPort(int domain_ServerPort) {
        this.domain_ServerPort = domain_ServerPort;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getLocalStaticIP() {
        return localStaticIP;
    }

    public void setLocalStaticIP(String localStaticIP) {
        this.localStaticIP = localStaticIP;
    }

    public String getLocalGateway() {
        return localGateway;
    }

    public void setLocalGateway(String localGateway) {
        this.localGateway = localGateway;
    }

    public String getLocalNetMask() {
        return localNetMask;
    }

    public void setLocalNetMask(String localNetMask) {
        this.localNetMask = localNetMask;
    }

    public int getDHCP_mode() {
        return DHCP_mode;
    }

    public void setDHCP_mode(int DHCP_mode) {
        this.DHCP_mode = DHCP_mode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getDST() {
        return DST;
    }

    public void setDST(int DST) {
        this.DST = DST;
    }

    /**
     * Returns the plain int stored; nothing here keeps it inside the range the constructor's
     * comment gives.
     */
    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getPan_ID() {
        return pan_ID;
    }

    public void setPan_ID(int pan_ID) {
        this.pan_ID = pan_ID;
    }

    public Long getExternal_Pan_ID() {
        return external_Pan_ID;
    }

    public void setExternal_Pan_ID(Long external_Pan_ID) {
        this.external_Pan_ID = external_Pan_ID;
    }

    /**
     * The security key is kept as the given string; this class neither computes nor checks it.
     */
    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    /**
     * masterSlaveFlag is likewise outside the constructor, so a new gateway reads 0 here until
     * setMasterSlaveFlag stores 1, 2 or another value.
     */
    public int getMasterSlaveFlag() {
        return masterSlaveFlag;
    }

    public void setMasterSlaveFlag(int masterSlaveFlay) {
        this.masterSlaveFlag = masterSlaveFlay;
    }

    public int getVersion_ID() {
        return version_ID;
    }

    public void setVersion_ID(int version_ID) {
        this.version_ID = version_ID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCoordinatorVersion() {
        return coordinatorVersion;
    }

    public void setCoordinatorVersion(String coordinatorVersion) {
        this.coordinatorVersion = coordinatorVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    @Override
    public String toString() {
        // Lists all 26 instance fields of this class, password and securityKey included, then
        // appends BaseBo's toString; strings are quoted, numbers and external_Pan_ID are not, and
        // nulls print as null.
        return "Gateway{" +
                "gatewayId='" + gatewayId + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", static_ServerPort=" + static_ServerPort +
                ", static_ServerIP='" + static_ServerIP + '\'' +
                ", domain_ServerPort=" + domain_ServerPort +
                ", version_ID=" + version_ID +
                ", domainName='" + domainName + '\'' +
                ", localStaticIP='" + localStaticIP + '\'' +
                ", localGateway='" + localGateway + '\'' +
                ", localNetMask='" + localNetMask + '\'' +
                ", DHCP_mode=" + DHCP_mode +
                ", model='" + model + '\'' +
                ", homeName='" + homeName + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", DST=" + DST +
                ", channel=" + channel +
                ", pan_ID=" + pan_ID +
                ", external_Pan_ID=" + external_Pan_ID +
                ", securityKey='" + securityKey + '\'' +
                ", password='" + password + '\'' +
                ", uploadUser='" + uploadUser + '\'' +
                ", activatedState=" + activatedState +
                ", masterSlaveFlag=" + masterSlaveFlag +
                ", coordinatorVersion='" + coordinatorVersion + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                "} " + super.toString();
    }
}
