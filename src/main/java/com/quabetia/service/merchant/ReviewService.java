/*
 * Reads reviews and lets a merchant reply to one. A review is tied to a merchant only through its
 * product. replyReview therefore loads the review, then its product, and rejects the reply unless
 * that product's merchantId matches the caller. handleComplaint goes through exactly the same
 * path.
 */
package com.quabetia.service.merchant;

import com.quabetia.entity.Product;
import com.quabetia.entity.Review;
import com.quabetia.exception.BusinessException;
import com.quabetia.mapper.ProductMapper;
import com.quabetia.mapper.ReviewMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 评论服务
 */
@Service
public class ReviewService {

    @Autowired
    private ReviewMapper reviewMapper;

    @Autowired
    private ProductMapper productMapper;

    public List<Review> getReviews(Long merchantId) {
        return reviewMapper.selectByMerchantId(merchantId);
    }

    public Review getReview(Long id) {
        return reviewMapper.selectById(id);
    }

    public void replyReview(Long merchantId, Long reviewId, String reply) {
        Review review = reviewMapper.selectById(reviewId);
        if (review == null) {
            throw new BusinessException(404, "评价不存在");
        }

        // 校验商品归属
        Product product = productMapper.selectById(review.getProductId());
        // A review whose product no longer exists cannot be replied to, because ownership is
        // derived only from the product's merchantId.
        if (product == null) {
            throw new BusinessException(404, "商品不存在");
        }

        if (!product.getMerchantId().equals(merchantId)) {
            throw new BusinessException(403, "无权回复该评价");
        }

        // Overwrites any earlier reply, so the same review can be answered repeatedly and the last
        // call wins.
        review.setReply(reply);
        reviewMapper.update(review);
    }

    public void handleComplaint(Long merchantId, Long reviewId, String reply) {
        // 差评投诉处理，逻辑与回复评论一致
        replyReview(merchantId, reviewId, reply);
    }

    /**
     * Filtered by product only; no merchant argument is involved.
     */
    public List<Review> getProductReviews(Long productId) {
        return reviewMapper.selectByProductId(productId);
    }
}
