/*
 * Request body for changing a password, carrying the volunteer ID, new password and old password;
 * the constructor takes the new password before the old one, so swapped arguments would compile
 * unnoticed.
 */
package com.dalrerio.servicer.dto.modifypassword;

import java.io.Serializable;

/**
 * 修改密码请求
 */
public class VolunteerPasswordModifyInfo implements Serializable {

    private String servicerId;// 志愿者ID
    private String newPassword;// 新密码
    private String oldPassword;// 旧密码

    public VolunteerPasswordModifyInfo(String servicerId, String newPassword, String oldPassword) {
        this.servicerId = servicerId;
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
    }
}
