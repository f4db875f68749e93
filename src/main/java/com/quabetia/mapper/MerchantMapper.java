package com.quabetia.mapper;

import com.quabetia.entity.Merchant;

import org.apache.ibatis.annotations.Mapper;

/**
 * 商家Mapper接口
 */
@Mapper
public interface MerchantMapper {
    
    /**
     * 插入新商家
     * 功能：创建新商家账号
     * @param merchant 商家对象
     * @return 影响的行数
     */
    int insert(Merchant merchant);
    
    /**
     * 根据ID查询商家
     * 功能：根据商家ID查询商家信息
     * @param id 商家ID
     * @return 商家对象
     */
    Merchant selectById(Long id);
    
    /**
     * 根据用户名查询商家
     * 功能：根据用户名查询商家信息
     * @param username 用户名
     * @return 商家对象
     */
    Merchant selectByUsername(String username);
    
    /**
     * 更新商家信息
     * 功能：更新商家的电话、邮箱、店铺信息等
     * @param merchant 商家对象
     * @return 影响的行数
     */
    int update(Merchant merchant);
}
