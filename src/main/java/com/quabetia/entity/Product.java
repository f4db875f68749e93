/*
 * Holds a merchant's product: name, category, description, base price, image path, integer status
 * and creation time.
 */
package com.quabetia.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class Product {
    private Long id;
    private Long merchantId;
    private String name;
    private String category;
    private String description;
    private BigDecimal basePrice;
    private String image;
    private Integer status;
    private LocalDateTime createTime;
}
