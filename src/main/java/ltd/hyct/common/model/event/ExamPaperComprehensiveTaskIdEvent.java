/*
 * Event object carrying the task id of a comprehensive paper after its answers are submitted. It
 * is a plain holder that does no checking.
 */
package ltd.hyct.common.model.event;

/**
 * 综合试卷作答提交后的任务 id
 */
public class ExamPaperComprehensiveTaskIdEvent {
    private String taskId;

    public ExamPaperComprehensiveTaskIdEvent() {
    }

    public ExamPaperComprehensiveTaskIdEvent(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
