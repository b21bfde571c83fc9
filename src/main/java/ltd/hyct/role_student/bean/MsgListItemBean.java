/*
 * Holds one message shown to the student, with its id, kind, status, sender's name and avatar, and
 * text. It has no logic beyond getters and setters, and any field that is not set stays null, or 0
 * for status.
 */
package ltd.hyct.role_student.bean;

/**
 * 学生收到的一条消息（classMemberMsg/queryMesByStudent）：班级邀请 CLASS_INVITE、家长关联 PARENT_LINK
 * 或主科老师关联 SUBJECT_LINK；studentName / studentImgUrl 是发消息的人，status 0 待处理、1 已同意、2 已拒绝。
 */
public class MsgListItemBean {
    private String id;
    /**
     * A string, so a kind check must match one of the three names exactly.
     */
    private String kind;
    /**
     * An int, unlike kind, so 0 for a waiting message can be told apart from the handled values
     * with a plain comparison.
     */
    private int status;
    private String studentName;
    private String studentImgUrl;
    private String mesContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentImgUrl() {
        return studentImgUrl;
    }

    public void setStudentImgUrl(String studentImgUrl) {
        this.studentImgUrl = studentImgUrl;
    }

    public String getMesContent() {
        return mesContent;
    }

    public void setMesContent(String mesContent) {
        this.mesContent = mesContent;
    }
}
