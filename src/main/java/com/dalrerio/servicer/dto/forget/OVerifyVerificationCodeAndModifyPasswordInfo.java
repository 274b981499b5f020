/*
 * Response body after a password reset, deserialized from JSON; its only field is read through
 * getUserName.
 */
package com.dalrerio.servicer.dto.forget;

import java.io.Serializable;

/**
 * 重置密码成功后返回的志愿者编号
 */
public class OVerifyVerificationCodeAndModifyPasswordInfo implements Serializable {

    private String userName;// 志愿者编号

    public OVerifyVerificationCodeAndModifyPasswordInfo() {
    }

    public String getUserName() {
        return userName;
    }
}
