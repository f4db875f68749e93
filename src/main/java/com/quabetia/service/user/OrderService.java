/*
 * Turns a user's whole cart into a single-merchant order, then handles simulated payment and the
 * owner-only views of orders and their tracks. Creating an order walks the cart twice: a first
 * pass checks every product and sums the total, then the order row is inserted, then a second pass
 * recomputes each line price and writes the order items. Create and pay each run in one
 * transaction and append a track row through addOrderTrack. Payment moves an order from
 * PENDING_PAY to MAKING and feeds each purchased product to the recommendation service.
 */
package com.quabetia.service.user;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.TypeReference;
import com.quabetia.dto.request.OrderCreateRequest;
import com.quabetia.dto.request.PaymentRequest;
import com.quabetia.dto.response.OrderDetailResponse;
import com.quabetia.entity.CartItem;
import com.quabetia.entity.Order;
import com.quabetia.entity.OrderItem;
import com.quabetia.entity.OrderTrack;
import com.quabetia.entity.Product;
import com.quabetia.entity.ProductSpec;
import com.quabetia.entity.ProductTopping;
import com.quabetia.exception.BusinessException;
import com.quabetia.mapper.CartMapper;
import com.quabetia.mapper.OrderItemMapper;
import com.quabetia.mapper.OrderMapper;
import com.quabetia.mapper.OrderTrackMapper;
import com.quabetia.mapper.ProductMapper;
import com.quabetia.mapper.ProductSpecMapper;
import com.quabetia.mapper.ProductToppingMapper;
import com.quabetia.service.algorithm.CollaborativeFilteringService;
import com.quabetia.util.OrderNoUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * C端订单服务类
 * 处理订单创建、支付、查询等操作
 */
@Service
public class OrderService {

    @Autowired
    private OrderMapper orderMapper;

    @Autowired
    private OrderItemMapper orderItemMapper;

    @Autowired
    private OrderTrackMapper orderTrackMapper;

    @Autowired
    private CartMapper cartMapper;

    @Autowired
    private ProductMapper productMapper;

    @Autowired
    private ProductSpecMapper productSpecMapper;

    @Autowired
    private ProductToppingMapper productToppingMapper;

    @Autowired
    private CollaborativeFilteringService cfService;

