/*
 * Mutable bean for a paged transcript request keyed by a student id and, where needed, a class id;
 * three constructors cover empty use, use without a class and use with both ids.
 */
package ltd.hyct.common.model.request;

/**
 * 成绩单分页查询
 */
public class TrabscriptModel {
    private String studentId;
    private String classId;
    private int pageNum;
    private int pageSize;

    public TrabscriptModel() {
    }

    /**
     * Leaves classId null; use the four-argument form when a class must also be given.
     */
    public TrabscriptModel(String studentId, int pageNum, int pageSize) {
        this.studentId = studentId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    /**
     * Takes studentId before classId; both are strings, so passing them swapped compiles but sends
     * the wrong ids.
     */
    public TrabscriptModel(String studentId, String classId, int pageNum, int pageSize) {
        this.studentId = studentId;
        this.classId = classId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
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
