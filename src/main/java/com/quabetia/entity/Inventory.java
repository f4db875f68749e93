/*
 * Holds a merchant's stock of one material, with quantity and alert threshold as BigDecimal and
 * the last stock-in and stock-out times.
 */
package com.quabetia.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class Inventory {
    private Long id;
    private Long merchantId;
    private String materialName;
    private BigDecimal quantity;
    private BigDecimal alertThreshold;
    private LocalDateTime lastInTime;
    private LocalDateTime lastOutTime;
}
