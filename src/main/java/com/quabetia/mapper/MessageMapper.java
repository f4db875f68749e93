package com.quabetia.mapper;

import com.quabetia.entity.Message;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 消息Mapper接口
 */
@Mapper
public interface MessageMapper {
    
    /**
     * 插入新消息
     * 功能：创建新消息
     * @param message 消息对象
     * @return 影响的行数
     */
    int insert(Message message);
    
    /**
     * 根据用户ID查询消息列表
     * 功能：查询某个用户的所有消息
     * @param userId 用户ID
     * @return 消息列表
     */
    List<Message> selectByUserId(Long userId);
    
    /**
     * 根据商家ID查询消息列表
     * 功能：查询某个商家的所有消息
     * @param merchantId 商家ID
     * @return 消息列表
     */
    List<Message> selectByMerchantId(Long merchantId);
    
    /**
     * 根据ID查询消息
     * 功能：根据消息ID查询消息信息
     * @param id 消息ID
     * @return 消息对象
     */
    Message selectById(Long id);
    
    /**
     * 更新消息信息
     * 功能：标记消息为已读或回复消息
     * @param message 消息对象
     * @return 影响的行数
     */
    int update(Message message);
}
