package com.quabetia.mapper;

import com.quabetia.entity.CartItem;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 购物车Mapper接口
 */
@Mapper
public interface CartMapper {
    
    /**
     * 插入购物车项
     * 功能：将商品添加到用户的购物车中
     * @param cartItem 购物车项对象
     * @return 影响的行数
     */
    int insert(CartItem cartItem);
    
    /**
     * 根据用户ID查询购物车项列表
     * 功能：查询某个用户的所有购物车项
     * @param userId 用户ID
     * @return 购物车项列表
     */
    List<CartItem> selectByUserId(Long userId);
    
    /**
     * 根据ID查询购物车项
     * 功能：根据购物车项ID查询购物车项详情
     * @param id 购物车项ID
     * @return 购物车项对象
     */
    CartItem selectById(Long id);
    
    /**
     * 根据用户ID、商品ID、规格ID查询购物车项
     * 功能：查询某个用户的购物车中是否已存在该商品规格组合
     * @param userId 用户ID
     * @param productId 商品ID
     * @param specId 规格ID
     * @param customSweetness 自定义甜度
     * @param customIce 自定义冰度
     * @param toppings 配料
     * @return 购物车项对象
     */
    CartItem selectByUserAndProduct(@Param("userId") Long userId, 
                                     @Param("productId") Long productId, 
                                     @Param("specId") Long specId,
                                     @Param("customSweetness") String customSweetness,
                                     @Param("customIce") String customIce,
                                     @Param("toppings") String toppings);
    
    /**
     * 更新购物车项
     * 功能：更新购物车项的数量、自定义选项等信息
     * @param cartItem 购物车项对象
     * @return 影响的行数
     */
    int update(CartItem cartItem);
    
    /**
     * 更新购物车项数量
     * 功能：仅更新购物车项的数量
     * @param id 购物车项ID
     * @param quantity 数量
     * @return 影响的行数
     */
    int updateQuantity(@Param("id") Long id, @Param("quantity") Integer quantity);
    
    /**
     * 根据ID删除购物车项
     * 功能：根据购物车项ID删除购物车项
     * @param id 购物车项ID
     * @return 影响的行数
     */
    int delete(Long id);
    
    /**
     * 根据用户ID清空购物车
     * 功能：删除某个用户的所有购物车项
     * @param userId 用户ID
     * @return 影响的行数
     */
    int deleteByUserId(Long userId);
    
    /**
     * 批量删除购物车项
     * 功能：根据购物车项ID列表和用户ID删除购物车项
     * @param ids 购物车项ID列表
     * @param userId 用户ID
     * @return 影响的行数
     */
    int deleteBatch(@Param("ids") List<Long> ids, @Param("userId") Long userId);
}
