/*
 * Holds one topping offered for a product and its price.
 */
package com.quabetia.entity;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class ProductTopping {
    private Long id;
    private Long productId;
    private String toppingName;
    private BigDecimal price;
}
