package com.quabetia.mapper;

import com.quabetia.entity.InventoryLog;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 库存变更日志Mapper接口
 */
@Mapper
public interface InventoryLogMapper {
    
    /**
     * 插入库存变更日志
     * 功能：记录库存的增加、减少等变化
     * @param log 库存变更日志对象
     * @return 影响的行数
     */
    int insert(InventoryLog log);
    
    /**
     * 根据库存ID查询变更日志
     * 功能：查询某个库存的所有变更记录
     * @param inventoryId 库存ID
     * @return 变更日志列表
     */
    List<InventoryLog> selectByInventoryId(Long inventoryId);
}
