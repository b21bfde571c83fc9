/*
 * Holds one page of a student's free-practice records for one subject: total from the paging
 * reply, and the records in items. Each record keeps the exercise's id, student, grade, code,
 * name, difficulty label, creation time and score, all as strings exactly as received; nothing
 * here parses or checks them.
 */
package ltd.hyct.role_student.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生某一科的自主练习记录，分页 {total, items}。
 */
public class FreePratcticeBean {
    /**
     * The count the paging reply reports, which can exceed items.size() when only one page has
     * been loaded.
     */
    private int total;
    /**
     * Starts as an empty list, so getItems returns a non-null list until setItems replaces it.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        // Replaces the list itself instead of copying into the existing one.
        this.items = items;
    }

    /**
     * 一条练习记录；score 是 0–100 的字符串，星级为 score/20。
     */
    public static class ItemsBean {
        private String id;
        private String studentId;
        private String exercisesGrade;
        private String exercisesCode;
        private String difficultyByMapping;
        private String exercisesName;
        private String createTime;
        /**
         * A string, so it must be parsed before the star rating can be worked out; for example,
         * "80" gives 80 / 20 = 4 stars.
         */
        private String score;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getExercisesGrade() {
            return exercisesGrade;
        }

        public void setExercisesGrade(String exercisesGrade) {
            this.exercisesGrade = exercisesGrade;
        }

        public String getExercisesCode() {
            return exercisesCode;
        }

        public void setExercisesCode(String exercisesCode) {
            this.exercisesCode = exercisesCode;
        }

        public String getDifficultyByMapping() {
            return difficultyByMapping;
        }

        public void setDifficultyByMapping(String difficultyByMapping) {
            this.difficultyByMapping = difficultyByMapping;
        }

        public String getExercisesName() {
            return exercisesName;
        }

        public void setExercisesName(String exercisesName) {
            this.exercisesName = exercisesName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
