/*
 * Wraps a single task id string with its getter and setter.
 */
package ltd.hyct.role_student.bean;

/**
 * 一次布置（problemId）里的一道题的任务 id。
 */
public class ProblemIdBean {
    private String taskId;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
