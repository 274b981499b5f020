/*
 * Application subclass that publishes itself through a static accessor in onCreate and owns one
 * image memory cache for the whole process.
 */
package com.dalrerio.servicer;

import android.app.Application;
import android.util.DisplayMetrics;

import com.dalrerio.servicer.util.ImageCache;

/**
 * 应用入口：保存自身实例，持有图片内存缓存
 */
public class EagleApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static EagleApplication instance;

    private ImageCache mImageCache;

    public static EagleApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mImageCache = new ImageCache();
    }

    /**
     * 屏幕尺寸
     */
    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public ImageCache getImageCache() {
        return mImageCache;
    }
}
