/*
 * Holds one servicer id String in a Serializable object; the constructor and setter store it
 * unchanged, and it stays null until one of them runs.
 */
package com.dalrerio.servicer.dto.forget;

import java.io.Serializable;

public class ServicerInfo implements Serializable {

    private String servicerId;

    public ServicerInfo() {
    }

    public ServicerInfo(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }
}
