/*
 * Plain data holder for one homework entry (class name, task count, grade, and the problem's id,
 * start time and forecast time), with every value kept as a string and passed through getters and
 * setters without checks or conversion.
 */
package ltd.hyct.role_student.bean;

public class HomeWorkBean {
    private String className;
    private String countTask;
    private String grade;

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getProblemBeginTime() {
        return problemBeginTime;
    }

    public void setProblemBeginTime(String problemBeginTime) {
        this.problemBeginTime = problemBeginTime;
    }

    public String getProblemFprecastTime() {
        return problemFprecastTime;
    }

    public void setProblemFprecastTime(String problemFprecastTime) {
        this.problemFprecastTime = problemFprecastTime;
    }

    /**
     * These fields are declared after their accessors, but in Java declaration order has no effect
     * on how the getters and setters behave.
     */
    private String problemId;
    private String problemBeginTime;
    private String problemFprecastTime;


    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCountTask() {
        return countTask;
    }

    public void setCountTask(String countTask) {
        this.countTask = countTask;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
