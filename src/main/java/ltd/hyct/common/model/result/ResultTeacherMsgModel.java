/*
 * Result bean for one message to a teacher about a student. It holds the class and student ids,
 * the student's name and image, the message text, remarks and creation time as strings, plus two
 * int codes, status and approval.
 */
package ltd.hyct.common.model.result;

/**
 * 老师的系统消息（学生申请等）
 */
public class ResultTeacherMsgModel {
    private String classId;
    private String studentId;
    private String studentName;
    private String studentImgUrl;
    private String mesContent;
    private String remarks;
    private String createTime;
    /**
     * Status and approval are separate ints whose values are not defined here; both read 0 when
     * the source leaves them out, so 0 cannot be told apart from a missing value.
     */
    private int status;
    private int approval;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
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

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getApproval() {
        return approval;
    }

    public void setApproval(int approval) {
        this.approval = approval;
    }
}
