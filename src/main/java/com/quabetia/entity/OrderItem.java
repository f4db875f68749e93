/*
 * Holds one line of an order. Product and spec names are stored as text next to quantity, unit
 * price, customisations and subtotal.
 */
package com.quabetia.entity;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class OrderItem {
    private Long id;
    private Long orderId;
    private Long productId;
    private String productName;
    private String specName;
    private Integer quantity;
    private BigDecimal price;
    private String customSweetness;
    private String customIce;
    private String toppings;
    private BigDecimal subtotal;
}
