/*
 * Volunteer details returned once verification passes, filled from JSON through the no-argument
 * constructor and read through getters only. It holds the same personal fields as
 * VolunteerRegisterInfo, without password, confirmPassword or dialect.
 */
package com.dalrerio.servicer.dto.register.verify;

import java.io.Serializable;

/**
 * 验证通过后返回的志愿者信息
 */
public class OVolunteerVerifyInfo implements Serializable {

    private String certificateNo;// 证件号
    private String certificateType;// 证件类型
    private String name;// 姓名
    private String volunteerNo;// 志愿者编号
    private String mobile;// 手机号
    private String career;// 职业
    private String religion;// 宗教
    private String gender;// 性别
    private String birthday;// 生日
    private String education;// 学历
    private String major;// 专业
    private String speciality;// 特长

    /**
     * With no setters, the fields can only be filled by a reflection-based parser such as Gson;
     * any key missing from the JSON leaves its getter returning null.
     */
    public OVolunteerVerifyInfo() {
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public String getName() {
        return name;
    }

    public String getVolunteerNo() {
        return volunteerNo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCareer() {
        return career;
    }

    public String getReligion() {
        return religion;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEducation() {
        return education;
    }

    public String getMajor() {
        return major;
    }

    public String getSpeciality() {
        return speciality;
    }
}
