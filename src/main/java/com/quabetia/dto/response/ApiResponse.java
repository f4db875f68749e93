/*
 * Wraps every controller result in a code, message and data envelope. success always sets code 200
 * and message "success". The error factories leave data null.
 */
package com.quabetia.dto.response;

import lombok.Data;

/**
 * 统一响应
 */
@Data
public class ApiResponse<T> {
    private int code;
    private String message;
    private T data;

    public static <T> ApiResponse<T> success(T data) {
        ApiResponse<T> response = new ApiResponse<>();
        response.setCode(200);
        response.setMessage("success");
        response.setData(data);
        return response;
    }

    public static <T> ApiResponse<T> error(String message) {
        // The one-argument form always uses code 500, so callers that need a different code must
        // pass it explicitly.
        return error(500, message);
    }

    public static <T> ApiResponse<T> error(int code, String message) {
        ApiResponse<T> response = new ApiResponse<>();
        response.setCode(code);
        response.setMessage(message);
        return response;
    }
}
