/*
 * Handles customer accounts at the root path: registration, session login and logout, profile read
 * and update, and the address book. Login writes "userId", "userType" and "username" into the HTTP
 * session. The remaining handlers read "userId" from the request attribute, so they depend on that
 * session value reaching the request. Register, login and logout need no prior login. Every other
 * handler returns a login-prompt error without the attribute.
 */
package com.quabetia.controller.user;

import com.quabetia.dto.request.LoginRequest;
import com.quabetia.dto.request.UserRegisterRequest;
import com.quabetia.dto.response.ApiResponse;
import com.quabetia.dto.response.LoginResponse;
import com.quabetia.entity.User;
import com.quabetia.entity.UserAddress;
import com.quabetia.service.user.UserService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户端账号、个人信息与地址控制器
 */
@RestController
public class UserController {

    @Autowired
    private UserService userService;

    @PostMapping("/register")
    public ApiResponse<User> register(@Validated @RequestBody UserRegisterRequest request) {
        // @Validated ensures username and password are non-blank before the service runs.
        User user = userService.register(request);
        return ApiResponse.success(user);
    }

    @PostMapping("/login")
    public ApiResponse<LoginResponse> login(@Validated @RequestBody LoginRequest request,
                                            HttpServletRequest httpRequest) {
        // A failed login has to end here with an exception, because the code below uses user
        // without checking it. A BusinessException is then turned into an error response with its
        // own code.
        User user = userService.login(request.getUsername(), request.getPassword());
        // getSession(true) creates a session when none exists.
        HttpSession session = httpRequest.getSession(true);
        // changeSessionId gives the same session a new id and keeps its attributes. An id the
        // client held before logging in therefore does not carry the logged-in state.
        httpRequest.changeSessionId();
        session.setAttribute("userId", user.getId());
        session.setAttribute("userType", "user");
        session.setAttribute("username", user.getUsername());
        LoginResponse response = new LoginResponse();
        response.setToken("");
        response.setUserId(user.getId());
        response.setUserType("user");
        response.setUsername(user.getUsername());
        // name repeats the username because User has no separate display-name field.
        response.setName(user.getUsername());
        // returnUrl is whatever was stored in the session under that key before login, or null if
        // nothing was stored.
        response.setReturnUrl((String) session.getAttribute("returnUrl"));
        return ApiResponse.success(response);
    }

    @PostMapping("/logout")
    public ApiResponse<Void> logout(HttpServletRequest request) {
        // getSession(false) avoids creating a session only to destroy it, and logout succeeds even
        // when there is no session.
        HttpSession session = request.getSession(false);
        if (session != null) {
            session.invalidate();
        }
        return ApiResponse.success(null);
    }

    @GetMapping("/profile")
    public ApiResponse<User> getProfile(HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        return ApiResponse.success(userService.getProfile(userId));
    }

    @PutMapping("/profile")
    public ApiResponse<User> updateProfile(@RequestBody User user, HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        // The body goes to the service together with the caller's id. Any id inside the body is
        // left as the client sent it.
        return ApiResponse.success(userService.updateProfile(userId, user));
    }

    @GetMapping("/addresses")
    public ApiResponse<List<UserAddress>> getAddresses(HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        return ApiResponse.success(userService.getAddresses(userId));
    }

    @PostMapping("/addresses")
    public ApiResponse<UserAddress> addAddress(@RequestBody UserAddress address, HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        return ApiResponse.success(userService.addAddress(userId, address));
    }

    @PutMapping("/addresses/{id}")
    public ApiResponse<UserAddress> updateAddress(@PathVariable Long id, @RequestBody UserAddress address,
                                                  HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        // The path id, the caller's id and the body are passed to the service as separate
        // arguments.
        return ApiResponse.success(userService.updateAddress(userId, id, address));
    }

    @DeleteMapping("/addresses/{id}")
    public ApiResponse<Void> deleteAddress(@PathVariable Long id, HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        userService.deleteAddress(userId, id);
        return ApiResponse.success(null);
    }
}
