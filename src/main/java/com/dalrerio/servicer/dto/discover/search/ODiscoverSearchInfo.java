/*
 * Carries the text describing one family in a discover search result: visit time, name, avatar
 * link, ids, dialect, area, distance, headcount, served count and volunteer experience. All eleven
 * fields are Strings that pass through unchanged. Nothing here computes the distance or the
 * counts, so each holds whatever the producer supplied, or null if the empty constructor was used
 * and the field was never set.
 */
package com.dalrerio.servicer.dto.discover.search;

import java.io.Serializable;

public class ODiscoverSearchInfo implements Serializable {

//    visitTime	string	上门服务时间
//    familyName	string	家属姓名
//    imageUrl	string	头像地址
//    familyId	string	家属ID
//    dialect	string	家属方言
//    serviceArea	string	家属居住区域
//    distance	string	服务者距离家属距离
//    serviceUserAmount	string	家属人数
//    serviceId	string	服务关系ID
//    servicedAmount	string	已服务人数
//    waterLevel	string	志愿者经验

    private String visitTime;// 上门服务时间
    private String familyName;// 家属姓名
    private String imageUrl;// 头像
    private String familyId;// 家属id
    private String dialect;// 方言
    private String serviceArea;// 居住区域
    /**
     * This count and servicedAmount look numeric but are Strings, so arithmetic needs
     * Integer.parseInt, which throws NumberFormatException on null or on non-digit text.
     */
    private String serviceUserAmount;// 家属人数
    private String serviceId;// 服务ID
    private String servicedAmount;// 已服务人数
    private String waterLevel;// 志愿者经验
    /**
     * No unit is attached here; the value can only be shown or compared as the text supplied.
     */
    private String distance;// 距离

    public ODiscoverSearchInfo() {
    }

    /**
     * The eleven String parameters are assigned in order, with distance last after waterLevel, so
     * positional callers must follow this signature exactly; a misordered call still compiles.
     */
    public ODiscoverSearchInfo(String visitTime, String familyName, String imageUrl, String familyId, String dialect, String serviceArea, String serviceUserAmount, String serviceId, String servicedAmount, String waterLevel, String distance) {
        this.visitTime = visitTime;
        this.familyName = familyName;
        this.imageUrl = imageUrl;
        this.familyId = familyId;
        this.dialect = dialect;
        this.serviceArea = serviceArea;
        this.serviceUserAmount = serviceUserAmount;
        this.serviceId = serviceId;
        this.servicedAmount = servicedAmount;
        this.waterLevel = waterLevel;
        this.distance = distance;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getDialect() {
        return dialect;
    }

    public void setDialect(String dialect) {
        this.dialect = dialect;
    }

    public String getServiceArea() {
        return serviceArea;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }

    public String getServiceUserAmount() {
        return serviceUserAmount;
    }

    public void setServiceUserAmount(String serviceUserAmount) {
        this.serviceUserAmount = serviceUserAmount;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServicedAmount() {
        return servicedAmount;
    }

    public void setServicedAmount(String servicedAmount) {
        this.servicedAmount = servicedAmount;
    }

    public String getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(String waterLevel) {
        this.waterLevel = waterLevel;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
