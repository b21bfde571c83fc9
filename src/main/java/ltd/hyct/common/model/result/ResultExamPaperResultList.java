/*
 * Result bean for one paper in a list. It holds the paper id and a task id alongside ids, name,
 * year, province, kind and actual score as strings, and the question count and duration as ints.
 */
package ltd.hyct.common.model.result;

/**
 * 试卷列表中的一份试卷
 */
public class ResultExamPaperResultList {
    private String paperId;
    private String taskId;
    /**
     * Stored as a single string next to the two single ids; this class does not read its format.
     */
    private String ids;
    private String name;
    private String year;
    private String province;
    private String kind;
    private String actualScore;
    private int questionNum;
    /**
     * Duration is a bare int with no unit set by this class, and like questionNum it reads 0 when
     * unset.
     */
    private int duration;

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getActualScore() {
        return actualScore;
    }

    public void setActualScore(String actualScore) {
        this.actualScore = actualScore;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
