package com.quabetia.service.merchant;

import com.quabetia.entity.Message;
import com.quabetia.mapper.MessageMapper;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 消息服务
 */
@Service("merchantMessageService")
public class MessageService {

    @Autowired
    private MessageMapper messageMapper;

    public List<Message> getMessages(Long merchantId) {
        return messageMapper.selectByMerchantId(merchantId);
    }

    public Message getMessage(Long id) {
        return messageMapper.selectById(id);
    }

    public void replyMessage(Long messageId, String reply) {
        Message message = messageMapper.selectById(messageId);
        if (message != null) {
            message.setReply(reply);
            message.setStatus(1);
            message.setReplyTime(java.time.LocalDateTime.now());
            messageMapper.update(message);
        }
    }
}
