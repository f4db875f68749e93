/*
 * Builds user-based collaborative filtering recommendations from stored behaviour rows. The record
 * methods insert VIEW, PURCHASE or RATING rows through UserBehaviorMapper. Purchases and ratings
 * then call calculateUserSimilarity, which compares the user with every user sharing a product and
 * stores positive cosine similarities as ordered pairs. getRecommendations reads the ten most
 * similar users, weights their behaviour on products this user has not touched, keeps products
 * with status 1 and tops up from hot products. The record methods print exceptions and swallow
 * them, so callers cannot tell whether anything was saved.
 */
package com.quabetia.service.algorithm;

import com.quabetia.entity.Product;
import com.quabetia.entity.UserBehavior;
import com.quabetia.entity.UserSimilarity;
import com.quabetia.mapper.ProductMapper;
import com.quabetia.mapper.UserBehaviorMapper;
import com.quabetia.mapper.UserSimilarityMapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 协同过滤推荐算法服务
 */
@Service
public class CollaborativeFilteringService {
    
    @Autowired
    private UserBehaviorMapper userBehaviorMapper;
    
    @Autowired
    private UserSimilarityMapper userSimilarityMapper;
    
    @Autowired
    private ProductMapper productMapper;
    
    /**
     * 计算用户相似度（基于余弦相似度）
     * 只计算有共同商品行为的用户
     */
    public void calculateUserSimilarity(Long userId) {
        // 获取用户有过行为的商品
        List<Long> productIds = userBehaviorMapper.selectProductIdsByUserId(userId);
        // A user with no behaviour rows has nothing to compare, so no similarity rows are touched.
        if (productIds.isEmpty()) {
            return;
        }
        
        // 获取所有可能相似的用户（对相同商品有过行为的用户）
        Set<Long> allUserIds = new HashSet<>();
        // Candidates are gathered with one query per product; the set drops duplicates when a user
        // shares several products with this one.
        for (Long productId : productIds) {
            allUserIds.addAll(userBehaviorMapper.selectUserIdsByProductId(productId));
        }
        // Without this the user would be compared with itself and a pair with equal ids would be
        // stored.
        allUserIds.remove(userId); // 移除自己
        
        // 为每个用户计算相似度
        Map<Long, Map<Long, BigDecimal>> userProductScores = buildUserProductMatrix(userId, allUserIds);
        
        // The matrix is built once before this loop, so each user's behaviour is read a single
        // time and the current user's map is always present.
        for (Long otherUserId : allUserIds) {
            BigDecimal similarity = calculateCosineSimilarity(userProductScores.get(userId), userProductScores.get(otherUserId));
            
            // Only positive scores are written, so a pair whose shared scores are all zero
            // produces no row.
            if (similarity.compareTo(BigDecimal.ZERO) > 0) {
                UserSimilarity userSimilarity = new UserSimilarity();
                // Storing the smaller id as user1 keeps one row per pair, whichever of the two
                // users triggered the calculation.
                userSimilarity.setUser1Id(Math.min(userId, otherUserId));
                userSimilarity.setUser2Id(Math.max(userId, otherUserId));
                userSimilarity.setSimilarityScore(similarity);
                userSimilarityMapper.insertOrUpdate(userSimilarity);
            }
        }
    }
    
