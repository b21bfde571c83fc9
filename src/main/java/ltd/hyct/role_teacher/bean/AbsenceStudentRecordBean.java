/*
 * Holds one week of late and absence records for a teacher. Each entry is one day, with its
 * weekday, the day's standard start and end times, and the students who came late along with their
 * own start and end times. The class has only getters and nothing in it assigns a field, so items
 * and every nested list or object stay null until filled from outside.
 */
package ltd.hyct.role_teacher.bean;

import java.util.List;

/**
 * 一周的缺勤/迟到记录（report/schoolHours/querySchoolHoursListByTeacher，分页）
 */
public class AbsenceStudentRecordBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * 一天：星期几（1–7）、当天的标准作息与迟到的学生
     */
    public static class ItemsBean {
        private int week;
        private SchoolHoursVoBean schoolHoursVo;
        private List<SchoolHoursStudentVosBean> schoolHoursStudentVos;

        public int getWeek() {
            return week;
        }

        public SchoolHoursVoBean getSchoolHoursVo() {
            return schoolHoursVo;
        }

        public List<SchoolHoursStudentVosBean> getSchoolHoursStudentVos() {
            return schoolHoursStudentVos;
        }

        public static class SchoolHoursVoBean {
            private String standardStartTime;
            private String standardEndTime;

            public String getStandardStartTime() {
                return standardStartTime;
            }

            public String getStandardEndTime() {
                return standardEndTime;
            }
        }

        public static class SchoolHoursStudentVosBean {
            private String studentName;
            private String studentImgUrl;
            /**
             * The student's own times, to be read against the same day's standardStartTime and
             * standardEndTime.
             */
            private String startTime;
            private String endTime;

            public String getStudentName() {
                return studentName;
            }

            public String getStudentImgUrl() {
                return studentImgUrl;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }
        }
    }
}
