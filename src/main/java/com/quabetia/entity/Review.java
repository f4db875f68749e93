/*
 * Holds a customer's integer rating and text for a product within an order, plus a reply.
 */
package com.quabetia.entity;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class Review {
    private Long id;
    private Long userId;
    private Long orderId;
    private Long productId;
    private Integer rating;
    private String content;
    private String reply;
    private LocalDateTime createTime;
}
