/*
 * Records one student's completion state for a problem: how many tasks are done, who the student
 * is, a picture value, a creation time and a grade. All of these are held as set, with no
 * computation.
 */
package ltd.hyct.role_teacher.bean;

public class HistoryProblemTaskCompleteBean {
    //完成情况
    private int completeTaskNum;
    private String problemId;
    private String studentId;
    private String studentName;
    /**
     * The picture field is typed as Object rather than String, so any value can be stored, and
     * users must cast it or call toString. The same field is a String in
     * HistoryReadOverStudentSearchBean.
     */
    private Object studentImgUrl;
    private String createTime;
    /**
     * The grade is a free-form string, and nothing here limits its values.
     */
    private String grade;

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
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

    public Object getStudentImgUrl() {
        return studentImgUrl;
    }

    public void setStudentImgUrl(Object studentImgUrl) {
        this.studentImgUrl = studentImgUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCompleteTaskNum() {
        return completeTaskNum;
    }

    public void setCompleteTaskNum(int completeTaskNum) {
        this.completeTaskNum = completeTaskNum;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
