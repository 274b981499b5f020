/*
 * Request body naming which list of simple types the server should return.
 */
package com.dalrerio.servicer.dto.simple;

import java.io.Serializable;

/**
 * 简单类型列表请求，type如 "dialect"、"certificatetype"
 */
public class SimpleTypeInfo implements Serializable {

    private String type;// 类型

    public SimpleTypeInfo(String type) {
        this.type = type;
    }
}
