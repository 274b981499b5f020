/*
 * Describes one family entry in a friend list: ids, name, avatar link, served count and a status
 * flag, all held as Strings and returned unchanged. The class does no validation, so the flag may
 * hold a value other than the three listed, or null.
 */
package com.dalrerio.servicer.dto.friend;

import java.io.Serializable;

public class OFriendInfo implements Serializable {

//    familyId	string	家属ID
//    serviceId	string	服务关系ID
//    familyName	string	家属姓名
//    servicedAmount	string	服务次数
//    imageUrl	string	头像地址
//    isToDo	string	0可以服务  1  已关注   -1 能服务单次不支持定期服务

    private String familyId;
    private String serviceId;
    private String familyName;
    private String servicedAmount;
    private String imageUrl;
    /**
     * Since "-1", "0" and "1" are text, branch on them with equals, for example
     * "-1".equals(getIsToDo()), not with ==, which compares references.
     */
    private String isToDo; // 0可以服务  1  已关注   -1 能服务单次不支持定期服务

    public OFriendInfo() {
    }

    /**
     * Six String arguments are assigned in order, with familyId before serviceId; swapping them
     * would compile unnoticed.
     */
    public OFriendInfo(String familyId, String serviceId, String familyName, String servicedAmount, String imageUrl, String isToDo) {
        this.familyId = familyId;
        this.serviceId = serviceId;
        this.familyName = familyName;
        this.servicedAmount = servicedAmount;
        this.imageUrl = imageUrl;
        this.isToDo = isToDo;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getServicedAmount() {
        return servicedAmount;
    }

    public void setServicedAmount(String servicedAmount) {
        this.servicedAmount = servicedAmount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIsToDo() {
        return isToDo;
    }

    public void setIsToDo(String isToDo) {
        this.isToDo = isToDo;
    }
}
