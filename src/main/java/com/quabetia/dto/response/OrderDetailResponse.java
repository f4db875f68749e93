/*
 * Groups an order with its items, tracking entries and an image map keyed by Long into one
 * response. The static of factory fills all four fields through the setters that Lombok generates.
 */
package com.quabetia.dto.response;

import com.quabetia.entity.Order;
import com.quabetia.entity.OrderItem;
import com.quabetia.entity.OrderTrack;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 订单详情响应
 */
@Data
public class OrderDetailResponse {
    private Order order;
    private List<OrderItem> items;
    private List<OrderTrack> tracks;
    private Map<Long, String> productImages;
    
    /**
     * Keeps the given references as passed, so a null argument leaves that field null.
     */
    public static OrderDetailResponse of(Order order, List<OrderItem> items, List<OrderTrack> tracks, Map<Long, String> productImages) {
        OrderDetailResponse response = new OrderDetailResponse();
        response.setOrder(order);
        response.setItems(items);
        response.setTracks(tracks);
        response.setProductImages(productImages);
        return response;
    }
}
