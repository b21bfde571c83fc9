/*
 * Holds one task of an assignment and, when asked, turns its difficulty into a level label.
 */
package ltd.hyct.role_teacher.bean;

import android.text.TextUtils;

/**
 * 一次布置中的一道题
 */
public class ProblemTaskBean {
    private String taskName;
    /** SubjectTypeEnum 的 key */
    private String taskCode;
    /** middle / college */
    private String grade;
    private String difficulty;

    public String getTaskName() {
        return taskName;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public String getGrade() {
        return grade;
    }

    /** 难度 0.1–1.0 换算成级别，与 ResultCollegeQuestionPageModel 相同 */
    public String getDifficultyByMapping() {
        String str = "1级";
        try {
            if (!TextUtils.isEmpty(difficulty)) {
                // Level = (1.1 − difficulty) × 10, truncated: "1.0" gives 1级 and "0.5" gives 6级.
                // An empty or unparseable value leaves the label at "1级".
                double dd = (1.1 - Double.parseDouble(difficulty)) * 10;
                str = ((int) dd) + "级";
            }
        } catch (Exception e) {

        }
        return str;
    }
}
