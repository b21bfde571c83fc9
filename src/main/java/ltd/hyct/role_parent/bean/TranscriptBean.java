/*
 * A data holder for one page of transcript entries. Each entry has begin and end times, a course
 * code, a score, a ranking and a highest score, read only through getters.
 */
package ltd.hyct.role_parent.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a child's transcript, as transcript/queryByStudent answers it; items starts as an empty list.
 */
public class TranscriptBean {

    /**
     * Starts as an empty list.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String beginTime;
        private String endTime;
        /** A SubjectTypeEnum key. */
        private String courseCode;
        /**
         * Score, ranking and highest score are all kept as strings.
         */
        private String score;
        /** The rank in the class, "1" to "3" with a medal. */
        private String ranking;
        private String highestScore;

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getCourseCode() {
            return courseCode;
        }

        public String getScore() {
            return score;
        }

        public String getRanking() {
            return ranking;
        }

        public String getHighestScore() {
            return highestScore;
        }
    }
}
