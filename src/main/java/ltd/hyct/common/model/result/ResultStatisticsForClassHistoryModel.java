/*
 * Holds a class history report: one header object with a record time and a list of per-student
 * rows with names, image urls, category scores, total score and total ranking. The list starts
 * empty on construction, while the header stays null until it is set. Both row types are
 * non-static inner classes, so each instance belongs to an enclosing report object.
 */
package ltd.hyct.common.model.result;

import java.util.ArrayList;
import java.util.List;

public class ResultStatisticsForClassHistoryModel extends ResultBaseModel {

    /**
     * Not created by the constructor, so getReportProvinceRankedVo returns null until a value is
     * assigned.
     */
    private ProvinceRankedVo reportProvinceRankedVo;
    /**
     * Created empty in the constructor. A caller can add rows to the returned list without a null
     * check, unless a setter has replaced it with null.
     */
    private List<ProvinceRankedStudentVos> reportProvinceRankedStudentVos;

    public ResultStatisticsForClassHistoryModel() {
        reportProvinceRankedStudentVos = new ArrayList<ProvinceRankedStudentVos>();
    }

    public List<ProvinceRankedStudentVos> getReportProvinceRankedStudentVos() {
        return reportProvinceRankedStudentVos;
    }

    /**
     * Stores the given list reference in place of the constructor's list, and does not merge the
     * two.
     */
    public void setReportProvinceRankedStudentVos(List<ProvinceRankedStudentVos> reportProvinceRankedStudentVos) {
        this.reportProvinceRankedStudentVos = reportProvinceRankedStudentVos;
    }

    public ProvinceRankedVo getReportProvinceRankedVo() {
        return reportProvinceRankedVo;
    }

    public void setReportProvinceRankedVo(ProvinceRankedVo reportProvinceRankedVo) {
        this.reportProvinceRankedVo = reportProvinceRankedVo;
    }

    /**
     * A non-static inner class: creating one needs an existing
     * ResultStatisticsForClassHistoryModel instance, as in outer.new ProvinceRankedVo().
     */
    public class ProvinceRankedVo {
        private String recordTime;

        public String getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }
    }

    /**
     * Every field in this row is a String, including the scores and the ranking. Callers must
     * parse them before doing arithmetic or sorting numerically, because sorting the strings "9"
     * and "10" puts "10" first.
     */
    public class ProvinceRankedStudentVos {

        private String jianShangScore;
        private String shiChangScore;
        private String studentId;
        /**
         * Stored as given; nothing here checks or resolves it.
         */
        private String studentImgUrl;
        private String studentName;
        private String tingYinScore;
        /**
         * A String like the scores. Unlike the int rankings in the other models, an unset value
         * here is null rather than 0.
         */
        private String totalRanking;
        private String totalScore;
        private String yueLiScore;

        public String getJianShangScore() {
            return jianShangScore;
        }

        public void setJianShangScore(String jianShangScore) {
            this.jianShangScore = jianShangScore;
        }

        public String getShiChangScore() {
            return shiChangScore;
        }

        public void setShiChangScore(String shiChangScore) {
            this.shiChangScore = shiChangScore;
        }

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getStudentImgUrl() {
            return studentImgUrl;
        }

        public void setStudentImgUrl(String studentImgUrl) {
            this.studentImgUrl = studentImgUrl;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getTingYinScore() {
            return tingYinScore;
        }

        public void setTingYinScore(String tingYinScore) {
            this.tingYinScore = tingYinScore;
        }

        public String getTotalRanking() {
            return totalRanking;
        }

        public void setTotalRanking(String totalRanking) {
            this.totalRanking = totalRanking;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public String getYueLiScore() {
            return yueLiScore;
        }

        public void setYueLiScore(String yueLiScore) {
            this.yueLiScore = yueLiScore;
        }
    }
}
