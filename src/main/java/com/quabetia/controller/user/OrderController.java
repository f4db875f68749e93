/*
 * Drives the customer's order flow under /orders: create an order, pay it, list orders, and fetch
 * one order's detail and tracking entries. Each handler requires the "userId" request attribute
 * and returns a login-prompt error when it is absent. Otherwise it forwards that id, with the path
 * or body data, to OrderService. The create body carries only an address and a contact phone, with
 * no item list. The order is created first and then paid through /{id}/pay with the id it
 * returned.
 */
package com.quabetia.controller.user;

import com.quabetia.dto.request.OrderCreateRequest;
import com.quabetia.dto.request.PaymentRequest;
import com.quabetia.dto.response.ApiResponse;
import com.quabetia.dto.response.OrderDetailResponse;
import com.quabetia.entity.Order;
import com.quabetia.entity.OrderTrack;
import com.quabetia.service.user.OrderService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户端订单控制器
 */
@RestController
@RequestMapping("/orders")
public class OrderController {

    @Autowired
    private OrderService orderService;

    @PostMapping
    public ApiResponse<Order> createOrder(@RequestBody OrderCreateRequest orderRequest, HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        // The returned Order, including its generated id, is what the client needs for the later
        // pay, detail and track calls.
        return ApiResponse.success(orderService.createOrder(userId, orderRequest));
    }

    @PostMapping("/{id}/pay")
    public ApiResponse<Void> payOrder(@PathVariable Long id, @RequestBody PaymentRequest paymentRequest,
                                      HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        // Only success with null data is returned. A failed payment can reach the client only as
        // an exception, which GlobalExceptionHandler converts into an error body.
        orderService.payOrder(userId, id, paymentRequest);
        return ApiResponse.success(null);
    }

    @GetMapping
    public ApiResponse<List<Order>> getOrders(@RequestParam(required = false) String status,
                                              HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        // status is optional; when it is omitted, null is passed to the service.
        return ApiResponse.success(orderService.getOrders(userId, status));
    }

    @GetMapping("/{id}")
    public ApiResponse<OrderDetailResponse> getOrderDetail(@PathVariable Long id, HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        // getOrderDetail takes the order id first, while getOrderTrack below takes the user id
        // first. Both are Long, so swapping them would still compile.
        return ApiResponse.success(orderService.getOrderDetail(id, userId));
    }

    @GetMapping("/{id}/track")
    public ApiResponse<List<OrderTrack>> getOrderTrack(@PathVariable Long id, HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        // The argument order here is user id, then order id, the reverse of getOrderDetail above.
        return ApiResponse.success(orderService.getOrderTrack(userId, id));
    }
}
