/*
 * Typed get and set over one private preferences file, reached through a singleton bound to the
 * application context; each set writes synchronously with commit before returning.
 */
package com.dalrerio.servicer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用唯一的SharedPreferences文件 "servicer"
 */
public class SharedPreferencesUtil {

    private static final String NAME = "servicer";

    private static SharedPreferencesUtil instance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private SharedPreferencesUtil(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keyed on the application context so activities share one instance; a new one is built only
     * when that context object differs.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Application变化时（如测试中）重新获取
        if (instance == null || instance.mContext != app) {
            instance = new SharedPreferencesUtil(app);
        }
        return instance;
    }

    public String get(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void set(String key, String value) {
        // commit blocks until written and its success result is dropped; the edit holds just this
        // one key.
        mPreferences.edit().putString(key, value).commit();
    }

    public void set(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }
}
