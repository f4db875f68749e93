/*
 * Holds a merchant account: login credentials, store name, contact details and creation time.
 */
package com.quabetia.entity;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class Merchant {
    private Long id;
    private String username;
    private String password;
    private String storeName;
    private String phone;
    private String email;
    private LocalDateTime createTime;
}
