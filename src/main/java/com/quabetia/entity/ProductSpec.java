/*
 * Holds one named spec of a product and its price adjustment.
 */
package com.quabetia.entity;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class ProductSpec {
    private Long id;
    private Long productId;
    private String specName;
    private BigDecimal priceAdjust;
}
