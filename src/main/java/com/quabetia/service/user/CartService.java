/*
 * Keeps each user's shopping cart in the database through CartMapper: adding, listing, changing
 * and removing cart rows. Adding merges into an existing row that matches the same product, spec,
 * sweetness, ice and toppings; otherwise it inserts a new row and records a view with the
 * recommendation service. Every change to a single row first loads that row and checks that it
 * belongs to the caller. Cookie sync replays each stored request through the same add path, so the
 * merging rules are identical.
 */
package com.quabetia.service.user;

import com.quabetia.dto.request.CartAddRequest;
import com.quabetia.entity.CartItem;
import com.quabetia.mapper.CartMapper;
import com.quabetia.service.algorithm.CollaborativeFilteringService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * C端购物车服务类
 * 处理购物车相关操作
 */
@Service
public class CartService {

    @Autowired
    private CartMapper cartMapper;

    @Autowired
    private CollaborativeFilteringService cfService;

    /**
     * 添加商品到购物车（同一商品、规格及定制选项相同时累加数量）
     */
    public CartItem addToCart(Long userId, CartAddRequest request) {
        // Only a non-null quantity is checked here; zero or a negative value such as -1 is refused
        // before any lookup.
        if (request.getQuantity() != null && request.getQuantity() <= 0) {
            throw new RuntimeException("商品数量必须大于0");
        }
        // All six values form the lookup key, so the same product with different toppings or ice
        // becomes a separate row.
        CartItem existing = cartMapper.selectByUserAndProduct(
                userId,
                request.getProductId(),
                request.getSpecId(),
                request.getCustomSweetness(),
                request.getCustomIce(),
                request.getToppings());

        if (existing != null) {
            // Merging adds the requested amount to the stored one: a row holding 2 plus a request
            // for 3 is saved as 5.
            existing.setQuantity(existing.getQuantity() + request.getQuantity());
            cartMapper.updateQuantity(existing.getId(), existing.getQuantity());
            // The row is read back after the update so the caller gets it as stored.
            return cartMapper.selectById(existing.getId());
        } else {
            CartItem item = new CartItem();
            item.setUserId(userId);
            item.setProductId(request.getProductId());
            item.setSpecId(request.getSpecId());
            item.setQuantity(request.getQuantity());
            item.setCustomSweetness(request.getCustomSweetness());
            item.setCustomIce(request.getCustomIce());
            item.setToppings(request.getToppings());
            cartMapper.insert(item);
            
            // 记录用户行为，用于协同过滤推荐
            try {
                // Only a newly inserted row records a view; merging into an existing row does not.
                cfService.recordView(userId, request.getProductId());
            } catch (Exception e) {
                // 记录失败不影响购物车添加，只记录日志
                System.err.println("记录购物车行为失败: " + e.getMessage());
            }
            
            return cartMapper.selectById(item.getId());
        }
    }

    /**
     * 获取用户购物车列表
     */
    public List<CartItem> getCart(Long userId) {
        return cartMapper.selectByUserId(userId);
    }

    /**
     * 修改购物车商品数量
     */
    public void updateQuantity(Long userId, Long cartId, Integer quantity) {
        // Uses the same positive-quantity rule as adding, checked before the row is loaded.
        if (quantity != null && quantity <= 0) {
            throw new RuntimeException("商品数量必须大于0");
        }
        CartItem item = cartMapper.selectById(cartId);
        if (item == null) {
            throw new RuntimeException("购物车项不存在");
        }
        // Ownership is checked against the stored row, so a valid cart id that belongs to another
        // user is refused.
        if (!item.getUserId().equals(userId)) {
            throw new RuntimeException("无权修改该商品");
        }
        cartMapper.updateQuantity(cartId, quantity);
    }

    /**
     * 删除购物车单项
     */
    public void deleteCartItem(Long userId, Long cartId) {
        CartItem item = cartMapper.selectById(cartId);
        if (item == null) {
            throw new RuntimeException("购物车项不存在");
        }
        if (!item.getUserId().equals(userId)) {
            throw new RuntimeException("无权删除该商品");
        }
        cartMapper.delete(cartId);
    }

    /**
     * 批量删除购物车项
     */
    public void deleteBatch(Long userId, List<Long> cartIds) {
        // A null or empty list returns without touching the database.
        if (cartIds == null || cartIds.isEmpty()) {
            return;
        }
        // 验证所有项都属于当前用户
        List<CartItem> items = cartMapper.selectByUserId(userId);
        // Every id must appear among the caller's own rows; one foreign or unknown id rejects the
        // whole batch before anything is deleted.
        for (Long cartId : cartIds) {
            boolean belongsToUser = items.stream()
                    .anyMatch(item -> item.getId().equals(cartId));
            if (!belongsToUser) {
                throw new RuntimeException("无权删除该商品");
            }
        }
        // The userId is passed along with the ids to the delete call.
        cartMapper.deleteBatch(cartIds, userId);
    }

    /**
     * 清空购物车
     */
    public void clearCart(Long userId) {
        // Removes every row for the user, whatever the product.
        cartMapper.deleteByUserId(userId);
    }

    /**
     * 同步Cookie购物车到数据库
     * 将Cookie中的购物车数据合并到数据库
     */
    public void syncCartFromCookies(Long userId, List<CartAddRequest> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // Each item goes through addToCart, so a cookie item that matches a stored row raises its
        // quantity instead of duplicating it. A failing item is logged and skipped, and items
        // saved before it stay saved.
        for (CartAddRequest request : items) {
            try {
                // 使用 addToCart 方法，会自动处理合并逻辑
                addToCart(userId, request);
            } catch (Exception e) {
                // 记录同步失败的商品，但不影响其他商品的同步
                System.err.println("同步购物车商品失败: userId=" + userId 
                    + ", productId=" + request.getProductId() 
                    + ", error=" + e.getMessage());
            }
        }
    }
}
