// Stand-in for the share SDK (no registry serves it): the platforms the share panel can list.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
