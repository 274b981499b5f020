// Stand-in for the share SDK (no registry serves it): an image to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Bitmap mBitmap;

    public UMImage(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public String toString() {
        return mBitmap == null ? "no image" : "image " + mBitmap.getWidth() + "x" + mBitmap.getHeight();
    }
}
