/*
 * Blank checks for strings: null, empty and whitespace-only text such as three spaces count as
 * nil.
 */
package com.dalrerio.servicer.util;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * null、空串或只含空白为nil
     */
    public static boolean isNil(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotNil(String str) {
        return !isNil(str);
    }
}