    /**
     * 创建订单
     * 从购物车创建订单，计算总金额，创建订单明细和轨迹
     */
    @Transactional
    public Order createOrder(Long userId, OrderCreateRequest request) {
        // 1. 获取购物车所有商品
        List<CartItem> cartItems = cartMapper.selectByUserId(userId);
        // An empty cart is refused before any product lookups.
        if (cartItems.isEmpty()) {
            throw new BusinessException(400, "购物车为空");
        }

        // 2. 计算订单总金额
        BigDecimal totalAmount = BigDecimal.ZERO;
        // Set from the first product and then used as the rule for all the others; it becomes the
        // order's merchant.
        Long merchantId = null;

        for (CartItem item : cartItems) {
            Product product = productMapper.selectById(item.getProductId());
            // A status of 0 counts as unavailable. The message uses the product name when the row
            // exists, otherwise the raw id.
            if (product == null || product.getStatus() == 0) {
                String productLabel = product != null ? product.getName() : String.valueOf(item.getProductId());
                throw new BusinessException(400, "商品不存在或已下架: " + productLabel);
            }

            // 检查所有商品是否来自同一商家
            if (merchantId == null) {
                merchantId = product.getMerchantId();
            } else if (!merchantId.equals(product.getMerchantId())) {
                // Any product from a second merchant rejects the whole order.
                throw new BusinessException(400, "购物车中包含不同商家的商品");
            }

            // Line price is the base price plus the spec adjustment plus each topping price.
            // Example: base 10.00, spec +2.00 and toppings priced 1.50 and 1.00 give 14.50.
            BigDecimal price = product.getBasePrice();

            // 规格价格调整
            if (item.getSpecId() != null) {
                ProductSpec spec = productSpecMapper.selectById(item.getSpecId());
                // A spec id with no matching row leaves the price unchanged rather than failing.
                if (spec != null) {
                    price = price.add(spec.getPriceAdjust());
                }
            }

            // 加料价格
            if (item.getToppings() != null && !item.getToppings().isEmpty()) {
                // The catch also wraps any exception thrown by the topping lookups, so those also
                // surface as the same 400 format error.
                try {
                    // Toppings are held as a JSON array of ids. A repeated id adds its price once
                    // per occurrence. Text that does not parse refuses the order.
                    List<Long> toppingIds = JSON.parseObject(item.getToppings(),
                            new TypeReference<List<Long>>() {
                            });
                    if (toppingIds != null && !toppingIds.isEmpty()) {
                        for (Long toppingId : toppingIds) {
                            ProductTopping topping = productToppingMapper.selectById(toppingId);
                            // Unknown toppings and toppings without a price add nothing.
                            if (topping != null && topping.getPrice() != null) {
                                price = price.add(topping.getPrice());
                            }
                        }
                    }
                } catch (Exception e) {
                    throw new BusinessException(400, "加料信息格式错误");
                }
            }

            // 计算小计
            BigDecimal subtotal = price.multiply(new BigDecimal(item.getQuantity()));
            // Example: a unit price of 14.50 and a quantity of 2 add 29.00 to the total.
            totalAmount = totalAmount.add(subtotal);
        }

        // 3. 创建订单
        Order order = new Order();
        order.setOrderNo(OrderNoUtil.generate());
        order.setUserId(userId);
        order.setMerchantId(merchantId);
        order.setTotalAmount(totalAmount);
        // payOrder accepts only orders that are still in this status.
        order.setOrderStatus("PENDING_PAY"); // 待支付状态
        order.setPaymentStatus(0); // 未支付
        order.setAddress(request.getAddress());
        order.setContactPhone(request.getContactPhone());

        // The items below take order.getId(), so they are written only after this insert.
        orderMapper.insert(order);

        // 4. 创建订单明细
        for (CartItem item : cartItems) {
            // The availability and merchant checks are not repeated here; they ran in the first
            // pass.
            Product product = productMapper.selectById(item.getProductId());
            BigDecimal price = product.getBasePrice();
            // Stays null when the item has no spec or its spec row is missing.
            String specName = null;

            // 获取规格信息
            if (item.getSpecId() != null) {
                ProductSpec spec = productSpecMapper.selectById(item.getSpecId());
                if (spec != null) {
                    price = price.add(spec.getPriceAdjust());
                    specName = spec.getSpecName();
                }
            }

            // 计算加料
            if (item.getToppings() != null && !item.getToppings().isEmpty()) {
                // Repeats the first pass's price rule, so the stored unit price and subtotal
                // follow the same formula as the total.
                try {
                    List<Long> toppingIds = JSON.parseObject(item.getToppings(),
                            new TypeReference<List<Long>>() {
                            });
                    if (toppingIds != null && !toppingIds.isEmpty()) {
                        for (Long toppingId : toppingIds) {
                            ProductTopping topping = productToppingMapper.selectById(toppingId);
                            if (topping != null && topping.getPrice() != null) {
                                price = price.add(topping.getPrice());
                            }
                        }
                    }
                } catch (Exception e) {
                    // createOrder declares no checked exceptions, so BusinessException is
                    // unchecked and throwing it here rolls back the order and the items already
                    // inserted.
                    throw new BusinessException(400, "加料信息格式错误");
                }
            }

            OrderItem orderItem = new OrderItem();
            orderItem.setOrderId(order.getId());
            orderItem.setProductId(item.getProductId());
            orderItem.setProductName(product.getName());
            orderItem.setSpecName(specName);
            orderItem.setQuantity(item.getQuantity());
            orderItem.setPrice(price);
            orderItem.setCustomSweetness(item.getCustomSweetness());
            orderItem.setCustomIce(item.getCustomIce());
            // The raw topping JSON is copied unchanged; only the computed price reflects it.
            orderItem.setToppings(item.getToppings());
            orderItem.setSubtotal(price.multiply(new BigDecimal(item.getQuantity())));

            orderItemMapper.insert(orderItem);
        }

        // 5. 创建订单轨迹
        addOrderTrack(order.getId(), "PENDING_PAY", "订单已创建，等待支付");

        // 6. 清空购物车
        cartMapper.deleteByUserId(userId);

        // Returns the order read back from the database rather than the object built above.
        return orderMapper.selectById(order.getId());
    }

