/*
 * Serves read-only sales, revenue, hot-product and customer-activity figures for the calling
 * merchant under /merchant/statistics. Each handler takes the merchant id from the userId request
 * attribute, returns a login error when it is missing, and hands its query values unchanged to
 * StatisticsService, wrapping the result in ApiResponse. Results are loose maps whose keys the
 * service chooses.
 */
package com.quabetia.controller.merchant;

import com.quabetia.dto.response.ApiResponse;
import com.quabetia.service.merchant.StatisticsService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商家经营数据统计控制器
 */
@RestController
@RequestMapping("/merchant/statistics")
public class StatisticsController {
    
    @Autowired
    private StatisticsService statisticsService;
    
    /**
     * period defaults to "day" and is free text, so which values are accepted and what happens to
     * others is settled in the service; the revenue route below treats it the same way.
     */
    @GetMapping("/sales")
    public ApiResponse<Map<String, Object>> getSalesStatistics(
            @RequestParam(defaultValue = "day") String period,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        Map<String, Object> stats = statisticsService.getSalesStatistics(merchantId, period);
        return ApiResponse.success(stats);
    }
    
    @GetMapping("/revenue")
    public ApiResponse<Map<String, Object>> getRevenueStatistics(
            @RequestParam(defaultValue = "day") String period,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        Map<String, Object> stats = statisticsService.getRevenueStatistics(merchantId, period);
        return ApiResponse.success(stats);
    }
    
    /**
     * limit is a primitive int defaulting to 10; a non-numeric value fails Spring's conversion
     * before the method runs, and the number is not bounded here, so 0 or negative values reach
     * the service as given.
     */
    @GetMapping("/hot-products")
    public ApiResponse<List<Map<String, Object>>> getHotProducts(
            @RequestParam(defaultValue = "10") int limit,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        List<Map<String, Object>> products = statisticsService.getHotProducts(merchantId, limit);
        return ApiResponse.success(products);
    }
    
    /**
     * days defaults to 30 and is passed straight to the service.
     */
    @GetMapping("/active-users")
    public ApiResponse<List<Map<String, Object>>> getActiveUsers(
            @RequestParam(defaultValue = "30") int days,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        List<Map<String, Object>> users = statisticsService.getActiveUsers(merchantId, days);
        return ApiResponse.success(users);
    }
    
    /**
     * With no query values the service is asked for users over 30 days with a minimum of 5 orders;
     * both numbers pass through unchecked.
     */
    @GetMapping("/sticky-users")
    public ApiResponse<List<Map<String, Object>>> getStickyUsers(
            @RequestParam(defaultValue = "30") int days,
            @RequestParam(defaultValue = "5") int minOrders,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        List<Map<String, Object>> users = statisticsService.getStickyUsers(merchantId, days, minOrders);
        return ApiResponse.success(users);
    }
}
