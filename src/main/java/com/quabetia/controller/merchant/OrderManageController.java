/*
 * Provides the merchant's order management endpoints under /merchant/orders: a paged order list
 * with an optional status filter, order detail, accepting and rejecting an order, and setting a
 * status directly. Each handler checks for the userId request attribute and returns a login error
 * when it is missing. Otherwise it delegates to OrderManageService with the order id or paging
 * values and the merchant id.
 */
package com.quabetia.controller.merchant;

import com.quabetia.dto.response.ApiResponse;
import com.quabetia.dto.response.OrderDetailResponse;
import com.quabetia.dto.response.PageResponse;
import com.quabetia.entity.Order;
import com.quabetia.service.merchant.OrderManageService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/merchant/orders")
public class OrderManageController {

    @Autowired
    private OrderManageService orderManageService;

    /**
     * pageNum defaults to 1 and pageSize to 10, and an omitted status reaches the service as null.
     * For example, GET /merchant/orders?pageNum=2 calls getOrders(merchantId, null, 2, 10).
     */
    @GetMapping
    public ApiResponse<PageResponse<Order>> getOrders(
            @RequestParam(required = false) String status,
            @RequestParam(defaultValue = "1") Integer pageNum,
            @RequestParam(defaultValue = "10") Integer pageSize,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        PageResponse<Order> response = orderManageService.getOrders(merchantId, status, pageNum, pageSize);
        return ApiResponse.success(response);
    }

    @GetMapping("/{id}")
    public ApiResponse<OrderDetailResponse> getOrderDetail(@PathVariable Long id, 
                                                           HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // The detail comes back as OrderDetailResponse rather than the Order entity used in the
        // list.
        OrderDetailResponse orderDetail = orderManageService.getOrderDetail(id, merchantId);
        return ApiResponse.success(orderDetail);
    }

    /**
     * Accept and reject take only the path id and no body; which orders may move to the new state
     * is decided by the service.
     */
    @PutMapping("/{id}/accept")
    public ApiResponse<Void> acceptOrder(@PathVariable Long id, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        orderManageService.acceptOrder(id, merchantId);
        return ApiResponse.success(null);
    }

    @PutMapping("/{id}/reject")
    public ApiResponse<Void> rejectOrder(@PathVariable Long id, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        orderManageService.rejectOrder(id, merchantId);
        return ApiResponse.success(null);
    }

        /**
         * The new status is a required request parameter passed to the service unchanged as a
         * string. Which values are allowed is decided by OrderManageService.updateOrderStatus, and
         * a missing status is rejected before the method runs.
         */
        @PutMapping("/{id}/status")
        public ApiResponse<Void> updateOrderStatus(@PathVariable Long id,
                @RequestParam String status,
                HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        orderManageService.updateOrderStatus(id, merchantId, status);
        return ApiResponse.success(null);
        }
}
