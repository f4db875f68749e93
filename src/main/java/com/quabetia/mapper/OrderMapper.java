package com.quabetia.mapper;

import com.quabetia.entity.Order;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 订单Mapper接口
 */
@Mapper
public interface OrderMapper {
    
    /**
     * 插入新订单
     * 功能：创建新订单
     * @param order 订单对象
     * @return 影响的行数
     */
    int insert(Order order);
    
    /**
     * 根据ID查询订单
     * 功能：根据订单ID查询订单详情
     * @param id 订单ID
     * @return 订单对象
     */
    Order selectById(Long id);
    
    /**
     * 根据订单号查询订单
     * 功能：根据订单号查询订单信息
     * @param orderNo 订单号
     * @return 订单对象
     */
    Order selectByOrderNo(String orderNo);
    
    /**
     * 根据用户ID和可选的状态过滤查询订单列表
     * 功能：查询某个用户的所有订单或指定状态的订单
     * @param userId 用户ID
     * @param status 订单状态（可选）
     * @return 订单列表
     */
    List<Order> selectByUserId(@Param("userId") Long userId, @Param("status") String status);
    
    /**
     * 根据商家ID和可选的状态过滤查询订单列表
     * 功能：查询某个商家的所有订单或指定状态的订单
     * @param merchantId 商家ID
     * @param status 订单状态（可选）
     * @return 订单列表
     */
    List<Order> selectByMerchantId(@Param("merchantId") Long merchantId, @Param("status") String status);
    
    /**
     * 更新订单信息
     * 功能：更新订单的状态、支付信息等
     * @param order 订单对象
     * @return 影响的行数
     */
    int update(Order order);
    
    /**
     * 更新订单状态
     * 功能：仅更新订单的状态字段
     * @param id 订单ID
     * @param status 订单状态
     * @return 影响的行数
     */
    int updateStatus(@Param("id") Long id, @Param("status") String status);
    
    /**
     * 更新支付状态
     * 功能：更新订单的支付状态和支付方式
     * @param id 订单ID
     * @param paymentStatus 支付状态
     * @param paymentMethod 支付方式
     * @return 影响的行数
     */
    int updatePayment(@Param("id") Long id, @Param("paymentStatus") Integer paymentStatus, @Param("paymentMethod") String paymentMethod);
    
    /**
     * 查询忠诚顾客列表
     * 功能：根据商家ID和最小订单次数，查询忠诚顾客列表
     * @param merchantId 商家ID
     * @param days 天数
     * @param minOrders 最小订单次数
     * @return 忠诚顾客列表
     */
    List<Map<String, Object>> selectStickyUsers(@Param("merchantId") Long merchantId, 
                                                @Param("days") int days, 
                                                @Param("minOrders") int minOrders);
}
