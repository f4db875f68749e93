/*
 * Records one status step of an order with a description and time.
 */
package com.quabetia.entity;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class OrderTrack {
    private Long id;
    private Long orderId;
    private String status;
    private String description;
    private LocalDateTime createTime;
}
