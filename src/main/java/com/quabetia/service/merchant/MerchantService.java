/*
 * Registers and authenticates merchants, and reads or updates their profiles through
 * MerchantMapper. The password column holds PasswordUtil.encrypt output, and login checks it with
 * PasswordUtil.verify.
 */
package com.quabetia.service.merchant;

import com.quabetia.dto.request.MerchantRegisterRequest;
import com.quabetia.entity.Merchant;
import com.quabetia.exception.BusinessException;
import com.quabetia.mapper.MerchantMapper;
import com.quabetia.util.PasswordUtil;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 商家服务
 */
@Service
public class MerchantService {

    @Autowired
    private MerchantMapper merchantMapper;

    /**
     * 商家注册
     */
    public Merchant register(MerchantRegisterRequest request) {
        // 检查用户名是否存在
        if (merchantMapper.selectByUsername(request.getUsername()) != null) {
            throw new BusinessException(400, "用户名已存在");
        }

        Merchant merchant = new Merchant();
        // Copies the matching properties from the request, including the plain password, which the
        // next line replaces with its encrypted form before the insert.
        BeanUtils.copyProperties(request, merchant);
        merchant.setPassword(PasswordUtil.encrypt(request.getPassword()));

        merchantMapper.insert(merchant);
        return merchant;
    }

    /**
     * 商家登录
     */
    public Merchant login(String username, String password) {
        Merchant merchant = merchantMapper.selectByUsername(username);
        // An unknown username and a wrong password raise the same 401 message, so the response
        // does not say which of the two failed.
        if (merchant == null || !PasswordUtil.verify(password, merchant.getPassword())) {
            throw new BusinessException(401, "用户名或密码错误");
        }
        return merchant;
    }

    /**
     * 获取商家信息
     */
    public Merchant getProfile(Long merchantId) {
        return merchantMapper.selectById(merchantId);
    }

    /**
     * 修改商家信息
     */
    public Merchant updateProfile(Long merchantId, Merchant merchant) {
        // The id comes from the merchantId argument and overrides any id in the body. The row is
        // read back after the update, so the caller gets the stored values.
        merchant.setId(merchantId);
        merchantMapper.update(merchant);
        return merchantMapper.selectById(merchantId);
    }
}
