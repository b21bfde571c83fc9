/*
 * Mutable bean that carries a verification code, a new password and a phone number together in one
 * request body; it can be built empty and filled by setters, or built at once.
 */
package ltd.hyct.common.model.request;

/**
 * 重置密码（PUT user/password 的请求体）
 */
public class ResetPwdModel {
    private String verifyCode;
    private String password;
    private String phoneNum;

    public ResetPwdModel() {
    }

    /**
     * Arguments go in the order code, password, phone, and all three are strings, so swapping two
     * of them still compiles without error.
     */
    public ResetPwdModel(String verifyCode, String password, String phoneNum) {
        this.verifyCode = verifyCode;
        this.password = password;
        this.phoneNum = phoneNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
