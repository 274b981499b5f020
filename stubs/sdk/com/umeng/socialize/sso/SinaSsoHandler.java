// Stand-in for the share SDK (no registry serves it): sign-in handler for 新浪微博.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

    @Override
    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.SINA;
    }
}
