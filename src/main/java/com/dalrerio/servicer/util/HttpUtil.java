/*
 * Posts JSON text to a URL and returns the response body as UTF-8 text, turning every failure into
 * an EagleException whose message is a localized string. getRequest sends no token header;
 * getRequestByToken reads the saved token and sends it. Both run post, which checks connectivity
 * first, writes the body and then reads the reply.
 */
package com.dalrerio.servicer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.EagleApplication;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.util.exception.EagleException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 网络请求：以POST方式发送JSON文本，返回响应文本
 */
public class HttpUtil {

    /**
     * Ten seconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 10 * 1000;

    public static String getRequest(String url, String json) throws EagleException {
        return post(url, json, null);
    }

    /**
     * 请求头带上登录时保存的Token
     */
    public static String getRequestByToken(String url, String json) throws EagleException {
        // A missing token reads as an empty string, so the header is still sent, with no value.
        String token = SharedPreferencesUtil.getInstance(EagleApplication.getInstance()).get(AppConstantNames.TOKEN, "");
        return post(url, json, token);
    }

    private static String post(String url, String json, String token) throws EagleException {
        // Fails fast with the no-network message before any connection is opened.
        if (!isNetworkAvailable()) {
            throw error(R.string.common_nonet, null);
        }
        HttpURLConnection conn = null;
        try {
            // Encoded before connecting so the fixed streaming length below equals the bytes
            // written; null json sends an empty body.
            byte[] body = (json == null ? "" : json).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (token != null) {
                conn.setRequestProperty(AppConstantNames.TOKEN, token);
            }
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            // Any status but 200 is treated as failure; EagleException is not an IOException, so
            // the one thrown here skips the catch clauses below and reaches the caller unchanged.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw error(R.string.common_request_error, null);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (UnknownHostException e) {
            throw error(R.string.common_nonet, e);
        } catch (ConnectException e) {
            throw error(R.string.common_nonet, e);
        } catch (SocketTimeoutException e) {
            throw error(R.string.common_connection_timeout, e);
        } catch (IOException e) {
            throw error(R.string.common_request_error, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 当前是否有可用网络
     */
    private static boolean isNetworkAvailable() {
        // Relies on EagleApplication.getInstance being set, which happens in its onCreate.
        ConnectivityManager cm = (ConnectivityManager) EagleApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static EagleException error(int resId, Throwable cause) {
        return new EagleException(EagleApplication.getInstance().getString(resId), cause);
    }
}
