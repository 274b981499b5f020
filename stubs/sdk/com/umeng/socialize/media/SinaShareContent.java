// Stand-in for the share SDK (no registry serves it): the content shared to 新浪微博.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaShareContent extends BaseShareContent {

    public SinaShareContent() {
        super(SHARE_MEDIA.SINA);
    }
}
