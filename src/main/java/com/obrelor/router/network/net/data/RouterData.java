/*
 * Holds one router or mesh device as a Serializable record that other code fills through chained
 * setters, most of which return this. Several readers derive their answer from mqttSupport. With
 * the value 1, the mark, quick-setup state and type string come from deviceName, quickSet and
 * productType; otherwise they come from mark, guideDone, mesh and deviceType. compareTo orders a
 * list with local devices first, then online ones, then the most recently bound.
 */
package com.obrelor.router.network.net.data;

import com.blankj.utilcode.util.StringUtils;
import com.obrelor.router.network.net.cloud.CmdWhereRouteAResult;

import java.io.Serializable;

public class RouterData implements Serializable,Comparable<RouterData>{

    public static final int DEV_TYPE_ROUTER = 0;
    public static final int DEV_TYPE_MESH = 1;
    public static final int DEV_TYPE_G0 = 2;
    public static final int DEV_TYPE_EASY_MESH = 3;

    /**
     * Defaults to DEV_TYPE_MESH, and of the four codes only DEV_TYPE_G0 changes a result here, in
     * getMqttDevType.
     */
    public int deviceType = DEV_TYPE_MESH;
    /**
     * Only 0 counts as done in isQuickSet, so the default -1 reads as not done.
     */
    public int guideDone = -1;
    public long bindTime;
    public boolean isShared = false;
    private String sn;
    private String firm;
    private String ssid = "";
    private String mark = "";
    public String mesh;
    private String softVersion = "";
    private boolean isOnline;
    private boolean isSelected;
    private boolean isLocal;
    private boolean localIsCloudBind; // 当Local为true时，可能是云添加后的设备
    /**
     * Only 1 means supported, and any other value, including the default 0, takes the non-MQTT
     * branches.
     */
    private int mqttSupport = 0;
    private int quickSet = 0;
    /**
     * The default -1 falls to the router case in getMqttDevType.
     */
    private int productType = -1;
    private String deviceName = "";
    private String location = "";
    private int bindFlag = -1;//绑定标识，请勿用于业务逻辑
    public CmdWhereRouteAResult addr;

    public RouterData() {
    }

    @Override
    public String toString() {
        // Leaves out mark, softVersion, isLocal, isSelected, deviceType and bindTime.
        return "RouterData:[" +
                "sn= " + sn +
                ", firm= " + firm +
                ", ssid= " + ssid +
                ", mesh= " + mesh +
                ", isOnline= " + isOnline +
                ", isShared= " + isShared +
                ", mqttSupport= " + mqttSupport +
                ", quickSet= " + quickSet +
                ", productType= " + productType +
                ", deviceName= " + deviceName +
                "location= " + location +
                "]";
    }

    public String getMark() {
        if (isMqttSupport()) {
            // With MQTT the stored mark is ignored: deviceName wins unless it is empty, in which
            // case firm is returned, and a null deviceName set through setDeviceName makes this
            // throw NullPointerException.
            return deviceName.isEmpty() ? firm : deviceName;
        } else {
            return mark;
        }
    }

    public int getBindFlag() {
        return bindFlag;
    }

    public void setBindFlag(int bindFlag) {
        this.bindFlag = bindFlag;
    }

    /**
     * 是否支持Mqtt
     */
    public boolean isMqttSupport() {
        return mqttSupport == 1;
    }

    /**
     * 设置是否支持Mqtt
     */
    public RouterData setMqttSupport(int mqttSupport) {
        this.mqttSupport = mqttSupport;
        return this;
    }

    /**
     * 是否已完成快速设置
     */
    public boolean isQuickSet() {
        // For example, mqttSupport 0 with guideDone 0 gives true even when quickSet is 1, because
        // quickSet is read only for MQTT devices.
        return isMqttSupport() ? quickSet == 1 : guideDone == 0;
    }

    /**
     * 设置是否已完成快速设置(仅Mqtt)
     */
    public RouterData setQuickSet(int quickSet) {
        this.quickSet = quickSet;
        return this;
    }

    public String getMqttDevType() {
        if (isMqttSupport()) {
            // productType 0 gives mesh and 2 gives extender, while 1, -1 or any other value gives
            // router.
            switch (productType) {
                case 0:
                    return "mesh";
                case 2:
                    return "extender";
                default:
                    return "router";
            }
        }
        // A mesh that is null, empty or only whitespace, or a G0 device, gives router, while a
        // mesh of abc on a DEV_TYPE_MESH device gives mesh.
        return StringUtils.isTrimEmpty(mesh) || deviceType == DEV_TYPE_G0 ? "router" : "mesh";
    }

    public int getProductType() {
        return productType;
    }

    public RouterData setProductType(int productType) {
        this.productType = productType;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public RouterData setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public RouterData setLocation(String location) {
        this.location = location;
        return this;
    }

    public RouterData setMark(String mark) {
        this.mark = mark;
        return this;
    }

    public String getMesh() {
        return mesh;
    }

    public RouterData setMesh(String mesh) {
        this.mesh = mesh;
        return this;
    }

    public long getBindTime() {
        return bindTime;
    }

    public RouterData setBindTime(long bindTime) {
        this.bindTime = bindTime;
        return this;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public RouterData setOnline(boolean online) {
        isOnline = online;
        return this;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public RouterData setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }

    public String getFirm() {
        return firm;
    }

    public RouterData setFirm(String firm) {
        this.firm = firm;
        return this;
    }

    public String getSn() {
        return sn;
    }

    public RouterData setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public RouterData setLocal(boolean local) {
        isLocal = local;
        return this;
    }

    public RouterData setLocalIsCloudBind(boolean localIsCloudBind) {
        this.localIsCloudBind = localIsCloudBind;
        return this;
    }

    public boolean isLocalIsCloudBind() {
        return localIsCloudBind;
    }

    public String getSsid() {
        return ssid;
    }

    public RouterData setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public boolean isShared() {
        return isShared;
    }

    public RouterData setShared(boolean shared) {
        isShared = shared;
        return this;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public RouterData setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
        return this;
    }

    public CmdWhereRouteAResult getAddr() {
        return addr;
    }

    public void setAddr(CmdWhereRouteAResult addr) {
        this.addr = addr;
    }

    @Override
    public int compareTo(RouterData routerData) {
        // A higher level sorts first, and equal levels fall back to bindTime in descending order:
        // bindTime 200 against 100 gives Long.compare(100, 200) = -1, placing the newer one first.
        if (this.getLevel() == routerData.getLevel()) {
            return Long.compare(routerData.bindTime, bindTime);
        } else {
            return getLevel() < routerData.getLevel() ? 1 : -1;
        }
    }

    protected int getLevel() {
        // Yields 0, 10, 100 or 110, so local weighs more than online, and a local offline device
        // (100) still outranks a remote online one (10).
        return (isLocal ? 100 : 0) + (isOnline ? 10 : 0);
    }
}
