/*
 * Result bean for a marked paper, holding its own task id, name, actual score, int score and start
 * time. It also holds a list of ResultExamPaperReadOverChild entries that carry the same four
 * score fields for each sub-paper. Only the child type is Parcelable, so the list entries can be
 * passed on through a Parcel, while this outer bean cannot.
 */
package ltd.hyct.common.model.result;

import java.util.List;

/**
 * 试卷批阅结果
 */
public class ResultExamPaperReadOver {
    private String taskId;
    private String name;
    /**
     * actualScore is a string while score is an int, so the two cannot be compared without
     * parsing.
     */
    private String actualScore;
    private int score;
    private String startTime;
    private List<ResultExamPaperReadOverChild> paperSummaryInfoVoList;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActualScore() {
        return actualScore;
    }

    public void setActualScore(String actualScore) {
        this.actualScore = actualScore;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public List<ResultExamPaperReadOverChild> getPaperSummaryInfoVoList() {
        return paperSummaryInfoVoList;
    }

    public void setPaperSummaryInfoVoList(List<ResultExamPaperReadOverChild> paperSummaryInfoVoList) {
        this.paperSummaryInfoVoList = paperSummaryInfoVoList;
    }
}
