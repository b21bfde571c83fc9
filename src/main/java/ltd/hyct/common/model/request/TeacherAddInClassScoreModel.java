/*
 * Request body for a teacher recording in-class scores. It has one header with the class id and
 * record time, plus one entry per student holding that student's four scores as strings. Both
 * parts are created empty along with the outer object, so the getters return non-null until a
 * setter is given null.
 */
package ltd.hyct.common.model.request;

import java.util.ArrayList;

/**
 * 教师管理管理成绩类
 */

public class TeacherAddInClassScoreModel {

    /**
     * The field initializer can build the inner header class because this object serves as its
     * enclosing instance.
     */
    private InClassScoreMo inclassScoreMo = new InClassScoreMo();
    /**
     * Starts empty; callers add one InClassStudentScoreMos per student to the returned list, which
     * is the field itself.
     */
    private ArrayList<InClassStudentScoreMos> inclassStudentScoreMos = new ArrayList<InClassStudentScoreMos>();

    public InClassScoreMo getInclassScoreMo() {
        return inclassScoreMo;
    }

    public void setInclassScoreMo(InClassScoreMo inclassScoreMo) {
        this.inclassScoreMo = inclassScoreMo;
    }

    public ArrayList<InClassStudentScoreMos> getInclassStudentScoreMos() {
        return inclassStudentScoreMos;
    }

    public void setInclassStudentScoreMos(ArrayList<InClassStudentScoreMos> inclassStudentScoreMos) {
        this.inclassStudentScoreMos = inclassStudentScoreMos;
    }

    /**
     * Declared without static, so each instance is tied to an enclosing
     * TeacherAddInClassScoreModel, and code outside must create one through an outer instance, as
     * in outer.new InClassScoreMo().
     */
    public class InClassScoreMo {
        /**
         * classId : fd14ad4f6539458f8e06ecd22443ec2e
         * recordTime :
         */

        private String classId;
        private String recordTime;

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public String getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(String recordTime) {
            this.recordTime = recordTime;
        }
    }

    /**
     * Static, unlike the header class, so it can be created on its own. studentId names the
     * student, and the other four fields keep the score strings as received, unparsed.
     */
    public static class InClassStudentScoreMos {
        /**
         * jianShangScore : 85
         * shiChangScore : 100
         * studentId : 02b5b1a78f4444768dc17ea097f3ac0a
         * tingYinScore : 90
         * yueLiScore : 80
         */

        private String jianShangScore;
        private String shiChangScore;
        private String studentId;
        private String tingYinScore;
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

        public String getTingYinScore() {
            return tingYinScore;
        }

        public void setTingYinScore(String tingYinScore) {
            this.tingYinScore = tingYinScore;
        }

        public String getYueLiScore() {
            return yueLiScore;
        }

        public void setYueLiScore(String yueLiScore) {
            this.yueLiScore = yueLiScore;
        }
    }
}
