/*
 * Turns exceptions thrown from controllers into ApiResponse bodies. Spring picks the most specific
 * matching handler, so a BusinessException keeps its own code, while any other runtime exception
 * falls through to code 500 with its message.
 */
package com.quabetia.exception;

import com.quabetia.dto.response.ApiResponse;

import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 全局异常处理
 */
@RestControllerAdvice
public class GlobalExceptionHandler {

    @ExceptionHandler(BusinessException.class)
    public ApiResponse<Void> handleBusiness(BusinessException e) {
        return ApiResponse.error(e.getCode(), e.getMessage());
    }

    @ExceptionHandler(BindException.class)
    public ApiResponse<Void> handleValidation(BindException e) {
        // Only the first error's message is reported, so with two blank fields the client sees
        // just one of them.
        return ApiResponse.error(400, e.getBindingResult().getAllErrors().get(0).getDefaultMessage());
    }

    @ExceptionHandler(RuntimeException.class)
    public ApiResponse<Void> handleRuntime(RuntimeException e) {
        // Reached for every RuntimeException not matched above, such as a ClassCastException from
        // a request attribute.
        return ApiResponse.error(e.getMessage());
    }
}
