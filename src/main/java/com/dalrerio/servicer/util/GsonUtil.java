/*
 * Wraps one shared Gson instance for converting objects to JSON and back; the Type overload is
 * needed for generic targets such as lists, whose element type a Class cannot carry.
 */
package com.dalrerio.servicer.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON与对象互转
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String beanToGson(Object bean) {
        return gson.toJson(bean);
    }

    public static <T> T gsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * 泛型类型，如 new TypeToken<ArrayList<X>>(){}.getType()
     */
    public static <T> T gsonToBean(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
