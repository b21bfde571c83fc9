/*
 * Holds one page of the student's exam results: total from the paging reply, and one entry per
 * exam in items. Each entry keeps the exam's start and end time, course code, the student's score,
 * the rank and the highest score, all as strings as received.
 */
package ltd.hyct.role_student.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生的成绩单列表，分页 {total, items}。
 */
public class TranscriptBean {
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
        this.items = items;
    }

    /**
     * 一次考试的成绩；ranking 为名次字符串（"1"、"2"、"3" 显示奖牌）。
     */
    public static class ItemsBean {
        private String beginTime;
        private String endTime;
        private String courseCode;
        private String score;
        /**
         * Kept as text; any value other than "1", "2" or "3" gets no medal.
         */
        private String ranking;
        /**
         * Also text, like score, so both must be parsed before they can be compared as numbers.
         */
        private String highestScore;

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getCourseCode() {
            return courseCode;
        }

        public void setCourseCode(String courseCode) {
            this.courseCode = courseCode;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getRanking() {
            return ranking;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public String getHighestScore() {
            return highestScore;
        }

        public void setHighestScore(String highestScore) {
            this.highestScore = highestScore;
        }
    }
}
