/*
 * Exposes user review endpoints under /review: create a review, read reviews by one or several
 * order ids, and list a product's reviews. The caller's id comes from a userId request attribute,
 * and every endpoint except by-product refuses to continue without it. Creation checks order
 * ownership, then the rating range, then one review per order. It then inserts the review and
 * passes the rating to the collaborative filtering service.
 */
package com.quabetia.controller.user;

import com.quabetia.dto.response.ApiResponse;
import com.quabetia.entity.Order;
import com.quabetia.entity.Review;
import com.quabetia.mapper.OrderItemMapper;
import com.quabetia.mapper.OrderMapper;
import com.quabetia.mapper.ReviewMapper;
import com.quabetia.service.algorithm.CollaborativeFilteringService;
import com.quabetia.service.merchant.ReviewService;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController("userReviewController")
@RequestMapping("/review")
public class ReviewController {

    @Autowired
    private ReviewMapper reviewMapper;

    @Autowired
    private OrderMapper orderMapper;

    @Autowired
    private OrderItemMapper orderItemMapper;

    @Autowired
    private CollaborativeFilteringService cfService;

    @Autowired
    private ReviewService reviewService;

    /**
     * 提交评论
     * POST /review
     */
    @PostMapping
    public ApiResponse<Review> createReview(
            @RequestParam Long orderId,
            @RequestParam Long productId,
            @RequestParam Integer rating,
            @RequestParam(required = false) String content,
            HttpServletRequest request
    ) {
        // The userId attribute must already be set on the request before this runs; null means not
        // logged in, and the cast expects a Long.
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }

        // 只能评价自己订单里的商品
        Order order = orderMapper.selectById(orderId);
        // Refuses when the order is missing, belongs to another user, or has no item with this
        // productId; the null test comes first so getUserId is never called on null.
        if (order == null || !userId.equals(order.getUserId())
                || orderItemMapper.selectByOrderId(orderId).stream().noneMatch(i -> productId.equals(i.getProductId()))) {
            return ApiResponse.error("无权评价该订单");
        }
        // Only 1 to 5 pass, so 0 or 6 are refused.
        if (rating < 1 || rating > 5) {
            return ApiResponse.error("评分须在1到5之间");
        }

        // 检查是否已评论
        Review existing = reviewMapper.selectByOrderId(orderId);
        // The duplicate check is per order, not per product, so once one product in an order is
        // reviewed, the other products in that order cannot be.
        if (existing != null) {
            return ApiResponse.error("该订单已评价");
        }

        Review review = new Review();
        review.setUserId(userId);
        review.setOrderId(orderId);
        review.setProductId(productId);
        review.setRating(rating);
        review.setContent(content);
        // The rating is recorded for collaborative filtering only after the insert; a rating of 4
        // becomes BigDecimal 4.
        reviewMapper.insert(review);

        // 记录评分到协同过滤系统
        cfService.recordRating(userId, productId, new BigDecimal(rating));

        return ApiResponse.success(review);
    }

    /**
     * 批量获取订单的评论
     * GET /review/by-orders?orderIds=1,2,3
     */
    @GetMapping("/by-orders")
    public ApiResponse<List<Review>> getReviewsByOrders(
            @RequestParam String orderIds,
            HttpServletRequest request) {

        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }

        try {
            // Turns "1,2,3" into [1, 2, 3]; an empty or spaced piece such as "1,,3" or "1, 2"
            // throws NumberFormatException and returns the parameter error.
            List<Long> orderIdList = Arrays.stream(orderIds.split(","))
                    .map(Long::parseLong)
                    .collect(Collectors.toList());

            // Reviews written by other users are dropped after the query, so other users' order
            // ids in the list are left out without an error.
            List<Review> reviews = reviewMapper.selectByOrderIdList(orderIdList).stream()
                    .filter(r -> userId.equals(r.getUserId()))
                    .collect(Collectors.toList());
            return ApiResponse.success(reviews);
        } catch (NumberFormatException e) {
            return ApiResponse.error("参数错误");
        }
    }

    /**
     * 获取订单的评论
     * GET /review/by-order?orderId=123
     */
    @GetMapping("/by-order")
    public ApiResponse<Review> getReviewByOrder(@RequestParam Long orderId, HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        
        // Lookup comes before the ownership check, so a missing review and another user's review
        // give different errors.
        Review review = reviewMapper.selectByOrderId(orderId);
        if (review == null) {
            return ApiResponse.error("未找到评论");
        }
        
        // 验证评论属于当前用户
        if (!review.getUserId().equals(userId)) {
            return ApiResponse.error("无权访问");
        }
        
        return ApiResponse.success(review);
    }

    /**
     * 获取商品的评论
     * GET /review/by-product?productId=123
     */
    @GetMapping("/by-product")
    public ApiResponse<List<Review>> getReviewsByProduct(@RequestParam Long productId) {
        // No login is needed here; which of a product's reviews are returned is decided by
        // ReviewService.
        return ApiResponse.success(reviewService.getProductReviews(productId));
    }
}
