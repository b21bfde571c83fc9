/*
 * Regex checks for phone numbers and email addresses that return false for null or empty input.
 */
package ltd.hyct.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 类描述： 正则校验（手机号、邮箱）
 */
public class RegularUtils {
    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Needs at least one dot in the domain and a final part of two or more letters, so a domain
     * with no dot, or one ending in a one-letter part, is rejected.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isPhoneNum(String phoneNum) {
        return !TextUtils.isEmpty(phoneNum) && PHONE.matcher(phoneNum).matches();
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}
