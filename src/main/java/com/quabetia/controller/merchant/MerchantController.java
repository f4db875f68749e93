/*
 * Handles merchant account endpoints under /merchant: registration, login, logout, and reading or
 * updating the merchant's profile. Login checks the credentials through MerchantService, then
 * stores userId, userType and username in the HTTP session. The profile handlers instead read
 * userId from a request attribute, so they work only when that attribute has been placed on the
 * request before they run.
 */
package com.quabetia.controller.merchant;

import com.quabetia.dto.request.LoginRequest;
import com.quabetia.dto.request.MerchantRegisterRequest;
import com.quabetia.dto.response.ApiResponse;
import com.quabetia.dto.response.LoginResponse;
import com.quabetia.entity.Merchant;
import com.quabetia.service.merchant.MerchantService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商家端控制器
 */
@RestController
@RequestMapping("/merchant")
public class MerchantController {

    @Autowired
    private MerchantService merchantService;

    @PostMapping("/register")
    public ApiResponse<Merchant> register(@Validated @RequestBody MerchantRegisterRequest request) {
        Merchant merchant = merchantService.register(request);
        return ApiResponse.success(merchant);
    }

    @PostMapping("/login")
    public ApiResponse<LoginResponse> login(@Validated @RequestBody LoginRequest request, 
                                            HttpServletRequest httpRequest) {
        // The session is touched only after login returns. If the service throws for bad
        // credentials, no session attributes are written.
        Merchant merchant = merchantService.login(request.getUsername(), request.getPassword());
        HttpSession session = httpRequest.getSession(true);
        // The session id is changed after the session is obtained and before the login attributes
        // are stored, so an id issued before login does not identify the logged-in session.
        httpRequest.changeSessionId();
        session.setAttribute("userId", merchant.getId());
        session.setAttribute("userType", "merchant");
        session.setAttribute("username", merchant.getUsername());
        LoginResponse response = new LoginResponse();
        // The token is left empty; the login state is carried by the session attributes set above.
        response.setToken("");
        response.setUserId(merchant.getId());
        response.setUserType("merchant");
        response.setUsername(merchant.getUsername());
        // The response's name field carries the store name rather than the username.
        response.setName(merchant.getStoreName());
        return ApiResponse.success(response);
    }

    @PostMapping("/logout")
    public ApiResponse<Void> logout(HttpServletRequest request) {
        // Passing false avoids creating a session just to invalidate it. Logout with no session
        // still reports success.
        HttpSession session = request.getSession(false);
        if (session != null) {
            session.invalidate();
        }
        return ApiResponse.success(null);
    }

    @GetMapping("/profile")
    public ApiResponse<Merchant> getProfile(HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        Merchant merchant = merchantService.getProfile(merchantId);
        return ApiResponse.success(merchant);
    }

    @PutMapping("/profile")
    public ApiResponse<Merchant> updateProfile(@RequestBody Merchant merchant, 
                                               HttpServletRequest request) {
        Long merchantId = (Long) request.getAttribute("userId");
        if (merchantId == null) {
            return ApiResponse.error("请先登录");
        }
        // The merchant id from the request attribute is passed separately from the body, so the
        // service receives the caller's id alongside the submitted fields.
        Merchant updated = merchantService.updateProfile(merchantId, merchant);
        return ApiResponse.success(updated);
    }
}
