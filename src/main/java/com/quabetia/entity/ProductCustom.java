/*
 * Holds one customisation option of a product, grouped by option type.
 */
package com.quabetia.entity;

import lombok.Data;

@Data
public class ProductCustom {
    private Long id;
    private Long productId;
    private String optionType;
    private String optionName;
}
