/*
 * Result bean holding a list of per-student entries, each pairing a student's id, name, image URL
 * and score with an int ranking. The list is whatever the setter receives, so it is null when
 * unset, and getTranscriptStudentVos returns that same list rather than a copy.
 */
package ltd.hyct.common.model.result;

import java.util.List;

/**
 * 成绩单排名
 */
public class RankBean {
    private List<TranscriptStudentVosBean> transcriptStudentVos;

    public List<TranscriptStudentVosBean> getTranscriptStudentVos() {
        return transcriptStudentVos;
    }

    public void setTranscriptStudentVos(List<TranscriptStudentVosBean> transcriptStudentVos) {
        this.transcriptStudentVos = transcriptStudentVos;
    }

    /**
     * 学生成绩与名次
     */
    public static class TranscriptStudentVosBean {
        private String studentId;
        private String studentName;
        private String studentImgUrl;
        /**
         * Score is a string while ranking is an int, so ordering by score needs parsing, whereas
         * ranking can be compared directly.
         */
        private String score;
        /**
         * Defaults to 0 when never set.
         */
        private int ranking;

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getStudentImgUrl() {
            return studentImgUrl;
        }

        public void setStudentImgUrl(String studentImgUrl) {
            this.studentImgUrl = studentImgUrl;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }
    }
}
