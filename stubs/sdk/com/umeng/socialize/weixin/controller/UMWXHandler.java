// Stand-in for the share SDK (no registry serves it): sign-in handler for 微信, or for 微信朋友圈 after
// setToCircle(true) (app id and secret are not checked here).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    private boolean mCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean circle) {
        mCircle = circle;
    }

    @Override
    protected SHARE_MEDIA getPlatform() {
        return mCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
    }
}
