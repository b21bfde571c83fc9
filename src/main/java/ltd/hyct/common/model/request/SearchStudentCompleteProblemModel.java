/*
 * Query for the list of problems students completed. Either a class id or a student id selects
 * whose results come back, and the existing note asks for one whenever the other is empty. The
 * setters accept any value, and nothing here enforces that pairing. Paging and problem type are
 * ints that start at 0.
 */
package ltd.hyct.common.model.request;

/**
 *获取学生完成试题的列表类
 */

public class SearchStudentCompleteProblemModel {

    /**
     * classId : 通过班级来获取所有学生列表数据（studentId为空此项必填）
     * pageNum : 0
     * pageSize : 0
     * problemType : 0
     * studentId : studentid   （classId为空此项必填）
     */

    private String classId;

    private String studentId ;

    /**
     * Page number and page size both default to 0, so a caller that skips their setters sends
     * zeros for both.
     */
    private int pageNum = 0  ;

    private int pageSize = 0 ;

    private int problemType = 0 ;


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



    public int getProblemType() {
        return problemType;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
