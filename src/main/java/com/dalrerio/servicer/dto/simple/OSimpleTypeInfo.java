/*
 * One id and name pair, such as a type option or an area, deserialized from JSON and shown by its
 * name.
 */
package com.dalrerio.servicer.dto.simple;

import java.io.Serializable;

/**
 * 一个简单类型或区域
 */
public class OSimpleTypeInfo implements Serializable {

    private String id;// ID
    private String name;// 名称

    public OSimpleTypeInfo() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 下拉框(ArrayAdapter)显示名称
     */
    @Override
    public String toString() {
        // Returns null when the JSON carried no name.
        return name;
    }
}
