/*
 * Bundles a phone number, a verification code, two ids and a new password into one Serializable
 * object for a verify-code-and-change-password request. Every value is stored exactly as passed:
 * this class does not compare the code, check the password's length or reject nulls.
 */
package com.dalrerio.servicer.dto.forget;

import java.io.Serializable;

public class VerifyVerificationCodeAndModifyPasswordInfo implements Serializable {

//    verifyVerificationCodeAndModifyPasswordInfo    {}
//    phoneNumber	string	志愿者手机号
//    verificationCode	string	验证码
//    servicerId	?	志愿者ID
//    kinsfolkId	?	老人ID
//    newPassWord	string	新密码
//    verifyVerificationCodeAndModifyPasswordInfoEnd	{}

    private String phoneNumber;// 手机号
    private String verificationCode;// 验证码
    /**
     * Both servicerId and kinsfolkId are present, and nothing here requires one or the other, so a
     * caller may fill either, both or neither.
     */
    private String servicerId;// 志愿者ID
    private String kinsfolkId;// 家属ID
    private String newPassWord;// 新密码

    public VerifyVerificationCodeAndModifyPasswordInfo() {
    }

    /**
     * Five String parameters are assigned by position; swapping verificationCode and newPassWord,
     * for instance, compiles and stores each value in the other's field.
     */
    public VerifyVerificationCodeAndModifyPasswordInfo(String phoneNumber, String verificationCode, String servicerId, String kinsfolkId, String newPassWord) {
        this.phoneNumber = phoneNumber;
        this.verificationCode = verificationCode;
        this.servicerId = servicerId;
        this.kinsfolkId = kinsfolkId;
        this.newPassWord = newPassWord;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getKinsfolkId() {
        return kinsfolkId;
    }

    public void setKinsfolkId(String kinsfolkId) {
        this.kinsfolkId = kinsfolkId;
    }

    public String getNewPassWord() {
        return newPassWord;
    }

    public void setNewPassWord(String newPassWord) {
        this.newPassWord = newPassWord;
    }
}
