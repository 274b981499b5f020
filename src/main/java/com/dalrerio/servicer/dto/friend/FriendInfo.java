/*
 * Pairs a servicer id with that servicer's level as two Strings in a Serializable object; both are
 * stored as passed, with no parsing, and stay null until set.
 */
package com.dalrerio.servicer.dto.friend;

import java.io.Serializable;

public class FriendInfo implements Serializable {

//    friendInfo	{}
//    servicerId	string	志愿者ID
//    waterLevel	string	志愿者水平
//    friendInfoEnd	{}

    private String servicerId; // 志愿者ID
    private String waterLevel; // 志愿者水平


    public FriendInfo() {
    }

    /**
     * The id comes first and the level second; swapping them still compiles.
     */
    public FriendInfo(String servicerId, String waterLevel) {
        this.servicerId = servicerId;
        this.waterLevel = waterLevel;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(String waterLevel) {
        this.waterLevel = waterLevel;
    }
}
