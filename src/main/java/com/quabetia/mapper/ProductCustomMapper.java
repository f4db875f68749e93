package com.quabetia.mapper;

import com.quabetia.entity.ProductCustom;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 商品自定义选项Mapper接口
 */
@Mapper
public interface ProductCustomMapper {
    
    /**
     * 插入自定义选项
     * 功能：为商品添加自定义选项（如甜度、冰度等）
     * @param custom 自定义选项对象
     * @return 影响的行数
     */
    int insert(ProductCustom custom);
    
    /**
     * 根据商品ID查询自定义选项列表
     * 功能：查询某个商品的所有自定义选项
     * @param productId 商品ID
     * @return 自定义选项列表
     */
    List<ProductCustom> selectByProductId(Long productId);
    
    /**
     * 根据ID查询自定义选项
     * 功能：根据自定义选项ID查询自定义选项详情
     * @param id 自定义选项ID
     * @return 自定义选项对象
     */
    ProductCustom selectById(Long id);
    
    /**
     * 更新自定义选项
     * 功能：更新自定义选项的名称或分类
     * @param custom 自定义选项对象
     * @return 影响的行数
     */
    int update(ProductCustom custom);
    
    /**
     * 根据ID删除自定义选项
     * 功能：根据自定义选项ID删除自定义选项
     * @param id 自定义选项ID
     * @return 影响的行数
     */
    int delete(Long id);
    
    /**
     * 根据商品ID删除所有自定义选项
     * 功能：删除某个商品的所有自定义选项
     * @param productId 商品ID
     * @return 影响的行数
     */
    int deleteByProductId(Long productId);
}
