// Stand-in for the share SDK (no registry serves it): a platform's sign-in handler. addToSocialSDK() adds its
// platform to one registry shared by every share service; sharing to a platform succeeds only
// once a handler for it was added.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public abstract class UMSsoHandler {

    private static final Set<SHARE_MEDIA> sAdded = EnumSet.noneOf(SHARE_MEDIA.class);

    /** The platform this handler signs in to; null for one the share panel does not list. */
    protected abstract SHARE_MEDIA getPlatform();

    public void addToSocialSDK() {
        SHARE_MEDIA platform = getPlatform();
        if (platform != null) {
            synchronized (sAdded) {
                sAdded.add(platform);
            }
        }
    }

    public static boolean isAdded(SHARE_MEDIA platform) {
        synchronized (sAdded) {
            return sAdded.contains(platform);
        }
    }
}
