// Stand-in for the push SDK (no registry serves it): told the old device id once push is turned off.
package com.umeng.message;

public interface IUmengUnregisterCallback {

    void onUnregistered(String registrationId);
}
