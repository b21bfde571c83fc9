/*
 * Result bean for one marked question, holding an id, title, content, a file URL and a result file
 * URL as strings, plus an int score.
 */
package ltd.hyct.common.model.result;

/**
 * 试卷中一道题的批阅结果
 */
public class ResultExamPaperReadOverQuestionModel {
    private String questionId;
    private String title;
    private String content;
    private String fileUrl;
    /**
     * Separate from fileUrl, so either one can be null while the other is set.
     */
    private String resultFileUrl;
    /** 0-100 */
    private int score;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getResultFileUrl() {
        return resultFileUrl;
    }

    public void setResultFileUrl(String resultFileUrl) {
        this.resultFileUrl = resultFileUrl;
    }

    public int getScore() {
        return score;
    }

    /**
     * No range check is made here, so any int passed in is stored as given.
     */
    public void setScore(int score) {
        this.score = score;
    }
}
