/*
 * Request body carrying identity number, user name and sex for completing a profile; it can be
 * built empty and filled through setters, or built in one call.
 */
package ltd.hyct.common.model;

/**
 * 完善用户信息（POST user/complete 的请求体）
 */
public class CompleteUserInfo {
    /** 身份证号，可为空 */
    private String idNum;
    private String username;
    /** 1 男，0 女 */
    private int sex;

    /**
     * Leaves every field unset; sex then defaults to 0, which the field's own note reads as
     * female.
     */
    public CompleteUserInfo() {
    }

    public CompleteUserInfo(String idNum, String username, int sex) {
        this.idNum = idNum;
        this.username = username;
        this.sex = sex;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
