/*
 * Carries a user's profile as a mutable bean whose accessors are plain field reads and writes; the
 * primitive fields fall back to Java defaults when never set.
 */
package ltd.hyct.common.model.result;

/**
 * 用户详情（GET user/detail）
 */
public class ResultUserDetailModel {
    private String id;
    private String username;
    private String phone;
    /** 1 男，0 女 */
    private int sex;
    private String idNum;
    private String image;
    private String currentRole;
    /**
     * Primitive boolean, so an absent value reads as false.
     */
    private boolean artVip;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Because sex is a primitive int, a profile whose sex was never set reads as 0, which the
     * field's own convention treats as female rather than unknown.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCurrentRole() {
        return currentRole;
    }

    public void setCurrentRole(String currentRole) {
        this.currentRole = currentRole;
    }

    public boolean isArtVip() {
        return artVip;
    }

    public void setArtVip(boolean artVip) {
        this.artVip = artVip;
    }
}
