// Stand-in for the share SDK (no registry serves it): what is shared to one platform (text, image, title, link).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {

    private final SHARE_MEDIA mPlatform;
    private String mContent;
    private UMImage mImage;
    private String mTitle;
    private String mTargetUrl;

    /** platform: where this content goes; null for a platform the share panel does not list. */
    protected BaseShareContent(SHARE_MEDIA platform) {
        mPlatform = platform;
    }

    public SHARE_MEDIA getPlatform() {
        return mPlatform;
    }

    public void setShareContent(String content) {
        mContent = content;
    }

    public void setShareImage(UMImage image) {
        mImage = image;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    @Override
    public String toString() {
        return "title=" + mTitle + ", text=" + mContent + ", url=" + mTargetUrl + ", " + mImage;
    }
}
