// Stand-in for the share SDK (no registry serves it): hands out share services.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    /**
     * A new service on each call, so the listeners one screen registers are not called for
     * another screen. The sign-in handlers added are shared by all services.
     */
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}
