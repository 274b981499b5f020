/*
 * Downloads an image with a blocking GET and decodes it, returning null on a non-200 status, an
 * undecodable body or any exception; connect and read timeouts are ten seconds each.
 */
package com.dalrerio.servicer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载
 */
public class ImageUtil {

    /**
     * 下载并解码图片，失败返回null
     */
    public static Bitmap loadImageNetwork(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream itself returns null for data that is not an image; the inner
                // finally closes the stream before the outer one disconnects.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
