/*
 * Query conditions for listing assignments of one class. problemType and type are ints that
 * default to 0 and are sent even if never set.
 */
package ltd.hyct.common.model.request;

/**
 * 作业列表查询条件
 */
public class ProblemListRequestModel {
    private String classId;
    private int problemType;
    private int type;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getProblemType() {
        return problemType;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
