/*
 * Checked exception carrying a display message and the underlying cause; the cause may be null.
 */
package com.dalrerio.servicer.util.exception;

/**
 * 请求失败时抛出，message可直接用于Toast
 */
public class EagleException extends Exception {

    private static final long serialVersionUID = 1L;

    public EagleException(String message, Throwable cause) {
        super(message, cause);
    }
}
