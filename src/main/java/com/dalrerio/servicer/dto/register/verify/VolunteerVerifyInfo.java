package com.dalrerio.servicer.dto.register.verify;

import java.io.Serializable;

/**
 * The only constructor takes both numbers and the certificate type, so an instance cannot be built
 * empty, though any value may still be null.
 */
public class VolunteerVerifyInfo implements Serializable {
    private String certificateNo;//证件号
    private String volunteerNo;//志愿者编号
    private String certificateType;//证件类型

    public VolunteerVerifyInfo(String certificateNo, String volunteerNo, String certificateType) {
        this.certificateNo = certificateNo;
        this.volunteerNo = volunteerNo;
        this.certificateType = certificateType;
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
