/*
 * Records one customer action on a product, with its type, a BigDecimal score and time.
 */
package com.quabetia.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class UserBehavior {
    private Long id;
    private Long userId;
    private Long productId;
    private String behaviorType;
    private BigDecimal score;
    private LocalDateTime createTime;
}
