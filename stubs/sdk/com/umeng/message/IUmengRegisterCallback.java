// Stand-in for the push SDK (no registry serves it): told the device id once the device is registered.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
