/*
 * Holds one row of a student's test state: a picture id number, the student's name, total and
 * finished task counts, and a commit time string.
 */
package ltd.hyct.role_teacher.bean;

public class ReadOverTestBean {
    //图片
    private int imgId;
    //学生名字
    private String studentName;
    //所有任务
    private int allTaskNum;
    //已经完成的
    private int completeTaskNum;
    //上传时间
    private String commitTime;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * The picture is referenced by an int id, not by a URL string as in the history beans, and it
     * reads 0 until set.
     */
    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    /**
     * Both counts are plain ints with no link enforced between them, so completeTaskNum can exceed
     * allTaskNum if it is set that way.
     */
    public int getAllTaskNum() {
        return allTaskNum;
    }

    public void setAllTaskNum(int allTaskNum) {
        this.allTaskNum = allTaskNum;
    }

    public int getCompleteTaskNum() {
        return completeTaskNum;
    }

    public void setCompleteTaskNum(int completeTaskNum) {
        this.completeTaskNum = completeTaskNum;
    }

    public String getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }
}
