/*
 * Reads the installed version name and decides whether a server-offered version forces an update,
 * comparing only the number before the first dot of each. getInstance keeps one instance tied to
 * the application context, replacing it when that context changes.
 */
package com.dalrerio.servicer.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本相关
 */
public class ActivityUtil {

    private static ActivityUtil instance;

    private final Context mContext;

    private ActivityUtil(Context context) {
        mContext = context;
    }

    public static synchronized ActivityUtil getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.mContext != app) {
            instance = new ActivityUtil(app);
        }
        return instance;
    }

    /**
     * 已安装的版本名
     */
    public String getAppVersionName() {
        try {
            String name = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 新版本的主版本号大于已安装的主版本号时返回true（必须先更新），否则可继续使用
     */
    public boolean checkVersion(String version) {
        int offered = major(version);
        int installed = major(getAppVersionName());
        // 任一版本号无法解析时不强制更新
        return offered >= 0 && installed >= 0 && offered > installed;
    }

    /**
     * 第一个'.'之前的数字，无法解析时为-1
     */
    private static int major(String version) {
        if (StringUtil.isNil(version)) {
            return -1;
        }
        String v = version.trim();
        int dot = v.indexOf('.');
        try {
            // "12" has no dot and parses whole; " 4.1 " trims to "4.1" and yields 4.
            return Integer.parseInt(dot < 0 ? v : v.substring(0, dot));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
