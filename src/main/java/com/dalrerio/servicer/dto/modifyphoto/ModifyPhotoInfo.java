/*
 * Pairs a servicer id with a new avatar photo path as two Strings in a Serializable object.
 */
package com.dalrerio.servicer.dto.modifyphoto;

import java.io.Serializable;

public class ModifyPhotoInfo implements Serializable {

//    modifyPhotoInfo	{}
//    servicerId	?	志愿者ID
//    servicerPhotoUrl	?	服务者头像新路径
//    modifyPhotoInfoEnd	{}

    private String servicerId; // 志愿者ID
    private String servicerPhotoUrl; // 服务者头像新路径

    public ModifyPhotoInfo() {
    }

    /**
     * The path is stored as given; nothing here checks that it is a well-formed address or that
     * the file exists, and null is accepted.
     */
    public ModifyPhotoInfo(String servicerId, String servicerPhotoUrl) {
        this.servicerId = servicerId;
        this.servicerPhotoUrl = servicerPhotoUrl;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getServicerPhotoUrl() {
        return servicerPhotoUrl;
    }

    public void setServicerPhotoUrl(String servicerPhotoUrl) {
        this.servicerPhotoUrl = servicerPhotoUrl;
    }
}
