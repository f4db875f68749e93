/*
 * Lets a logged-in customer leave a message for a merchant about an order and list their own
 * messages, under /messages. Both handlers take the customer id from the "userId" request
 * attribute and return a login-prompt error without it. MessageService does the remaining work.
 */
package com.quabetia.controller.user;

import com.quabetia.dto.response.ApiResponse;
import com.quabetia.entity.Message;
import com.quabetia.service.user.MessageService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户端留言控制器
 */
@RestController("userMessageController")
@RequestMapping("/messages")
public class MessageController {

    @Autowired
    private MessageService messageService;

    /**
     * All three inputs are required request parameters, not a JSON body. POST
     * /messages?merchantId=2&orderId=9&content=hi binds them, but a JSON body alone leaves them
     * missing and Spring rejects the request.
     */
    @PostMapping
    public ApiResponse<Message> createMessage(@RequestParam Long merchantId,
                                              @RequestParam Long orderId,
                                              @RequestParam String content,
                                              HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        return ApiResponse.success(messageService.createMessage(userId, merchantId, orderId, content));
    }

    @GetMapping
    public ApiResponse<List<Message>> getMessages(HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        return ApiResponse.success(messageService.getMessages(userId));
    }
}
