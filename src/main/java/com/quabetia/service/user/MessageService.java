package com.quabetia.service.user;

import com.quabetia.entity.Message;
import com.quabetia.mapper.MessageMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * C端消息服务类
 * 处理消息相关操作
 */
@Service("userMessageService")
public class MessageService {

    @Autowired
    private MessageMapper messageMapper;

    /**
     * 创建消息
     * 
     * @param userId     用户ID
     * @param merchantId 商家ID
     * @param orderId    关联的订单ID
     * @param content    消息内容
     * @return 创建的消息对象
     */
    public Message createMessage(Long userId, Long merchantId, Long orderId, String content) {
        Message message = new Message();
        message.setUserId(userId);
        message.setMerchantId(merchantId);
        message.setOrderId(orderId);
        message.setContent(content);
        // Every new message is stored with status 0; the caller cannot set it.
        message.setStatus(0);

        messageMapper.insert(message);
        // Returns the same object that was passed to insert, without reading it back.
        return message;
    }

    /**
     * 获取用户的所有消息
     * 
     * @param userId 用户ID
     * @return 消息列表
     */
    public List<Message> getMessages(Long userId) {
        return messageMapper.selectByUserId(userId);
    }
}
