/*
 * Result bean that wraps a single TranscriptVoBean and holds nothing else, so callers read the
 * transcript fields through getTranscriptVo(), which returns null until it is set. The nested bean
 * carries a transcript id, a class id, a begin and end time and a course code.
 */
package ltd.hyct.common.model.result;

/**
 * 发布成绩单的返回
 */
public class CreateReportBean {
    private TranscriptVoBean transcriptVo;

    public TranscriptVoBean getTranscriptVo() {
        return transcriptVo;
    }

    public void setTranscriptVo(TranscriptVoBean transcriptVo) {
        this.transcriptVo = transcriptVo;
    }

    /**
     * 成绩单信息
     */
    public static class TranscriptVoBean {
        /**
         * All five fields are kept as strings, including beginTime and endTime, so any parsing or
         * comparison of dates happens in the code that reads them.
         */
        private String transcriptId;
        private String classId;
        private String beginTime;
        private String endTime;
        private String courseCode;

        public String getTranscriptId() {
            return transcriptId;
        }

        public void setTranscriptId(String transcriptId) {
            this.transcriptId = transcriptId;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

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
    }
}
