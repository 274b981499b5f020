/*
 * Wraps a single servicer id String in a Serializable object, set through the constructor or the
 * setter; the value is stored as given and may be null.
 */
package com.dalrerio.servicer.dto.forget;

import java.io.Serializable;

public class OServicerInfo implements Serializable {

    private String servicerId;

    public OServicerInfo() {
    }

    public OServicerInfo(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }
}
