/*
 * Generic server reply read from JSON: a result code plus a value whose meaning depends on that
 * code.
 */
package com.dalrerio.servicer.dto;

import java.io.Serializable;

/**
 * 服务器统一返回：code为"Sucess"时value为数据(JSON文本)，否则为错误信息
 */
public class Result implements Serializable {

    private String code;// 返回码
    private Object value;// 返回值

    public String getCode() {
        return code;
    }

    public Object getValue() {
        return value;
    }
}
