/*
 * Names the keys for values kept in shared preferences. Each key string equals its constant's name
 * except HAS_OPENED, whose key has an extra suffix. Values already stored are found only under the
 * exact key string.
 */
package ltd.hyct.common.enums;

public enum SPEnum {
    /**
     * sp存储的key
     */

    USER_NAME("USER_NAME"),
    AUTHORIZATION("AUTHORIZATION"),
    USER_ID("USER_ID"),
    /**
     * Changing this key string makes any flag saved under the old key unreadable through this
     * constant.
     */
    HAS_OPENED("HAS_OPENED_0829"),
    FIRST_OPEN_AGREE("FIRST_OPEN_AGREE"),
    USER_SEX("USER_SEX"),
    USER_PHONE("USER_PHONE"),
    USER_ROLE("USER_ROLE"),
    USER_ART_VIP("USER_ART_VIP"),
    /**
     * 中考题目页读取（blankj SPUtils），目前没有任何代码写入它
     */
    USER_VIP_LEVEL("USER_VIP_LEVEL"),
    USER_PROVINCE("USER_PROVINCE"),
    USER_PROVINCE_ID("USER_PROVINCE_ID"),
    QUESTION_EARPHONE_NOTICE("QUESTION_EARPHONE_NOTICE");


    private String key;

    private SPEnum(String key) {

        this.key = key;
    }

    public String getKey() {

        return key;
    }


}
