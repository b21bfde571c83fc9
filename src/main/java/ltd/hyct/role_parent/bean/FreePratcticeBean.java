/*
 * A data holder for one page of practice records. Besides the plain getters, each item turns its
 * stored difficulty string into a level label.
 */
package ltd.hyct.role_parent.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a child's self-practice records, as exercises/queryPage answers it; items starts as an
 * empty list.
 */
public class FreePratcticeBean {

    private List<ItemsBean> items = new ArrayList<>();

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String studentId;
        /** "middle" for a 中考 practice, else 艺考. */
        private String exercisesGrade;
        /** A SubjectTypeEnum key. */
        private String exercisesCode;
        private String exercisesName;
        private String exercisesDifficulty;
        /**
         * Creation time and score are kept as strings.
         */
        private String createTime;
        private String score;

        public String getId() {
            return id;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getExercisesGrade() {
            return exercisesGrade;
        }

        public String getExercisesCode() {
            return exercisesCode;
        }

        public String getExercisesName() {
            return exercisesName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getScore() {
            return score;
        }

        /**
         * The difficulty as a level label, as ResultCollegeQuestionPageModel maps it: (1.1 - difficulty) * 10,
         * truncated; "1级" when there is none or it does not parse.
         */
        public String getDifficultyByMapping() {
            String str = "1级";
            // An unparsable difficulty throws inside this block, and the catch leaves the default
            // label.
            try {
                if (!TextUtils.isEmpty(exercisesDifficulty)) {
                    // For "0.35", 1.1 - 0.35 = 0.75, times 10 is 7.5, and the int cast truncates
                    // it to 7, giving "7级"; "0.5" gives 6.
                    double dd = (1.1 - Double.parseDouble(exercisesDifficulty)) * 10;
                    str = ((int) dd) + "级";
                }
            } catch (Exception e) {

            }
            return str;
        }
    }
}
