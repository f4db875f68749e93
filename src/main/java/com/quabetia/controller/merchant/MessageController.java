/*
 * Lets a merchant list their messages, read one and post a reply under /merchant/messages. Each
 * handler takes the merchant id from the userId request attribute and returns a login error when
 * it is absent. Otherwise it hands that id, along with the message id or reply, to MessageService.
 */
package com.quabetia.controller.merchant;

import com.quabetia.dto.response.ApiResponse;
import com.quabetia.entity.Message;
import com.quabetia.service.merchant.MessageService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The explicit bean name replaces the default messageController name derived from the class name.
 */
@RestController("merchantMessageController")
@RequestMapping("/merchant/messages")
public class MessageController {

    @Autowired
    private MessageService messageService;

    @GetMapping
    public ApiResponse<List<Message>> getMessages(HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        List<Message> messages = messageService.getMessages(merchantId);
        return ApiResponse.success(messages);
    }

    @GetMapping("/{id}")
    public ApiResponse<Message> getMessage(@PathVariable Long id, HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // The message id from the path is paired with the caller's merchant id, leaving the
        // service to decide the result for a message that is not theirs.
        Message message = messageService.getMessage(id, merchantId);
        return ApiResponse.success(message);
    }

    /**
     * The reply text is a required request parameter rather than a JSON body; a request without it
     * is rejected before the method runs.
     */
    @PostMapping("/{id}/reply")
    public ApiResponse<Void> replyMessage(@PathVariable Long id, 
                                          @RequestParam String reply,
                                          HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        messageService.replyMessage(id, merchantId, reply);
        return ApiResponse.success(null);
    }
}
