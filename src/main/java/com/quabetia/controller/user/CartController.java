/*
 * Manages the logged-in customer's cart under /cart: add, list, change quantity, remove one item,
 * remove several, clear, and merge items sent by the client. Every handler first reads the
 * customer id from the "userId" request attribute and returns a login-prompt error when it is
 * missing, so no CartService method runs without an id. Mutating calls answer success with null
 * data. Add returns the stored CartItem, and sync returns the whole cart as read after merging.
 */
package com.quabetia.controller.user;

import com.quabetia.dto.request.CartAddRequest;
import com.quabetia.dto.response.ApiResponse;
import com.quabetia.entity.CartItem;
import com.quabetia.service.user.CartService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户端购物车控制器
 */
@RestController
@RequestMapping("/cart")
public class CartController {

    @Autowired
    private CartService cartService;

    @PostMapping
    public ApiResponse<CartItem> addToCart(@Validated @RequestBody CartAddRequest cartRequest,
                                           HttpServletRequest request) {
        // @Validated makes Spring check CartAddRequest's constraints before this body runs, so an
        // invalid request never reaches the login check or the service.
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        return ApiResponse.success(cartService.addToCart(userId, cartRequest));
    }

    @GetMapping
    public ApiResponse<List<CartItem>> getCart(HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        return ApiResponse.success(cartService.getCart(userId));
    }

    /**
     * quantity comes from the query string, as in PUT /cart/7?quantity=3. Because the parameter is
     * required, Spring rejects a request without it before this handler runs.
     */
    @PutMapping("/{id}")
    public ApiResponse<Void> updateQuantity(@PathVariable Long id, @RequestParam Integer quantity,
                                            HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        cartService.updateQuantity(userId, id, quantity);
        return ApiResponse.success(null);
    }

    @DeleteMapping("/{id}")
    public ApiResponse<Void> deleteCartItem(@PathVariable Long id, HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        cartService.deleteCartItem(userId, id);
        return ApiResponse.success(null);
    }

    /**
     * Batch removal uses POST because the ids travel as a JSON array body such as [3, 5, 8]. An
     * empty array is passed to the service unchanged.
     */
    @PostMapping("/batch-delete")
    public ApiResponse<Void> deleteBatch(@RequestBody List<Long> ids, HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        cartService.deleteBatch(userId, ids);
        return ApiResponse.success(null);
    }

    /**
     * A DELETE on /cart itself, with no id, empties the customer's whole cart. This differs from
     * the /{id} mapping above.
     */
    @DeleteMapping
    public ApiResponse<Void> clearCart(HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        cartService.clearCart(userId);
        return ApiResponse.success(null);
    }

    @PostMapping("/sync")
    public ApiResponse<List<CartItem>> syncCart(@RequestBody List<CartAddRequest> items, HttpServletRequest request) {
        Long userId = (Long) request.getAttribute("userId");
        if (userId == null) {
            return ApiResponse.error("请先登录");
        }
        // The merge runs first and the cart is then read again, so the response shows the stored
        // state after syncing, not the submitted list.
        cartService.syncCartFromCookies(userId, items);
        return ApiResponse.success(cartService.getCart(userId));
    }
}
