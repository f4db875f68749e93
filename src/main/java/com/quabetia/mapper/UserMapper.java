package com.quabetia.mapper;

import com.quabetia.entity.User;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 用户Mapper接口
 */
@Mapper
public interface UserMapper {
    
    /**
     * 插入新用户
     * 功能：创建新用户账号
     * @param user 用户对象
     * @return 影响的行数
     */
    int insert(User user);
    
    /**
     * 根据ID查询用户
     * 功能：根据用户ID查询用户信息
     * @param id 用户ID
     * @return 用户对象
     */
    User selectById(Long id);
    
    /**
     * 根据用户名查询用户
     * 功能：根据用户名查询用户信息
     * @param username 用户名
     * @return 用户对象
     */
    User selectByUsername(String username);
    
    /**
     * 更新用户信息
     * 功能：更新用户的电话、邮箱、头像等信息
     * @param user 用户对象
     * @return 影响的行数
     */
    int update(User user);
    
    /**
     * 更新用户密码
     * 功能：仅更新用户的密码
     * @param id 用户ID
     * @param password 新密码
     * @return 影响的行数
     */
    int updatePassword(@Param("id") Long id, @Param("password") String password);
    
    /**
     * 查询所有用户
     * 功能：查询系统中的所有用户
     * @return 用户列表
     */
    List<User> selectAll();
}
