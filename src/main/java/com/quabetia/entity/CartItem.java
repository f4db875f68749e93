/*
 * Holds one product line in a customer's cart: chosen spec, quantity, and sweetness, ice and
 * toppings as strings.
 */
package com.quabetia.entity;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class CartItem {
    private Long id;
    private Long userId;
    private Long productId;
    private Long specId;
    private Integer quantity;
    private String customSweetness;
    private String customIce;
    private String toppings;
    private LocalDateTime createTime;
}
