/*
 * Holds one delivery address of a customer, with receiver, phone and an integer default flag.
 */
package com.quabetia.entity;

import lombok.Data;

@Data
public class UserAddress {
    private Long id;
    private Long userId;
    private String receiverName;
    private String phone;
    private String address;
    private Integer isDefault;
}
