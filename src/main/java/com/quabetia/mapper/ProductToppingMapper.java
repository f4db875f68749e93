package com.quabetia.mapper;

import com.quabetia.entity.ProductTopping;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 商品配料Mapper接口
 */
@Mapper
public interface ProductToppingMapper {
    
    /**
     * 插入配料
     * 功能：为商品添加配料（如珍珠、椰果等）
     * @param topping 商品配料对象
     * @return 影响的行数
     */
    int insert(ProductTopping topping);
    
    /**
     * 根据商品ID查询配料列表
     * 功能：查询某个商品的所有配料
     * @param productId 商品ID
     * @return 商品配料列表
     */
    List<ProductTopping> selectByProductId(Long productId);
    
    /**
     * 根据ID查询配料
     * 功能：根据配料ID查询配料详情
     * @param id 配料ID
     * @return 商品配料对象
     */
    ProductTopping selectById(Long id);
    
    /**
     * 更新配料信息
     * 功能：更新配料的名称或价格
     * @param topping 商品配料对象
     * @return 影响的行数
     */
    int update(ProductTopping topping);
    
    /**
     * 根据ID删除配料
     * 功能：根据配料ID删除配料
     * @param id 配料ID
     * @return 影响的行数
     */
    int delete(Long id);
    
    /**
     * 根据商品ID删除所有配料
     * 功能：删除某个商品的所有配料
     * @param productId 商品ID
     * @return 影响的行数
     */
    int deleteByProductId(Long productId);
}