    /**
     * 构建用户-商品评分矩阵
     * 包含当前用户和给定的其他用户
     */
    private Map<Long, Map<Long, BigDecimal>> buildUserProductMatrix(Long userId, Set<Long> otherUserIds) {
        // Maps user id to product id to score, filled with one selectByUserId query per user.
        Map<Long, Map<Long, BigDecimal>> matrix = new HashMap<>();
        
        // 添加当前用户的数据
        Map<Long, BigDecimal> userScores = new HashMap<>();
        List<UserBehavior> userBehaviors = userBehaviorMapper.selectByUserId(userId);
        for (UserBehavior behavior : userBehaviors) {
            BigDecimal score = calculateBehaviorScore(behavior);
            // put overwrites, so when a user has several behaviour types for one product only the
            // one returned last counts: a VIEW (1.0) followed by a PURCHASE (3.0) leaves 3.0.
            userScores.put(behavior.getProductId(), score);
        }
        matrix.put(userId, userScores);
        
        // 添加目标用户的数据
        for (Long otherUserId : otherUserIds) {
            Map<Long, BigDecimal> otherScores = new HashMap<>();
            List<UserBehavior> otherBehaviors = userBehaviorMapper.selectByUserId(otherUserId);
            for (UserBehavior behavior : otherBehaviors) {
                BigDecimal score = calculateBehaviorScore(behavior);
                otherScores.put(behavior.getProductId(), score);
            }
            matrix.put(otherUserId, otherScores);
        }
        
        return matrix;
    }
    
    /**
     * 计算行为分数
     */
    private BigDecimal calculateBehaviorScore(UserBehavior behavior) {
        BigDecimal score = BigDecimal.ZERO;
        
        // PURCHASE and VIEW use fixed weights and ignore the score stored on the row; only RATING
        // reads it. Any other type scores 0.
        if ("PURCHASE".equals(behavior.getBehaviorType())) {
            score = score.add(new BigDecimal("3.0")); // 购买行为权重高
        } else if ("RATING".equals(behavior.getBehaviorType())) {
            score = score.add(behavior.getScore()); // 评分直接作为分数
        } else if ("VIEW".equals(behavior.getBehaviorType())) {
            score = score.add(new BigDecimal("1.0")); // 浏览行为权重低
        }
        
        return score;
    }
    
    /**
     * 计算余弦相似度（仅基于共同商品）
     */
    private BigDecimal calculateCosineSimilarity(Map<Long, BigDecimal> user1Scores, Map<Long, BigDecimal> user2Scores) {
        // 找到共同商品
        Set<Long> commonProducts = new HashSet<>(user1Scores.keySet());
        // Norms are taken over the shared products only. With u1 {A:3, B:1} and u2 {A:3, C:5} only
        // A is shared: dot 9, norms 9 and 9, result 9/sqrt(81) = 1.000000. One shared product with
        // positive scores therefore always gives 1.
        commonProducts.retainAll(user2Scores.keySet());
        
        if (commonProducts.isEmpty()) {
            return BigDecimal.ZERO;
        }
        
        BigDecimal dotProduct = BigDecimal.ZERO;
        BigDecimal norm1 = BigDecimal.ZERO;
        BigDecimal norm2 = BigDecimal.ZERO;
        
        // Two shared products: u1 {A:3, B:1} and u2 {A:1, B:3} give dot 6, norms 10 and 10,
        // denominator 10, similarity 0.600000.
        for (Long productId : commonProducts) {
            BigDecimal score1 = user1Scores.get(productId);
            BigDecimal score2 = user2Scores.get(productId);
            
            dotProduct = dotProduct.add(score1.multiply(score2));
            norm1 = norm1.add(score1.multiply(score1));
            norm2 = norm2.add(score2.multiply(score2));
        }
        
        // Avoids dividing by zero when every shared score is 0, for example a shared product whose
        // only behaviour has an unrecognised type.
        if (norm1.compareTo(BigDecimal.ZERO) == 0 || norm2.compareTo(BigDecimal.ZERO) == 0) {
            return BigDecimal.ZERO;
        }
        
        // The square root is taken in double and converted back, and the quotient is then rounded
        // half-up to six decimal places.
        BigDecimal denominator = BigDecimal.valueOf(Math.sqrt(norm1.doubleValue() * norm2.doubleValue()));
        return dotProduct.divide(denominator, 6, RoundingMode.HALF_UP);
    }
    
