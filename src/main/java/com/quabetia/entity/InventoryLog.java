/*
 * Records one stock operation on an inventory row: operation type, quantity, operator name and
 * time.
 */
package com.quabetia.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class InventoryLog {
    private Long id;
    private Long inventoryId;
    private String operationType;
    private BigDecimal quantity;
    private String operator;
    private LocalDateTime createTime;
}
