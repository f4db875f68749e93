package com.quabetia.mapper;

import com.quabetia.entity.OrderItem;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 订单明细Mapper接口
 */
@Mapper
public interface OrderItemMapper {
    
    /**
     * 插入订单明细
     * 功能：添加订单中的商品项
     * @param orderItem 订单明细对象
     * @return 影响的行数
     */
    int insert(OrderItem orderItem);
    
    /**
     * 根据订单ID查询订单明细列表
     * 功能：查询某个订单的所有商品项
     * @param orderId 订单ID
     * @return 订单明细列表
     */
    List<OrderItem> selectByOrderId(Long orderId);
    
    /**
     * 根据ID查询订单明细
     * 功能：根据订单明细ID查询订单明细详情
     * @param id 订单明细ID
     * @return 订单明细对象
     */
    OrderItem selectById(Long id);
}