    /**
     * 为用户推荐商品
     * 只推荐已上架的商品
     */
    public List<Product> getRecommendations(Long userId, int limit) {
        // 获取用户有过行为的商品ID
        List<Long> purchasedProductIds = userBehaviorMapper.selectProductIdsByUserId(userId);
        // Every product the user has any behaviour on, viewed or bought, is excluded from all
        // recommendation paths.
        Set<Long> purchasedSet = new HashSet<>(purchasedProductIds);
        
        // 获取相似用户
        List<UserSimilarity> similarUsers = userSimilarityMapper.selectSimilarUsers(userId, 10);
        
        // 如果没有相似用户，直接返回热门商品
        if (similarUsers.isEmpty()) {
            // Twice the limit is requested so that dropping touched or off-shelf products can
            // still fill it; fewer than limit may still be returned.
            List<Product> hotProducts = productMapper.selectHotProducts(limit * 2);
            List<Product> recommendations = new ArrayList<>();
            Set<Long> recommendedProductIds = new HashSet<>();
            
            for (Product product : hotProducts) {
                if (recommendations.size() >= limit) {
                    break;
                }
                // 只推荐未接触过、已上架且未重复的商品
                if (!purchasedSet.contains(product.getId()) && 
                    product.getStatus() == 1 && 
                    !recommendedProductIds.contains(product.getId())) {
                    recommendations.add(product);
                    recommendedProductIds.add(product.getId());
                }
            }
            return recommendations;
        }
        
        // 基于相似用户的行为为商品打分
        Map<Long, BigDecimal> productScores = new HashMap<>();
        
        for (UserSimilarity similarity : similarUsers) {
            // Pairs are stored with ordered ids, so the neighbour is whichever side is not this
            // user.
            Long similarUserId = similarity.getUser1Id().equals(userId) ? 
                    similarity.getUser2Id() : similarity.getUser1Id();
            
            // 获取相似用户的行为
            List<UserBehavior> behaviors = userBehaviorMapper.selectByUserId(similarUserId);
            for (UserBehavior behavior : behaviors) {
                // 只推荐未接触过的商品
                if (!purchasedSet.contains(behavior.getProductId())) {
                    // Each neighbour behaviour adds its weight times the similarity, summed per
                    // product: two neighbours at 0.6 and 1.0 who both bought P give 3×0.6 + 3×1.0
                    // = 4.8.
                    BigDecimal score = calculateBehaviorScore(behavior).multiply(similarity.getSimilarityScore());
                    productScores.merge(behavior.getProductId(), score, BigDecimal::add);
                }
            }
        }
        
        // 按分数排序，并过滤已上架商品
        List<Map.Entry<Long, BigDecimal>> sorted = productScores.entrySet().stream()
                .sorted((e1, e2) -> e2.getValue().compareTo(e1.getValue()))
                .limit(limit)
                .collect(Collectors.toList());
        
        List<Product> recommendations = new ArrayList<>();
        // Tracks ids already chosen so the hot-product fill cannot add a product twice.
        Set<Long> recommendedProductIds = new HashSet<>();
        // The cut to limit happens before products are loaded, so missing or off-shelf products
        // shrink this list and the fill below makes up the gap.
        for (Map.Entry<Long, BigDecimal> entry : sorted) {
            Product product = productMapper.selectById(entry.getKey());
            // 必须是已上架商品
            if (product != null && product.getStatus() == 1) {
                recommendations.add(product);
                recommendedProductIds.add(product.getId());
            }
        }
        
        // 如果基于协同过滤的推荐不足，补充热门商品
        if (recommendations.size() < limit) {
            int needCount = limit - recommendations.size();
            // Again over-fetches by two: with limit 5 and 3 results so far, 2 are needed and 4 hot
            // products are read.
            List<Product> hotProducts = productMapper.selectHotProducts(needCount * 2);
            for (Product product : hotProducts) {
                if (recommendations.size() >= limit) {
                    break;
                }
                // 只添加未接触过、未推荐、且已上架的商品
                if (!purchasedSet.contains(product.getId()) && 
                    product.getStatus() == 1 && 
                    !recommendedProductIds.contains(product.getId())) {
                    recommendations.add(product);
                    recommendedProductIds.add(product.getId());
                }
            }
        }
        
        return recommendations;
    }
    
