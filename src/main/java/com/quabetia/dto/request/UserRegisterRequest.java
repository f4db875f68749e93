/*
 * Carries customer sign-up data. Username and password must be non-blank; phone and email are
 * optional.
 */
package com.quabetia.dto.request;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class UserRegisterRequest {
    @NotBlank(message = "用户名不能为空")
    private String username;

    @NotBlank(message = "密码不能为空")
    private String password;

    private String phone;

    private String email;
}
