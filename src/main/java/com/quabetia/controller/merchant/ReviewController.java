/*
 * Handles the merchant review endpoints under /merchant/reviews: listing the calling merchant's
 * reviews, fetching one review by id, posting a reply and marking a complaint handled. Handlers
 * that need the merchant read it from the userId request attribute, return a login error when it
 * is absent, and forward to ReviewService. The explicit bean name keeps this bean apart from any
 * other class sharing the simple name ReviewController, whose default bean names would clash.
 */
package com.quabetia.controller.merchant;

import com.quabetia.dto.response.ApiResponse;
import com.quabetia.entity.Review;
import com.quabetia.exception.BusinessException;
import com.quabetia.service.merchant.ReviewService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商家端评价管理控制器
 */
@RestController("merchantReviewController")
@RequestMapping("/merchant/reviews")
public class ReviewController {
    
    @Autowired
    private ReviewService reviewService;
    
    @GetMapping
    public ApiResponse<List<Review>> getReviews(HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        List<Review> reviews = reviewService.getReviews(merchantId);
        return ApiResponse.success(reviews);
    }
    
    @GetMapping("/{id}")
    public ApiResponse<Review> getReview(@PathVariable Long id) {
        // Looks the review up by id only, without reading userId.
        Review review = reviewService.getReview(id);
        return ApiResponse.success(review);
    }
    
    @PostMapping("/{id}/reply")
    public ApiResponse<Void> replyReview(
            @PathVariable Long id,
            @RequestParam String reply,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        
        // Only BusinessException is caught, so its message reaches the client as an error
        // response; any other exception propagates out of the method.
        try {
            reviewService.replyReview(merchantId, id, reply);
            return ApiResponse.success(null);
        } catch (BusinessException e) {
            return ApiResponse.error(e.getMessage());
        }
    }
    
    @PutMapping("/{id}/handle")
    public ApiResponse<Void> handleComplaint(
            @PathVariable Long id,
            @RequestParam String reply,
            HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        
        try {
            // Uses the same reply parameter as replyReview, and a BusinessException is turned into
            // an error response the same way.
            reviewService.handleComplaint(merchantId, id, reply);
            return ApiResponse.success(null);
        } catch (BusinessException e) {
            return ApiResponse.error(e.getMessage());
        }
    }
}
