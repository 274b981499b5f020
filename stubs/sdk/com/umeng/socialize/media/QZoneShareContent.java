// Stand-in for the share SDK (no registry serves it): the content shared to QQ空间 (not listed by the share panel).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {

    public QZoneShareContent() {
        super(null);
    }
}
