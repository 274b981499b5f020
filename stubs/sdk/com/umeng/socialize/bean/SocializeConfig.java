// Stand-in for the share SDK (no registry serves it): a share service's settings, i.e. the sign-in handlers and the
// platforms its share panel lists.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    private SHARE_MEDIA[] mPlatforms = SHARE_MEDIA.values();

    /** Adds the handler's platform, as the handler's own addToSocialSDK() does. */
    public void setSsoHandler(UMSsoHandler handler) {
        handler.addToSocialSDK();
    }

    /** The platforms the share panel lists, in this order (all of them until set). */
    public void setPlatforms(SHARE_MEDIA... platforms) {
        mPlatforms = platforms.clone();
    }

    public SHARE_MEDIA[] getPlatforms() {
        return mPlatforms.clone();
    }
}
