package com.quabetia.mapper;

import com.quabetia.entity.UserAddress;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 用户地址Mapper接口
 */
@Mapper
public interface UserAddressMapper {
    
    /**
     * 插入地址
     * 功能：为用户添加新的收货地址
     * @param address 用户地址对象
     * @return 影响的行数
     */
    int insert(UserAddress address);
    
    /**
     * 根据用户ID查询地址列表
     * 功能：查询某个用户的所有收货地址
     * @param userId 用户ID
     * @return 地址列表
     */
    List<UserAddress> selectByUserId(Long userId);
    
    /**
     * 根据ID查询地址
     * 功能：根据地址ID查询地址信息
     * @param id 地址ID
     * @return 地址对象
     */
    UserAddress selectById(Long id);
    
    /**
     * 更新地址信息
     * 功能：更新地址的收货人、电话、地址等信息
     * @param address 用户地址对象
     * @return 影响的行数
     */
    int update(UserAddress address);
    
    /**
     * 删除地址
     * 功能：根据地址ID删除地址
     * @param id 地址ID
     * @return 影响的行数
     */
    int delete(Long id);
    
    /**
     * 查询默认地址
     * 功能：查询某个用户的默认收货地址
     * @param userId 用户ID
     * @return 地址对象
     */
    UserAddress selectDefaultByUserId(Long userId);
}
