/*
 * Carries the delivery address and contact phone for a new order, without validation.
 */
package com.quabetia.dto.request;

import lombok.Data;

@Data
public class OrderCreateRequest {
    private String address;

    private String contactPhone;
}
