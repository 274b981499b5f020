/*
 * Describes a page to open in a web view: title and address can be changed after construction,
 * while the share flag is fixed when the object is built.
 */
package com.dalrerio.servicer.dto.webview;

import java.io.Serializable;

/**
 * WebViewActivity显示的页面：标题、地址、是否可分享
 */
public class WebViewInfo implements Serializable {

    private String title;// 标题
    private String url;// 地址
    private boolean share;// 是否显示分享

    /**
     * Leaves title and url null and share false.
     */
    public WebViewInfo() {
    }

    /**
     * Shorthand that leaves sharing off.
     */
    public WebViewInfo(String title, String url) {
        this(title, url, false);
    }

    public WebViewInfo(String title, String url, boolean share) {
        this.title = title;
        this.url = url;
        this.share = share;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShare() {
        return share;
    }
}
