package com.quabetia.config;

import com.quabetia.interceptor.AuthInterceptor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    /**
     * The interceptor is the Spring-managed bean, so whatever it has injected is in place when it
     * is registered below.
     */
    @Autowired
    private AuthInterceptor authInterceptor;

    /**
     * Each entry binds a request path to a view name that the view resolver turns into a template;
     * for example, /cart.html renders user/cart.
     */
    @Override
    public void addViewControllers(ViewControllerRegistry registry) {
        // 用户端页面
        registry.addViewController("/login.html").setViewName("user/login");
        // Among the user pages, only login.html and register.html are on the interceptor's exclude
        // list; index.html and every page after it pass through AuthInterceptor.
        registry.addViewController("/register.html").setViewName("user/register");
        registry.addViewController("/index.html").setViewName("user/index");
        registry.addViewController("/cart.html").setViewName("user/cart");
        registry.addViewController("/orders.html").setViewName("user/orders");
        registry.addViewController("/order-detail.html").setViewName("user/order-detail");
        registry.addViewController("/product-detail.html").setViewName("user/product-detail");
        registry.addViewController("/checkout.html").setViewName("user/checkout");
        registry.addViewController("/payment.html").setViewName("user/payment");
        registry.addViewController("/payment-success.html").setViewName("user/payment-success");
        registry.addViewController("/profile.html").setViewName("user/profile");
        // 商家端页面
        registry.addViewController("/merchant/login.html").setViewName("merchant/login");
        // Among the merchant pages, only login.html and register.html are excluded from the
        // interceptor; dashboard.html and the rest go through it.
        registry.addViewController("/merchant/register.html").setViewName("merchant/register");
        registry.addViewController("/merchant/dashboard.html").setViewName("merchant/dashboard");
        registry.addViewController("/merchant/products.html").setViewName("merchant/products");
        registry.addViewController("/merchant/product-edit.html").setViewName("merchant/product-edit");
        registry.addViewController("/merchant/orders.html").setViewName("merchant/orders");
        registry.addViewController("/merchant/inventory.html").setViewName("merchant/inventory");
        registry.addViewController("/merchant/statistics.html").setViewName("merchant/statistics");
        registry.addViewController("/merchant/announcements.html").setViewName("merchant/announcements");
        registry.addViewController("/merchant/messages.html").setViewName("merchant/messages");
        registry.addViewController("/merchant/reviews.html").setViewName("merchant/reviews");
        registry.addViewController("/merchant/users.html").setViewName("merchant/users");
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(authInterceptor)
            .addPathPatterns("/**")
            .excludePathPatterns(
                "/login", "/register",
                "/merchant/login", "/merchant/register",
                "/login.html", "/register.html",
                "/merchant/login.html", "/merchant/register.html",
                "/static/**", "/upload/**",
                "/error", "/favicon.ico"
            );
    }

    /**
     * 配置静态资源访问路径
     * 用于访问upload目录下的上传文件
     */
    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // 配置upload目录的静态资源访问
        // 访问路径: /upload/**
        // 映射到: src/main/resources/static/upload/
        registry.addResourceHandler("/upload/**")
                .addResourceLocations("file:src/main/resources/static/upload/");
        
        // 配置static目录的静态资源访问
        // 访问路径: /static/**
        // 映射到: classpath:/static/
        registry.addResourceHandler("/static/**")
                .addResourceLocations("classpath:/static/");
    }
}
