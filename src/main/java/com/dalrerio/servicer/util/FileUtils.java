/*
 * Shrinks an image file into a JPEG copy and deletes files; compressFile reads the bounds first,
 * picks a power-of-two sample size so the long side is at most 1280, then decodes and writes.
 */
package com.dalrerio.servicer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具：图片压缩、删除
 */
public class FileUtils {

    /** 压缩后长边的上限 */
    private static final int MAX_SIDE = 1280;

    /**
     * 将src图片压缩为JPEG(质量70)写入dest，失败返回null
     */
    public static File compressFile(String src, String dest) {
        if (src == null || dest == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Bounds only: no pixels are loaded, and an unreadable file leaves outWidth and outHeight
        // at -1, so the loop below ends at once.
        BitmapFactory.decodeFile(src, opts);
        int sample = 1;
        // Example: 4000x3000 tests 4000 > 1280, then 2000 > 1280, then 1000, so sample is 4 and
        // the decode is about 1000x750.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
        if (bitmap == null) {
            return null;
        }
        File file = new File(dest);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path after the bitmap exists, so its pixel memory is released whether
            // writing worked or not.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 文件存在则删除
     */
    public static void delFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }
}
