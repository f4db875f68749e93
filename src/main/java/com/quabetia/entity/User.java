/*
 * Holds a customer account: username, password, phone, email, avatar and creation time.
 */
package com.quabetia.entity;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class User {
    private Long id;
    private String username;
    private String password;
    private String phone;
    private String email;
    private String avatar;
    private LocalDateTime createTime;
}
