/*
 * Handles user accounts and their delivery addresses on top of UserMapper and UserAddressMapper.
 * Registration stores the password produced by PasswordUtil.encrypt, and login checks the plain
 * password with PasswordUtil.verify. Each change to an existing address first loads it and checks
 * that it belongs to the caller. Marking an address as default first clears the flag on the
 * previous default, and the two writes share one transaction.
 */
package com.quabetia.service.user;

import com.quabetia.dto.request.UserRegisterRequest;
import com.quabetia.entity.User;
import com.quabetia.entity.UserAddress;
import com.quabetia.exception.BusinessException;
import com.quabetia.mapper.UserAddressMapper;
import com.quabetia.mapper.UserMapper;
import com.quabetia.util.PasswordUtil;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * C端用户服务类
 * 处理用户注册、登录、个人信息管理、地址管理等操作
 */
@Service
public class UserService {

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private UserAddressMapper userAddressMapper;

    /**
     * 用户注册
     * @param request 注册请求，包含用户名、密码等信息
     * @return 注册成功后的用户对象
     */
    public User register(UserRegisterRequest request) {
        // 检查用户名是否已存在
        if (userMapper.selectByUsername(request.getUsername()) != null) {
            // The name check runs before any fields are copied, so a taken name leaves nothing
            // written.
            throw new BusinessException(400, "用户名已存在");
        }
        User user = new User();
        BeanUtils.copyProperties(request, user);
        // Set after copyProperties so the encrypted value replaces whatever password the copy
        // placed on the user.
        user.setPassword(PasswordUtil.encrypt(request.getPassword())); // 密码加密
        userMapper.insert(user);
        return user;
    }

    /**
     * 用户登录
     * @param username 用户名
     * @param password 密码（明文）
     * @return 登录成功后的用户对象
     */
    public User login(String username, String password) {
        User user = userMapper.selectByUsername(username);
        // 验证用户是否存在以及密码是否正确
        if (user == null || !PasswordUtil.verify(password, user.getPassword())) {
            // An unknown username and a wrong password get the same 401 and the same message.
            throw new BusinessException(401, "用户名或密码错误");
        }
        return user;
    }

    /**
     * 获取个人信息
     * @param userId 用户ID
     * @return 用户对象
     */
    public User getProfile(Long userId) {
        return userMapper.selectById(userId);
    }

    /**
     * 更新个人信息
     * @param userId 用户ID
     * @param user 包含要更新字段的用户对象
     * @return 更新后的用户对象
     */
    public User updateProfile(Long userId, User user) {
        // The id always comes from the signed-in user and overrides any id in the request body.
        user.setId(userId);
        userMapper.update(user);
        // Read back so the caller sees the stored row after the update.
        return userMapper.selectById(userId);
    }

    /**
     * 查询用户地址列表
     * @param userId 用户ID
     * @return 地址列表
     */
    public List<UserAddress> getAddresses(Long userId) {
        return userAddressMapper.selectByUserId(userId);
    }

    /**
     * 新增收货地址
     * 如果设置为默认地址，会自动取消其他默认地址
     * @param userId 用户ID
     * @param address 地址对象
     * @return 保存后的地址对象
     */
    @Transactional
    public UserAddress addAddress(Long userId, UserAddress address) {
        // The owner is set to the caller before anything is written.
        address.setUserId(userId);
        // 如果是默认地址，先取消其他默认地址
        if (address.getIsDefault() != null && address.getIsDefault() == 1) {
            UserAddress defaultAddr = userAddressMapper.selectDefaultByUserId(userId);
            if (defaultAddr != null) {
                // The previous default is demoted before the new row is inserted, and an unchecked
                // failure rolls both writes back together.
                defaultAddr.setIsDefault(0);
                userAddressMapper.update(defaultAddr);
            }
        }
        userAddressMapper.insert(address);
        return address;
    }

    /**
     * 修改收货地址
     * 如果设置为默认地址，会自动取消其他默认地址
     * @param userId 用户ID
     * @param addressId 地址ID
     * @param address 包含要更新字段的地址对象
     * @return 更新后的地址对象
     */
    @Transactional
    public UserAddress updateAddress(Long userId, Long addressId, UserAddress address) {
        UserAddress existing = userAddressMapper.selectById(addressId);
        if (existing == null) {
            throw new BusinessException(404, "地址不存在");
        }
        // Ownership is checked on the stored row, not on the userId in the body, which is
        // overwritten next.
        if (!existing.getUserId().equals(userId)) {
            throw new BusinessException(403, "无权修改该地址");
        }
        address.setId(addressId);
        address.setUserId(userId);
        // 如果是默认地址，先取消其他默认地址
        if (address.getIsDefault() != null && address.getIsDefault() == 1) {
            UserAddress defaultAddr = userAddressMapper.selectDefaultByUserId(userId);
            // When this address is already the default, it is not demoted just before being
            // updated.
            if (defaultAddr != null && !defaultAddr.getId().equals(addressId)) {
                defaultAddr.setIsDefault(0);
                userAddressMapper.update(defaultAddr);
            }
        }
        userAddressMapper.update(address);
        // Returns the row as stored after the update.
        return userAddressMapper.selectById(addressId);
    }

    /**
     * 删除收货地址
     * @param userId 用户ID
     * @param addressId 地址ID
     */
    public void deleteAddress(Long userId, Long addressId) {
        UserAddress existing = userAddressMapper.selectById(addressId);
        if (existing == null) {
            throw new BusinessException(404, "地址不存在");
        }
        if (!existing.getUserId().equals(userId)) {
            throw new BusinessException(403, "无权删除该地址");
        }
        // Deleting the default address does not make any other address the default.
        userAddressMapper.delete(addressId);
    }
}
