/*
 * Memory cache of decoded bitmaps keyed by URL, evicting least recently used entries once their
 * total byte count passes an eighth of the heap limit.
 */
package com.dalrerio.servicer.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，按字节数计算大小，占最大内存的1/8
 */
public class ImageCache {

    private final LruCache<String, Bitmap> mCache;

    public ImageCache() {
        // Example: a 256 MB heap limit gives a 32 MB cache; the min keeps the long from
        // overflowing int.
        int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap getBitmap(String url) {
        return url == null ? null : mCache.get(url);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            mCache.put(url, bitmap);
        }
    }
}
