package com.quabetia.mapper;

import com.quabetia.entity.Inventory;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 库存Mapper接口
 */
@Mapper
public interface InventoryMapper {
    
    /**
     * 插入新库存
     * 功能：创建新的库存记录
     * @param inventory 库存对象
     * @return 影响的行数
     */
    int insert(Inventory inventory);
    
    /**
     * 根据商家ID查询库存列表
     * 功能：查询某个商家的所有库存记录
     * @param merchantId 商家ID
     * @return 库存列表
     */
    List<Inventory> selectByMerchantId(Long merchantId);
    
    /**
     * 根据ID查询库存
     * 功能：根据库存ID查询库存信息
     * @param id 库存ID
     * @return 库存对象
     */
    Inventory selectById(Long id);
    
    /**
     * 根据ID查询并锁定库存
     * 功能：在事务中锁住该行，直到出入库写完，防止并发出入库读到同一数量
     * @param id 库存ID
     * @return 库存对象
     */
    Inventory selectByIdForUpdate(Long id);
    
    /**
     * 根据商家ID和原材料名称查询库存
     * 功能：查询某个商家的某个原材料的库存信息
     * @param merchantId 商家ID
     * @param materialName 原材料名称
     * @return 库存对象
     */
    Inventory selectByMerchantAndMaterial(@Param("merchantId") Long merchantId, @Param("materialName") String materialName);
    
    /**
     * 更新库存信息
     * 功能：更新库存的数量、预警阈值等信息
     * @param inventory 库存对象
     * @return 影响的行数
     */
    int update(Inventory inventory);
    
    /**
     * 删除库存
     * 功能：根据库存ID删除库存
     * @param id 库存ID
     * @return 影响的行数
     */
    int delete(Long id);
    
    /**
     * 查询预警库存
     * 功能：查询某个商家库存不足的库存列表
     * @param merchantId 商家ID
     * @return 预警库存列表
     */
    List<Inventory> selectLowStock(Long merchantId);
}
