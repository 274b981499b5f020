/*
 * Request body for changing a volunteer's phone number, carrying the volunteer ID with the new and
 * old numbers; the constructor takes the new number before the old one.
 */
package com.dalrerio.servicer.dto.modifymobile;

import java.io.Serializable;

/**
 * 修改手机号请求
 */
public class VolunteerMobileModifyInfo implements Serializable {

    private String servicerId;// 志愿者ID
    private String newMobile;// 新手机号
    private String oldMobile;// 旧手机号

    public VolunteerMobileModifyInfo(String servicerId, String newMobile, String oldMobile) {
        this.servicerId = servicerId;
        this.newMobile = newMobile;
        this.oldMobile = oldMobile;
    }
}
