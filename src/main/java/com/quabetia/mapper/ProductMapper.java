package com.quabetia.mapper;

import com.quabetia.entity.Product;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 商品Mapper接口
 */
@Mapper
public interface ProductMapper {
    
    /**
     * 插入新商品
     * 功能：创建新商品
     * @param product 商品对象
     * @return 影响的行数
     */
    int insert(Product product);
    
    /**
     * 根据ID查询商品
     * 功能：根据商品ID查询商品详情
     * @param id 商品ID
     * @return 商品对象
     */
    Product selectById(Long id);
    
    /**
     * 查询商家的所有商品
     * 功能：查询某个商家的所有商品，可按状态过滤
     * @param merchantId 商家ID
     * @param status 商品状态（可选）
     * @return 商品列表
     */
    List<Product> selectByMerchantId(@Param("merchantId") Long merchantId, @Param("status") Integer status);
    
    /**
     * 查询所有商品
     * 功能：查询所有商品，可按分类和状态过滤
     * @param category 商品分类（可选）
     * @param status 商品状态（可选）
     * @return 商品列表
     */
    List<Product> selectAll(@Param("category") String category, @Param("status") Integer status);
    
    /**
     * 更新商品信息
     * 功能：更新商品的价格、描述等信息
     * @param product 商品对象
     * @return 影响的行数
     */
    int update(Product product);
    
    /**
     * 更新商品状态
     * 功能：更新商品状态（1=已上架）
     * @param id 商品ID
     * @param status 商品状态
     * @return 影响的行数
     */
    int updateStatus(@Param("id") Long id, @Param("status") Integer status);
    
    /**
     * 查询热门商品
     * 功能：查询热门商品列表
     * @param limit 限制数量
     * @return 热门商品列表
     */
    List<Product> selectHotProducts(int limit);
}
