/*
 * Cart-add request body in which bean validation requires productId and quantity to be non-null,
 * while the spec and customization fields may be omitted.
 */
package com.quabetia.dto.request;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class CartAddRequest {
    @NotNull(message = "商品ID不能为空")
    private Long productId;

    private Long specId;

    @NotNull(message = "数量不能为空")
    private Integer quantity;

    private String customSweetness;

    private String customIce;

    private String toppings;
}
