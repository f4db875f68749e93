/*
 * Holds an order header: order number, customer, merchant and total amount. It also keeps a string
 * order status, an integer payment status, the payment method, delivery details, and completion
 * and creation times.
 */
package com.quabetia.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class Order {
    private Long id;
    private String orderNo;
    private Long userId;
    private Long merchantId;
    private BigDecimal totalAmount;
    private String orderStatus;
    private Integer paymentStatus;
    private String paymentMethod;
    private String address;
    private String contactPhone;
    private LocalDateTime completeTime;
    private LocalDateTime createTime;
}
