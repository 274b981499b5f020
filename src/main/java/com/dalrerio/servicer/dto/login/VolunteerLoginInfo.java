/*
 * Login request body: volunteer number, password and application type, fixed by the constructor
 * and exposed through no getters.
 */
package com.dalrerio.servicer.dto.login;

import java.io.Serializable;

/**
 * 登录请求
 */
public class VolunteerLoginInfo implements Serializable {

    private String volunteerNo;// 志愿者编号
    private String password;// 密码
    private String appType;// 应用类型

    public VolunteerLoginInfo(String volunteerNo, String password, String appType) {
        this.volunteerNo = volunteerNo;
        this.password = password;
        this.appType = appType;
    }
}
