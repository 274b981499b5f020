/*
 * Request body holding one phone number, fixed by the constructor and exposed through no getter.
 */
package com.dalrerio.servicer.dto.forget;

import java.io.Serializable;

/**
 * 按手机号获取验证码
 */
public class ServicerPhoneNumberInfo implements Serializable {

    private String phoneNumber;// 手机号

    public ServicerPhoneNumberInfo(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
