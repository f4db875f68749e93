package com.quabetia.mapper;

import com.quabetia.entity.ProductSpec;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 商品规格Mapper接口
 */
@Mapper
public interface ProductSpecMapper {
    
    /**
     * 插入新规格
     * 功能：为商品添加规格（如大杯、中杯、小杯）
     * @param spec 商品规格对象
     * @return 影响的行数
     */
    int insert(ProductSpec spec);
    
    /**
     * 根据商品ID查询规格列表
     * 功能：查询某个商品的所有规格
     * @param productId 商品ID
     * @return 商品规格列表
     */
    List<ProductSpec> selectByProductId(Long productId);
    
    /**
     * 根据ID查询规格
     * 功能：根据规格ID查询规格详情
     * @param id 规格ID
     * @return 商品规格对象
     */
    ProductSpec selectById(Long id);
    
    /**
     * 更新规格信息
     * 功能：更新规格的名称或价格
     * @param spec 商品规格对象
     * @return 影响的行数
     */
    int update(ProductSpec spec);
    
    /**
     * 根据ID删除规格
     * 功能：根据规格ID删除规格
     * @param id 规格ID
     * @return 影响的行数
     */
    int delete(Long id);
    
    /**
     * 根据商品ID删除所有规格
     * 功能：删除某个商品的所有规格
     * @param productId 商品ID
     * @return 影响的行数
     */
    int deleteByProductId(Long productId);
}
