/*
 * Lists a merchant's messages and records the merchant's reply on one of them. The bean is
 * registered as merchantMessageService. replyMessage reuses getMessage, so a message owned by
 * another merchant raises a 403 before anything is written.
 */
package com.quabetia.service.merchant;

import com.quabetia.entity.Message;
import com.quabetia.exception.BusinessException;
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

    public Message getMessage(Long id, Long merchantId) {
        Message message = messageMapper.selectById(id);
        // A missing id returns null instead of throwing; only a message belonging to another
        // merchant is rejected.
        if (message != null && !message.getMerchantId().equals(merchantId)) {
            throw new BusinessException(403, "无权操作此留言");
        }
        return message;
    }

    public void replyMessage(Long messageId, Long merchantId, String reply) {
        Message message = getMessage(messageId, merchantId);
        // When getMessage returns null for an unknown id, nothing is written and no error is
        // raised.
        if (message != null) {
            message.setReply(reply);
            // Status 1, the reply text and the reply time are set together, so all three change in
            // a single update.
            message.setStatus(1);
            message.setReplyTime(LocalDateTime.now());
            messageMapper.update(message);
        }
    }
}
