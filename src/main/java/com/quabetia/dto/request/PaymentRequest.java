/*
 * Carries the payment method chosen when paying an order, as an unvalidated string.
 */
package com.quabetia.dto.request;

import lombok.Data;

@Data
public class PaymentRequest {
    private String paymentMethod;
}
