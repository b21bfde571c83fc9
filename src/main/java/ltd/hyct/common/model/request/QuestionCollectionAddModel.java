/*
 * Request body for adding a question to the collection, holding difficulty, grade, type, id and
 * title, all as Strings with no checks.
 */
package ltd.hyct.common.model.request;

/**
 * 收藏试题（请求体）
 */
public class QuestionCollectionAddModel {
    /**
     * Difficulty and grade are kept as text, so any value the caller passes is sent unchanged.
     */
    private String difficulty;
    private String grade;
    private String questionType;
    private String questionId;
    private String title;

    public QuestionCollectionAddModel() {
    }

    /**
     * Takes five Strings in the order difficulty, grade, questionType, questionId, title. A
     * swapped pair still compiles and files the question under the wrong values.
     */
    public QuestionCollectionAddModel(String difficulty, String grade, String questionType, String questionId, String title) {
        this.difficulty = difficulty;
        this.grade = grade;
        this.questionType = questionType;
        this.questionId = questionId;
        this.title = title;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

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
}
