/*
 * Registration request body with fifteen string fields, all filled by the one constructor and
 * exposed through no getters. When handed to GsonUtil.beanToGson, each field name becomes a JSON
 * key and null fields are left out.
 */
package com.dalrerio.servicer.dto.register;

import java.io.Serializable;

/**
 * 注册请求
 */
public class VolunteerRegisterInfo implements Serializable {

    private String certificateNo;// 证件号
    private String certificateType;// 证件类型
    private String password;// 密码
    private String dialect;// 方言
    private String name;// 姓名
    private String confirmPassword;// 确认密码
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
     * Every parameter is a String, so callers must follow this exact order; swapping two, such as
     * password and confirmPassword or gender and birthday, still compiles.
     */
    public VolunteerRegisterInfo(String certificateNo, String certificateType, String password, String dialect,
                                 String name, String confirmPassword, String volunteerNo, String mobile, String career,
                                 String religion, String gender, String birthday, String education, String major,
                                 String speciality) {
        this.certificateNo = certificateNo;
        this.certificateType = certificateType;
        this.password = password;
        this.dialect = dialect;
        this.name = name;
        this.confirmPassword = confirmPassword;
        this.volunteerNo = volunteerNo;
        this.mobile = mobile;
        this.career = career;
        this.religion = religion;
        this.gender = gender;
        this.birthday = birthday;
        this.education = education;
        this.major = major;
        this.speciality = speciality;
    }
}
