/*
 * Returns one page of all users, with the total count, using PageHelper.
 */
package com.quabetia.service.merchant;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.quabetia.dto.response.PageResponse;
import com.quabetia.entity.User;
import com.quabetia.mapper.UserMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用户管理服务
 */
@Service
public class UserManageService {

    @Autowired
    private UserMapper userMapper;

    /**
     * 分页查询用户
     */
    public PageResponse<User> getUsers(Integer pageNum, Integer pageSize) {
        // startPage applies only to the next query on this thread, so it must come directly before
        // selectAll. PageInfo then reads the total from the returned page list. For example, page
        // 2 of size 10 yields rows 11 to 20 and the full user count.
        PageHelper.startPage(pageNum, pageSize);
        List<User> users = userMapper.selectAll();
        PageInfo<User> pageInfo = new PageInfo<>(users);
        return PageResponse.of(users, pageInfo.getTotal(), pageNum, pageSize);
    }
}