    /**
     * 模拟支付
     * 更新支付状态，订单状态变为MAKING，记录轨迹，触发推荐记录
     */
    @Transactional
    public void payOrder(Long userId, Long orderId, PaymentRequest request) {
        Order order = orderMapper.selectById(orderId);
        if (order == null) {
            throw new BusinessException(404, "订单不存在");
        }
        // Checks run in a fixed order: a missing order gives 404, a non-owner 403, and a wrong
        // status 400.
        if (!order.getUserId().equals(userId)) {
            throw new BusinessException(403, "无权操作该订单");
        }
        // After a successful payment the status is MAKING, so calling again on the same order
        // fails here with 400.
        if (!"PENDING_PAY".equals(order.getOrderStatus())) {
            throw new BusinessException(400, "订单状态不正确");
        }

        // 更新支付状态
        orderMapper.updatePayment(orderId, 1, request.getPaymentMethod());
        // The payment flag 1 and the method are written first, then the order status; both writes
        // belong to this transaction.
        orderMapper.updateStatus(orderId, "MAKING");

        // 创建订单轨迹
        addOrderTrack(orderId, "MAKING", "支付成功，商家开始制作");

        // 触发推荐算法：记录用户购买行为
        List<OrderItem> items = orderItemMapper.selectByOrderId(orderId);
        // Sends one preference update per order line, so a product on two lines is sent twice. If
        // any call throws, the payment updates roll back with it.
        for (OrderItem item : items) {
            cfService.updateUserPreference(order.getUserId(), item.getProductId());
        }
    }

    /**
     * 获取订单列表
     */
    public List<Order> getOrders(Long userId, String status) {
        // The status filter is passed through unchanged, including null.
        return orderMapper.selectByUserId(userId, status);
    }

    /**
     * 获取订单详情
     */
    public OrderDetailResponse getOrderDetail(Long orderId, Long userId) {
        Order order = orderMapper.selectById(orderId);
        // A missing order and another user's order give the same 404, so this call does not reveal
        // whether the id exists.
        if (order == null || !order.getUserId().equals(userId)) {
            throw new BusinessException(404, "订单不存在");
        }

        // 获取订单明细
        List<OrderItem> items = orderItemMapper.selectByOrderId(orderId);

        // 获取订单轨迹
        List<OrderTrack> tracks = orderTrackMapper.selectByOrderId(orderId);

        // 获取商品图片映射
        Map<Long, String> productImages = new HashMap<>();
        // Keyed by product id, so lines for the same product share one entry; products no longer
        // found are left out of the map.
        for (OrderItem item : items) {
            Product product = productMapper.selectById(item.getProductId());
            if (product != null) {
                productImages.put(item.getProductId(), product.getImage());
            }
        }

        return OrderDetailResponse.of(order, items, tracks, productImages);
    }

    /**
     * 获取订单轨迹
     */
    public List<OrderTrack> getOrderTrack(Long userId, Long orderId) {
        // Unlike getOrderDetail, this separates a missing order (404) from one that is not owned
        // (403).
        Order order = orderMapper.selectById(orderId);
        if (order == null) {
            throw new BusinessException(404, "订单不存在");
        }
        if (!order.getUserId().equals(userId)) {
            throw new BusinessException(403, "无权查看该订单");
        }
        return orderTrackMapper.selectByOrderId(orderId);
    }

    /**
     * 添加订单轨迹记录
     */
    private void addOrderTrack(Long orderId, String status, String description) {
        // Shared by createOrder and payOrder and runs inside the caller's transaction, so the
        // track row is kept only if that caller commits.
        OrderTrack track = new OrderTrack();
        track.setOrderId(orderId);
        track.setStatus(status);
        track.setDescription(description);
        orderTrackMapper.insert(track);
    }

}
