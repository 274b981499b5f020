package com.dalrerio.servicer.dto.register.verify;

import java.io.Serializable;

/**
 * The only constructor takes both numbers, so an instance cannot be built empty, though either
 * value may still be null.
 */
public class VolunteerVerifyInfo implements Serializable {
    private String certificateNo;//证件号
    private String volunteerNo;//志愿者编号

    public VolunteerVerifyInfo(String certificateNo, String volunteerNo) {
        this.certificateNo = certificateNo;
        this.volunteerNo = volunteerNo;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getVolunteerNo() {
        return volunteerNo;
    }

    public void setVolunteerNo(String volunteerNo) {
        this.volunteerNo = volunteerNo;
    }
}
