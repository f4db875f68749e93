/*
 * Computes sales, revenue and product rankings for one merchant from its orders, and passes
 * user-activity queries straight to the mappers. getSalesStatistics loads all of the merchant's
 * orders and keeps the COMPLETED ones whose completeTime is strictly after the start given by
 * getStartTime. It then sums their totals, and getRevenueStatistics builds on that result.
 * getHotProducts instead reads every COMPLETED order, regardless of time, and adds up their items
 * per product.
 */
package com.quabetia.service.merchant;

import com.quabetia.entity.Order;
import com.quabetia.entity.OrderItem;
import com.quabetia.entity.Product;
import com.quabetia.mapper.OrderItemMapper;
import com.quabetia.mapper.OrderMapper;
import com.quabetia.mapper.ProductMapper;
import com.quabetia.mapper.UserBehaviorMapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 统计服务
 */
@Service
public class StatisticsService {

    @Autowired
    private OrderMapper orderMapper;

    @Autowired
    private OrderItemMapper orderItemMapper;

    @Autowired
    private ProductMapper productMapper;

    @Autowired
    private UserBehaviorMapper userBehaviorMapper;

    /**
     * 销售统计（各维度）
     */
    public Map<String, Object> getSalesStatistics(Long merchantId, String period) {
        // 计算时间范围
        LocalDateTime startTime = getStartTime(period);

        // 查询订单
        List<Order> orders = orderMapper.selectByMerchantId(merchantId, null);

        // 过滤时间范围内已完成的订单
        orders = orders.stream()
            .filter(order -> order.getOrderStatus() != null
                && order.getOrderStatus().equals("COMPLETED")
                && order.getCompleteTime() != null
                && order.getCompleteTime().isAfter(startTime))
            .collect(Collectors.toList());

        // 计算统计数据
        BigDecimal totalAmount = orders.stream()
            .map(Order::getTotalAmount)
            .reduce(BigDecimal.ZERO, BigDecimal::add);

        // Divides to two decimals, rounding half up: three orders totalling 10.00 give 3.33, and
        // 20.00 over three gives 6.67. With no matching orders it returns zero rather than
        // dividing by zero.
        BigDecimal avgOrderAmount = orders.size() > 0
            ? totalAmount.divide(new BigDecimal(orders.size()), 2, RoundingMode.HALF_UP)
            : BigDecimal.ZERO;

        Map<String, Object> result = new HashMap<>();
        // totalOrders is an Integer count of the filtered orders, while both amounts are
        // BigDecimal.
        result.put("totalOrders", orders.size());
        result.put("totalAmount", totalAmount);
        result.put("avgOrderAmount", avgOrderAmount);

        return result;
    }

    /**
     * 收益统计
     */
    public Map<String, Object> getRevenueStatistics(Long merchantId, String period) {
        // 使用getSalesStatistics获取已完成订单的统计
        Map<String, Object> salesStats = getSalesStatistics(merchantId, period);
        // The cast depends on getSalesStatistics always storing a BigDecimal under totalAmount,
        // which it does even when nothing matches (BigDecimal.ZERO).
        BigDecimal totalRevenue = (BigDecimal) salesStats.get("totalAmount");

        // 假设成本是收益的70%
        BigDecimal totalCost = totalRevenue.multiply(new BigDecimal("0.7"));
        // Cost is a fixed 70% of revenue. For revenue 100.00, the cost is 70.000 and the profit
        // 30.000, because multiply adds the scales of 100.00 and 0.7.
        BigDecimal netProfit = totalRevenue.subtract(totalCost);

        Map<String, Object> result = new HashMap<>();
        result.put("totalRevenue", totalRevenue);
        result.put("totalCost", totalCost);
        result.put("netProfit", netProfit);

        return result;
    }

    /**
     * 爆点商品统计
     */
    public List<Map<String, Object>> getHotProducts(Long merchantId, int limit) {
        // 查询已完成的订单
        List<Order> orders = orderMapper.selectByMerchantId(merchantId, "COMPLETED");

        // 统计商品销量
        Map<Long, Integer> productSales = new HashMap<>();
        // Two maps keyed by product id: one sums quantities and the other sums subtotals. For
        // example, items of 2 and 3 for one product, with subtotals 10 and 15, give 5 and 25.
        Map<Long, BigDecimal> productAmounts = new HashMap<>();

        for (Order order : orders) {
            // Runs one item query per completed order, so the cost grows with the merchant's
            // number of completed orders.
            List<OrderItem> items = orderItemMapper.selectByOrderId(order.getId());
            for (OrderItem item : items) {
                productSales.merge(item.getProductId(), item.getQuantity(), Integer::sum);
                BigDecimal itemAmount = item.getSubtotal();
                productAmounts.merge(item.getProductId(), itemAmount, BigDecimal::add);
            }
        }

        // 排序并获取前N个
        return productSales.entrySet().stream()
            .sorted((e1, e2) -> e2.getValue().compareTo(e1.getValue()))
            .limit(limit)
            .map(entry -> {
                // Entries arrive here sorted by quantity, highest first, and cut to limit. Ties
                // keep HashMap iteration order, so their relative position is not fixed.
                Long productId = entry.getKey();
                // Product names are looked up only for entries that survived the limit. A product
                // that no longer exists is shown with the placeholder name.
                Product product = productMapper.selectById(productId);
                Map<String, Object> map = new HashMap<>();
                map.put("productId", productId);
                map.put("productName", product != null ? product.getName() : "未知商品");
                map.put("salesCount", entry.getValue());
                map.put("salesAmount", productAmounts.getOrDefault(productId, BigDecimal.ZERO));
                return map;
            })
            .collect(Collectors.toList());
    }

    /**
     * 活跃用户统计
     */
    public List<Map<String, Object>> getActiveUsers(Long merchantId, int days) {
        // days is passed through unchanged; the time window is applied by the mapper query.
        return userBehaviorMapper.selectActiveUsers(merchantId, days);
    }

    /**
     * 忠实用户统计
     */
    public List<Map<String, Object>> getStickyUsers(Long merchantId, int days, int minOrders) {
        // days and minOrders go unchanged to the mapper, which applies both thresholds.
        return orderMapper.selectStickyUsers(merchantId, days, minOrders);
    }

    private LocalDateTime getStartTime(String period) {
        LocalDateTime now = LocalDateTime.now();
        // Switching on a null period throws NullPointerException. Any unrecognised string falls
        // back to one day, the same as "day". "month" steps back a calendar month, so on March 31
        // it gives the last day of February.
        switch (period) {
            case "day":
                return now.minusDays(1);
            case "week":
                return now.minusWeeks(1);
            case "month":
                return now.minusMonths(1);
            default:
                return now.minusDays(1);
        }
    }
}
