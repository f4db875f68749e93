/*
 * Lets a merchant list, inspect and move its own orders through their statuses. Each single-order
 * method loads the order and answers 404 both when it is missing and when it belongs to another
 * merchant. Status changes write the order row and then call addOrderTrack, so each change leaves
 * an OrderTrack entry. The allowed moves are MAKING to READY to COMPLETED, and MAKING to CANCELLED
 * on rejection.
 */
package com.quabetia.service.merchant;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.quabetia.dto.response.OrderDetailResponse;
import com.quabetia.dto.response.PageResponse;
import com.quabetia.entity.Order;
import com.quabetia.entity.OrderItem;
import com.quabetia.entity.OrderTrack;
import com.quabetia.entity.Product;
import com.quabetia.exception.BusinessException;
import com.quabetia.mapper.OrderItemMapper;
import com.quabetia.mapper.OrderMapper;
import com.quabetia.mapper.OrderTrackMapper;
import com.quabetia.mapper.ProductMapper;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 订单管理服务
 */
@Service
public class OrderManageService {

    @Autowired
    private OrderMapper orderMapper;

    @Autowired
    private OrderTrackMapper orderTrackMapper;

    @Autowired
    private OrderItemMapper orderItemMapper;

    @Autowired
    private ProductMapper productMapper;

    /**
     * 分页查询订单
     */
    public PageResponse<Order> getOrders(Long merchantId, String status, Integer pageNum, Integer pageSize) {
        // PageHelper pages the next query run on this thread, so the mapper call must follow
        // immediately. PageInfo then reads the total count from the returned list.
        PageHelper.startPage(pageNum, pageSize);
        List<Order> orders = orderMapper.selectByMerchantId(merchantId, status);
        PageInfo<Order> pageInfo = new PageInfo<>(orders);
        return PageResponse.of(orders, pageInfo.getTotal(), pageNum, pageSize);
    }

    /**
     * 获取订单详情（包含商品图片）
     */
    public OrderDetailResponse getOrderDetail(Long orderId, Long merchantId) {
        Order order = orderMapper.selectById(orderId);
        // Another merchant's order gets the same 404 as a missing one, so the caller cannot tell
        // whether the id exists.
        if (order == null || !order.getMerchantId().equals(merchantId)) {
            throw new BusinessException(404, "订单不存在");
        }

        List<OrderItem> items = orderItemMapper.selectByOrderId(orderId);
        List<OrderTrack> tracks = orderTrackMapper.selectByOrderId(orderId);

        // 获取商品图片映射
        Map<Long, String> productImages = new HashMap<>();
        // Makes one product lookup per item. Items whose product no longer exists get no map
        // entry, and a repeated product id just overwrites the same key.
        for (OrderItem item : items) {
            Product product = productMapper.selectById(item.getProductId());
            if (product != null) {
                productImages.put(item.getProductId(), product.getImage());
            }
        }

        return OrderDetailResponse.of(order, items, tracks, productImages);
    }

    /**
     * 接单
     */
    @Transactional
    public void acceptOrder(Long orderId, Long merchantId) {
        Order order = orderMapper.selectById(orderId);
        if (order == null || !order.getMerchantId().equals(merchantId)) {
            throw new BusinessException(404, "订单不存在");
        }

        // Acceptance requires the order to already be MAKING. The order row is not changed; only a
        // MAKING track entry with the acceptance text is added.
        if (!"MAKING".equals(order.getOrderStatus())) {
            throw new BusinessException(400, "订单状态不正确");
        }

        // 添加订单轨迹
        addOrderTrack(orderId, "MAKING", "商家已接单，正在制作中");
    }

    /**
     * 拒单
     */
    @Transactional
    public void rejectOrder(Long orderId, Long merchantId) {
        Order order = orderMapper.selectById(orderId);
        if (order == null || !order.getMerchantId().equals(merchantId)) {
            throw new BusinessException(404, "订单不存在");
        }

        // Rejection is allowed only from MAKING. The status becomes CANCELLED and the track entry
        // is added in one transaction.
        if (!"MAKING".equals(order.getOrderStatus())) {
            throw new BusinessException(400, "订单状态不正确");
        }

        // 更新订单状态为已取消
        orderMapper.updateStatus(orderId, "CANCELLED");

        // 添加订单轨迹
        addOrderTrack(orderId, "CANCELLED", "商家拒单");
    }

    /**
     * 更新订单状态
     */
    @Transactional
    public void updateOrderStatus(Long orderId, Long merchantId, String status) {
        Order order = orderMapper.selectById(orderId);
        if (order == null || !order.getMerchantId().equals(merchantId)) {
            throw new BusinessException(404, "订单不存在");
        }

        // 状态流转校验
        String currentStatus = order.getOrderStatus();
        // Starts empty and is always replaced in one of the two allowed branches; any other pair
        // throws before it is used.
        String description = "";

        // Only MAKING to READY and READY to COMPLETED pass. For example, asking for COMPLETED
        // while the order is still MAKING, or asking for READY twice, gives a 400.
        if ("READY".equals(status) && "MAKING".equals(currentStatus)) {
            description = "制作完成，等待取餐";
        } else if ("COMPLETED".equals(status) && "READY".equals(currentStatus)) {
            description = "订单已完成";
            // The completion time is saved through a full update of the loaded order before
            // updateStatus runs. StatisticsService counts only COMPLETED orders that have a
            // completeTime.
            order.setCompleteTime(LocalDateTime.now());
            orderMapper.update(order);
        } else {
            throw new BusinessException(400, "订单状态转换不正确");
        }

        orderMapper.updateStatus(orderId, status);
        addOrderTrack(orderId, status, description);
    }

    /**
     * Builds and inserts one OrderTrack with the given order id, status and description; no time
     * is set here.
     */
    private void addOrderTrack(Long orderId, String status, String description) {
        OrderTrack track = new OrderTrack();
        track.setOrderId(orderId);
        track.setStatus(status);
        track.setDescription(description);
        orderTrackMapper.insert(track);
    }
}
