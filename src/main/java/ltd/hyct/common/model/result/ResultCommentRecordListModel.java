/*
 * Result bean for one comment entry, pairing the teacher's name and image URL with the comment
 * text and a creation time.
 */
package ltd.hyct.common.model.result;

/**
 * 批阅评语记录
 */
public class ResultCommentRecordListModel {
    private String teacherName;
    private String teacherImgUrl;
    private String comments;
    /**
     * Kept as a string, so ordering records by time means comparing text or parsing it first.
     */
    private String createTime;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherImgUrl() {
        return teacherImgUrl;
    }

    public void setTeacherImgUrl(String teacherImgUrl) {
        this.teacherImgUrl = teacherImgUrl;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
