/*
 * Hashes passwords to the hex MD5 digest of their UTF-8 bytes and checks a password against a
 * stored digest.
 */
package com.quabetia.util;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * 密码加密工具
 */
public class PasswordUtil {

    public static String encrypt(String password) {
        return DigestUtils.md5DigestAsHex(password.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean verify(String password, String encrypted) {
        // A null password gives false instead of throwing, and a null stored digest also gives
        // false because equals(null) is false.
        return password != null && encrypt(password).equals(encrypted);
    }
}
