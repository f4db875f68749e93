/*
 * Holds what the client receives after login: identity, account type, display name and a return
 * URL.
 */
package com.quabetia.dto.response;

import lombok.Data;

/**
 * 登录响应
 */
@Data
public class LoginResponse {
    private String token;
    private Long userId;
    private String userType;
    private String username;
    private String name;
    private String returnUrl;
}
