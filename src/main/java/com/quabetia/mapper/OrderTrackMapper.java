package com.quabetia.mapper;

import com.quabetia.entity.OrderTrack;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 订单跟踪Mapper接口
 */
@Mapper
public interface OrderTrackMapper {
    
    /**
     * 插入订单跟踪记录
     * 功能：记录订单的物流状态变化
     * @param track 订单跟踪对象
     * @return 影响的行数
     */
    int insert(OrderTrack track);
    
    /**
     * 根据订单ID查询跟踪记录列表
     * 功能：查询某个订单的所有物流跟踪记录
     * @param orderId 订单ID
     * @return 订单跟踪列表
     */
    List<OrderTrack> selectByOrderId(Long orderId);
}
