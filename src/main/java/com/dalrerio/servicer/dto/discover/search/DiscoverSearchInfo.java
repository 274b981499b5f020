/*
 * Holds one servicer's location, dialects, available days, service area, served flag, id and level
 * as a single Serializable value. Every field is a String, coordinates included, so nothing here
 * parses, range-checks or trims a value. Fields are filled through the eight-argument constructor,
 * or left null by the empty constructor and set one by one.
 */
package com.dalrerio.servicer.dto.discover.search;

import java.io.Serializable;

public class DiscoverSearchInfo implements Serializable {

//    servicerLocationInfo	{}
//    servicerId	string	志愿者ID
//    waterLevel	string	志愿者水平
//    longitude	string	经度
//    latitude	string	纬度
//    isServiced	string	是否已服务过 0未服务过  1 已经服务过
//    days	string	可以服务的日期
//    dialects	string	擅长方言
//    serviceArea	string	服务区域
//    servicerLocationInfoEnd	{}

    private String longitude;
    private String latitude;
    private String dialects;
    private String days;
    private String serviceArea;

    /**
     * Because the flag is a String, checks must compare text, for example
     * "1".equals(getIsServiced()), and a null value means it was never set.
     */
    private String isServiced;// 0 未服务  1  已服务
    private String servicerId;// 志愿者ID
    private String waterLevel;// 志愿者水平


    public DiscoverSearchInfo() {
    }

    /**
     * Arguments are assigned by position and all are Strings, so swapping two, such as latitude
     * and longitude, still compiles and silently stores each in the other's field.
     */
    public DiscoverSearchInfo(String longitude, String latitude, String dialects, String days, String serviceArea, String isServiced, String servicerId, String waterLevel) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.dialects = dialects;
        this.days = days;
        this.serviceArea = serviceArea;
        this.isServiced = isServiced;
        this.servicerId = servicerId;
        this.waterLevel = waterLevel;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDialects() {
        return dialects;
    }

    public void setDialects(String dialects) {
        this.dialects = dialects;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getServiceArea() {
        return serviceArea;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }

    public String getIsServiced() {
        return isServiced;
    }

    public void setIsServiced(String isServiced) {
        this.isServiced = isServiced;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(String waterLevel) {
        this.waterLevel = waterLevel;
    }
}
