/*
 * Unchecked exception carrying an error code that GlobalExceptionHandler copies into the response
 * body.
 */
package com.quabetia.exception;

import lombok.Getter;

/**
 * 业务异常
 */
@Getter
public class BusinessException extends RuntimeException {
    private final int code;

    public BusinessException(int code, String message) {
        super(message);
        this.code = code;
    }
}
