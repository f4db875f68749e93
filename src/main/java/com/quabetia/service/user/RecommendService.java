/*
 * Exposes collaborative-filtering recommendations to the user side, passing the user id and
 * requested count straight to CollaborativeFilteringService.
 */
package com.quabetia.service.user;

import com.quabetia.entity.Product;
import com.quabetia.service.algorithm.CollaborativeFilteringService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * C端推荐服务类
 * 处理个性化推荐相关操作
 */
@Service
public class RecommendService {

    @Autowired
    private CollaborativeFilteringService cfService;

    /**
     * 获取推荐商品列表
     * @param userId 用户ID
     * @param limit 返回数量
     * @return 推荐商品列表
     */
    public List<Product> getRecommendations(Long userId, int limit) {
        // No extra filtering or ordering is applied to the returned list.
        return cfService.getRecommendations(userId, limit);
    }
}
