// Stand-in for the share SDK (no registry serves it): sign-in handler for 腾讯微博, which the share panel does not list.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class TencentWBSsoHandler extends UMSsoHandler {

    @Override
    protected SHARE_MEDIA getPlatform() {
        return null;
    }
}