    /**
     * 记录用户购买行为并更新相似度
     */
    public void updateUserPreference(Long userId, Long productId) {
        if (userId == null || productId == null) {
            return;
        }
        try {
            // 先检查是否已存在该购买行为记录
            UserBehavior existingBehavior = userBehaviorMapper.selectByUserAndProduct(userId, productId, "PURCHASE");
            
            // A PURCHASE row is inserted only once per user and product; repeat purchases add no
            // weight but still trigger the recomputation below.
            if (existingBehavior == null) {
                // 不存在则创建新记录
                UserBehavior behavior = new UserBehavior();
                behavior.setUserId(userId);
                behavior.setProductId(productId);
                behavior.setBehaviorType("PURCHASE");
                behavior.setScore(new BigDecimal("3.0")); // 购买行为权重高
                int result = userBehaviorMapper.insert(behavior);
                if (result <= 0) {
                    System.err.println("警告: 用户购买行为记录插入失败 - userId: " + userId + ", productId: " + productId);
                }
            }
            
            // 重新计算该用户的相似度
            calculateUserSimilarity(userId);
        } catch (Exception e) {
            // Any failure, including one inside the similarity recomputation, is printed and
            // swallowed.
            System.err.println("记录用户购买行为失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 记录用户浏览行为
     */
    public void recordView(Long userId, Long productId) {
        if (userId == null || productId == null) {
            return;
        }
        try {
            // 检查是否已存在浏览记录
            UserBehavior existingBehavior = userBehaviorMapper.selectByUserAndProduct(userId, productId, "VIEW");
            // Only the first view is stored, and views never trigger a similarity recomputation.
            if (existingBehavior == null) {
                UserBehavior behavior = new UserBehavior();
                behavior.setUserId(userId);
                behavior.setProductId(productId);
                behavior.setBehaviorType("VIEW");
                // The stored 1.0 is not read back when scoring; calculateBehaviorScore uses its
                // own constant for VIEW.
                behavior.setScore(new BigDecimal("1.0")); // 浏览行为权重较低
                int result = userBehaviorMapper.insert(behavior);
                if (result <= 0) {
                    System.err.println("警告: 用户行为记录插入失败 - userId: " + userId + ", productId: " + productId);
                }
            }
        } catch (Exception e) {
            System.err.println("记录用户浏览行为失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 记录用户评分行为
     */
    public void recordRating(Long userId, Long productId, BigDecimal rating) {
        if (userId == null || productId == null || rating == null) {
            return;
        }
        try {
            // 检查是否已存在评分记录
            UserBehavior existingBehavior = userBehaviorMapper.selectByUserAndProduct(userId, productId, "RATING");
            if (existingBehavior == null) {
                UserBehavior behavior = new UserBehavior();
                behavior.setUserId(userId);
                behavior.setProductId(productId);
                behavior.setBehaviorType("RATING");
                behavior.setScore(rating); // 评分作为分数
                int result = userBehaviorMapper.insert(behavior);
                if (result <= 0) {
                    System.err.println("警告: 用户评分行为记录插入失败 - userId: " + userId + ", productId: " + productId);
                }
            } else {
                // 更新评分
                existingBehavior.setScore(rating);
                // A later rating overwrites the score on the existing row rather than adding a
                // second row, and similarities are then recomputed with the new value.
                int result = userBehaviorMapper.update(existingBehavior);
                if (result <= 0) {
                    System.err.println("警告: 用户评分行为记录更新失败 - userId: " + userId + ", productId: " + productId);
                }
            }
            // 重新计算相似度
            calculateUserSimilarity(userId);
        } catch (Exception e) {
            System.err.println("记录用户评分行为失败: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
