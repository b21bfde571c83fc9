/*
 * Registration request body holding a verification code, a password and a phone number, with no
 * checks on any value.
 */
package ltd.hyct.common.model;

/**
 * 注册（POST user/register 的请求体）
 */
public class RegisterModel {
    private String verifyCode;
    private String password;
    private String phoneNum;

    public RegisterModel() {
    }

    /**
     * The argument order is code, password, phone. All three are Strings, so a swapped pair still
     * compiles and sends the wrong values.
     */
    public RegisterModel(String verifyCode, String password, String phoneNum) {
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
