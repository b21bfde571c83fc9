/*
 * Mutable bean for a paged transcript-list request that filters by class id and by cycle type and
 * exam type as ints; it has only the default constructor, so every field is filled through setters
 * and unset ints stay 0.
 */
package ltd.hyct.common.model.request;

/**
 * 成绩单缩略列表查询
 */
public class TeacherQueryTranscriptListModel {
    private String classId;
    private int cycleType;
    private int examType;
    private int pageNum;
    private int pageSize;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getCycleType() {
        return cycleType;
    }

    public void setCycleType(int cycleType) {
        this.cycleType = cycleType;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
