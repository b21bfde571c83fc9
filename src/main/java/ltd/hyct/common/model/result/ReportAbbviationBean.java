/*
 * Paged result bean: total holds an overall count, while items holds one page of ItemsBean
 * entries. Each entry pairs one ReportTranscriptVoBean, which identifies a transcript by id, year,
 * month and cycle type, with a list of ReportTranscriptStudentVosBean that gives each student's
 * total score and total ranking for that transcript. Readers go from items to each entry's
 * transcript header and then to its student list.
 */
package ltd.hyct.common.model.result;

import java.util.List;

/**
 * 成绩单缩略列表（分页）
 */
public class ReportAbbviationBean {
    /**
     * Stored apart from items, so it need not equal items.size(); for example, total can be 25
     * while items holds a page of 10.
     */
    private int total;
    private List<ItemsBean> items;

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
     * 一期成绩单
     */
    public static class ItemsBean {
        /**
         * Null until set; the header and the student list are set on their own, so one can be
         * present without the other.
         */
        private ReportTranscriptVoBean reportTranscriptVo;
        private List<ReportTranscriptStudentVosBean> reportTranscriptStudentVos;

        public ReportTranscriptVoBean getReportTranscriptVo() {
            return reportTranscriptVo;
        }

        public void setReportTranscriptVo(ReportTranscriptVoBean reportTranscriptVo) {
            this.reportTranscriptVo = reportTranscriptVo;
        }

        public List<ReportTranscriptStudentVosBean> getReportTranscriptStudentVos() {
            return reportTranscriptStudentVos;
        }

        public void setReportTranscriptStudentVos(List<ReportTranscriptStudentVosBean> reportTranscriptStudentVos) {
            this.reportTranscriptStudentVos = reportTranscriptStudentVos;
        }

        /**
         * 成绩单周期
         */
        public static class ReportTranscriptVoBean {
            private String transcriptId;
            /**
             * Year and month are strings, so they are shown or compared as text unless the reader
             * parses them.
             */
            private String year;
            private String month;
            /** 0 周考，其它 月考 */
            private int cycleType;

            public String getTranscriptId() {
                return transcriptId;
            }

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public int getCycleType() {
                return cycleType;
            }

            public void setCycleType(int cycleType) {
                this.cycleType = cycleType;
            }
        }

        /**
         * 学生综合得分与名次
         */
        public static class ReportTranscriptStudentVosBean {
            private String studentId;
            private String studentName;
            private String studentImgUrl;
            /**
             * Total score is a string and total ranking is an int, so sorting by score needs
             * parsing, while ranking can be compared as a number.
             */
            private String totalScore;
            /**
             * Defaults to 0 when never set.
             */
            private int totalRanking;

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

            public String getTotalScore() {
                return totalScore;
            }

            public void setTotalScore(String totalScore) {
                this.totalScore = totalScore;
            }

            public int getTotalRanking() {
                return totalRanking;
            }

            public void setTotalRanking(int totalRanking) {
                this.totalRanking = totalRanking;
            }
        }
    }
}
