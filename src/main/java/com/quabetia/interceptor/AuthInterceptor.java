/*
 * Admits a request only when the HTTP session holds both a userId and a userType, and copies them
 * into request attributes for later handlers. Otherwise it saves the requested path as returnUrl
 * in an existing session. It then redirects .html pages to the merchant or customer login page,
 * and answers any other path with a 401 JSON body.
 */
package com.quabetia.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 认证拦截器
 * 检查用户是否已登录，未登录则重定向到登录页
 */
@Component
public class AuthInterceptor implements HandlerInterceptor {
    
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // 跳过OPTIONS请求
        if ("OPTIONS".equals(request.getMethod())) {
            // OPTIONS requests pass before any session lookup, so they never get a redirect or a
            // 401.
            return true;
        }
        
        // 获取请求的URI
        String requestPath = request.getRequestURI();
        
        // 检查是否是HTML页面请求
        boolean isHtmlPage = requestPath.endsWith(".html");
        
        // 检查是否是商家后台请求
        boolean isMerchantPath = requestPath.startsWith("/merchant");
        
        // 从会话中读取登录信息
        HttpSession session = request.getSession(false);
        // getSession(false) creates no session for anonymous visitors, so both values stay null
        // and no returnUrl can be saved for them.
        Long userId = null;
        String userType = null;
        if (session != null) {
            userId = (Long) session.getAttribute("userId");
            userType = (String) session.getAttribute("userType");
            // 如果会话中有有效的登录信息，将其设置为请求属性
            if (userId != null && userType != null) {
                request.setAttribute("userId", userId);
                request.setAttribute("userType", userType);
            }
        }
        
        // 检查是否已登录
        boolean isLoggedIn = userId != null && userType != null;
        
        if (isLoggedIn) {
            // 已登录，继续处理请求
            return true;
        } else {
            // 未登录，记录返回地址（登录、注册页除外）
            if (session != null && !requestPath.equals("/login.html") && !requestPath.equals("/register.html") 
                    && !requestPath.equals("/merchant/login.html") && !requestPath.equals("/merchant/register.html")) {
                // getRequestURI excludes the query string, so /order.html?id=5 is saved as
                // /order.html. The login and register pages are skipped so that the saved return
                // path is never one of them.
                session.setAttribute("returnUrl", requestPath);
            }
            
            if (isHtmlPage) {
                // 是HTML页面请求，重定向到登录页
                if (isMerchantPath) {
                    response.sendRedirect("/merchant/login.html");
                } else {
                    response.sendRedirect("/login.html");
                }
            } else {
                // 是API请求，返回JSON
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                response.setContentType("application/json;charset=UTF-8");
                response.getWriter().write("{\"code\":401,\"message\":\"请先登录\"}");
            }
            // Returning false stops Spring from invoking the handler; the redirect or JSON body
            // has already been written.
            return false;
        }
    }
}
