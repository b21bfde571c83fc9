/*
 * Holds one coupon entry for a student, with ids and times as strings and the amount as an int.
 */
package ltd.hyct.common.model.result;

import android.text.TextUtils;

public class ResultStudentCouponListModel extends ResultBaseModel {

    private String couponsId;
    private String couponsRecordId;
    private String createTime;
    private String expireTime;
    private int money;
    private String teacherName;

    public String getExpireTime() {
        // TextUtils.isEmpty is true for both null and "", so either one yields the fixed fallback
        // text instead of a time; a string of spaces is returned unchanged.
        if(TextUtils.isEmpty(expireTime)){
            return "明天";
        }
        return expireTime;
    }

    /**
     * The raw value is stored, so the fallback appears only through the getter.
     */
    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    public String getCouponsRecordId() {
        return couponsRecordId;
    }

    public void setCouponsRecordId(String couponsRecordId) {
        this.couponsRecordId = couponsRecordId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
