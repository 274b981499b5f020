/*
 * Null checks for collections: null and empty count as nil, anything holding an element as not
 * nil.
 */
package com.dalrerio.servicer.util;

import java.util.Collection;

/**
 * 集合工具类
 */
public class CollectionUtil {

    /**
     * null或空集合为nil
     */
    public static boolean isNil(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotNil(Collection<?> collection) {
        return !isNil(collection);
    }
}
