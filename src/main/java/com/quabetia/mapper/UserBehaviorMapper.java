package com.quabetia.mapper;

import com.quabetia.entity.UserBehavior;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 用户行为Mapper接口
 */
@Mapper
public interface UserBehaviorMapper {
    
    /**
     * 插入新行为
     * 功能：记录用户的行为（如购买、评分等）
     * @param behavior 用户行为对象
     * @return 影响的行数
     */
    int insert(UserBehavior behavior);
    
    /**
     * 根据用户ID查询行为列表
     * 功能：查询某个用户的所有行为记录
     * @param userId 用户ID
     * @return 用户行为列表
     */
    List<UserBehavior> selectByUserId(Long userId);
    
    /**
     * 根据商品ID查询行为列表
     * 功能：查询某个商品的所有行为记录
     * @param productId 商品ID
     * @return 用户行为列表
     */
    List<UserBehavior> selectByProductId(Long productId);
    
    /**
     * 根据用户ID、商品ID、行为类型查询
     * 功能：查询某个用户对某个商品的特定行为
     * @param userId 用户ID
     * @param productId 商品ID
     * @param behaviorType 行为类型
     * @return 用户行为对象
     */
    UserBehavior selectByUserAndProduct(@Param("userId") Long userId, 
                                       @Param("productId") Long productId,
                                       @Param("behaviorType") String behaviorType);
    
    /**
     * 更新行为信息
     * 功能：更新用户行为的评分等信息
     * @param behavior 用户行为对象
     * @return 影响的行数
     */
    int update(UserBehavior behavior);
    
    /**
     * 获取用户有过行为的商品ID列表
     * 功能：查询某个用户有过行为的所有商品ID
     * @param userId 用户ID
     * @return 商品ID列表
     */
    List<Long> selectProductIdsByUserId(Long userId);
    
    /**
     * 获取对某商品有过行为的用户ID列表
     * 功能：查询对某个商品有过行为的所有用户ID
     * @param productId 商品ID
     * @return 用户ID列表
     */
    List<Long> selectUserIdsByProductId(Long productId);
    
    /**
     * 查询活跃用户
     * 功能：查询某个商家最近一定天数内的活跃用户
     * @param merchantId 商家ID
     * @param days 天数
     * @return 活跃用户列表
     */
    List<Map<String, Object>> selectActiveUsers(@Param("merchantId") Long merchantId, @Param("days") int days);
}
