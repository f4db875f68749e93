/*
 * Lists users page by page for a logged-in merchant under /merchant/users, forwarding paging
 * values to UserManageService and wrapping the page in ApiResponse.
 */
package com.quabetia.controller.merchant;

import com.quabetia.dto.response.ApiResponse;
import com.quabetia.dto.response.PageResponse;
import com.quabetia.entity.User;
import com.quabetia.service.merchant.UserManageService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商家用户管理控制器
 */
@RestController
@RequestMapping("/merchant/users")
public class UserManageController {
    
    @Autowired
    private UserManageService userManageService;
    
    /**
     * Defaults give page 1 of 10 rows; neither value is range-checked here.
     */
    @GetMapping
    public ApiResponse<PageResponse<User>> getUsers(
            @RequestParam(defaultValue = "1") Integer pageNum,
            @RequestParam(defaultValue = "10") Integer pageSize,
            HttpServletRequest request) {
        // The merchant id serves only as a login check; it is not passed to the service, so the
        // page returned depends on pageNum and pageSize alone.
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        PageResponse<User> response = userManageService.getUsers(pageNum, pageSize);
        return ApiResponse.success(response);
    }
}
