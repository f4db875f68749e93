/*
 * Serves the product catalogue under /products: a paged list that can be filtered by category, one
 * product's detail, hot products, and personal recommendations. Only the recommendation endpoint
 * checks for a logged-in customer. The list, detail and hot endpoints answer without one.
 */
package com.quabetia.controller.user;

import com.quabetia.dto.response.ApiResponse;
import com.quabetia.dto.response.PageResponse;
import com.quabetia.entity.Product;
import com.quabetia.service.user.ProductService;
import com.quabetia.service.user.RecommendService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户端商品控制器
 */
@RestController
@RequestMapping("/products")
public class ProductController {

    @Autowired
    private ProductService productService;

    @Autowired
    private RecommendService recommendService;

    @GetMapping
    public ApiResponse<PageResponse<Product>> getProducts(
            @RequestParam(required = false) String category,
            @RequestParam(defaultValue = "1") Integer pageNum,
            @RequestParam(defaultValue = "10") Integer pageSize) {
        // With no parameters, page 1 of size 10 is requested and category is null.
        return ApiResponse.success(productService.getProducts(category, pageNum, pageSize));
    }

    @GetMapping("/{id}")
    public ApiResponse<Map<String, Object>> getProductDetail(@PathVariable Long id, HttpServletRequest request) {
        // The user id is read but not checked, so an anonymous caller reaches the service with
        // null.
        Long userId = (Long) request.getAttribute("userId");
        return ApiResponse.success(productService.getProductDetail(id, userId));
    }

    @GetMapping("/hot")
    public ApiResponse<List<Product>> getHotProducts(@RequestParam(defaultValue = "10") int limit) {
        // limit defaults to 10 and is passed on without bounds checking.
        return ApiResponse.success(productService.getHotProducts(limit));
    }

    @GetMapping("/recommend")
    public ApiResponse<List<Product>> getRecommendations(@RequestParam(defaultValue = "10") int limit,
                                                         HttpServletRequest request) {
        // Recommendations are per customer, so unlike the other endpoints here this one refuses a
        // caller with no id.
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        return ApiResponse.success(recommendService.getRecommendations(userId, limit));
    }
}
