/*
 * Holds a customer's message to a merchant about an order, with the merchant's reply, an integer
 * status and timestamps.
 */
package com.quabetia.entity;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class Message {
    private Long id;
    private Long userId;
    private Long merchantId;
    private Long orderId;
    private String content;
    private String reply;
    private Integer status;
    private LocalDateTime replyTime;
    private LocalDateTime createTime;
}
