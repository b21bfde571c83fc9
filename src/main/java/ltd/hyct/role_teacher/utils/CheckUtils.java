/*
 * Tells whether an id is already used by a question in either list. The middle questions are
 * checked first, then the college questions, comparing each getId() with equals. It returns true
 * at the first match, so with middle ids "3" and "7", id "7" matches on the second entry. A null
 * id matches nothing, since equals(null) is false.
 */
package ltd.hyct.role_teacher.utils;

import android.support.annotation.NonNull;

import java.util.List;

import ltd.hyct.common.model.result.ResultCollegeQuestionPageModel;
import ltd.hyct.common.model.result.ResultMiddleQuestionPageModel;

public class CheckUtils {


    public static boolean checkRepeat(String id, @NonNull List<ResultMiddleQuestionPageModel> middleQuestions, @NonNull List<ResultCollegeQuestionPageModel> collegeQuestions) {
        if (middleQuestions.size() > 0) {
            for (ResultMiddleQuestionPageModel middleQuestion : middleQuestions) {
                if (middleQuestion.getId().equals(id))
                    return true;
            }
        }

        if (collegeQuestions.size() > 0) {
            for (ResultCollegeQuestionPageModel collegeQuestion : collegeQuestions) {
                if (collegeQuestion.getId().equals(id))
                    return true;
            }
        }

        return false;
    }
}
