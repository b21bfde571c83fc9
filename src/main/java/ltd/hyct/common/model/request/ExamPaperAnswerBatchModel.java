/*
 * Request body for submitting several answers to one paper at once. It holds a task id, a paper id
 * and a parent paper id, together with a list of question answers.
 */
package ltd.hyct.common.model.request;

import java.util.ArrayList;

/**
 * 试卷批量作答（请求体）
 */
public class ExamPaperAnswerBatchModel {
    private String taskId;
    private String paperId;
    private String paperParentId;
    /**
     * Starts as an empty list so answers can be added straight away; it is null only if set to
     * null.
     */
    private ArrayList<QuestionAnswer> questionAnswers = new ArrayList<>();

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperParentId() {
        return paperParentId;
    }

    public void setPaperParentId(String paperParentId) {
        this.paperParentId = paperParentId;
    }

    public ArrayList<QuestionAnswer> getQuestionAnswers() {
        return questionAnswers;
    }

    public void setQuestionAnswers(ArrayList<QuestionAnswer> questionAnswers) {
        // Replaces the list reference itself, so later changes to the passed list are also sent.
        this.questionAnswers = questionAnswers;
    }
}
