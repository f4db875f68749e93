package com.quabetia.mapper;

import com.quabetia.entity.Review;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 评价Mapper接口
 */
@Mapper
public interface ReviewMapper {
    
    /**
     * 插入评价
     * 功能：创建新的商品评价
     * @param review 评价对象
     * @return 影响的行数
     */
    int insert(Review review);
    
    /**
     * 根据商家ID查询评价列表
     * 功能：查询某个商家的所有评价
     * @param merchantId 商家ID
     * @return 评价列表
     */
    List<Review> selectByMerchantId(Long merchantId);
    
    /**
     * 根据商品ID查询评价列表
     * 功能：查询某个商品的所有评价
     * @param productId 商品ID
     * @return 评价列表
     */
    List<Review> selectByProductId(Long productId);
    
    /**
     * 根据ID查询评价
     * 功能：根据评价ID查询评价详情
     * @param id 评价ID
     * @return 评价对象
     */
    Review selectById(Long id);
    
    /**
     * 根据订单ID查询评价
     * 功能：查询某个订单的评价信息
     * @param orderId 订单ID
     * @return 评价对象
     */
    Review selectByOrderId(Long orderId);
    
    /**
     * 根据订单ID列表查询评价列表
     * 功能：批量查询多个订单的评价信息
     * @param orderIds 订单ID列表
     * @return 评价列表
     */
    List<Review> selectByOrderIdList(@Param("orderIds") List<Long> orderIds);
    
    /**
     * 更新评价
     * 功能：更新评价的回复信息
     * @param review 评价对象
     * @return 影响的行数
     */
    int update(Review review);
}
