package ltd.hyct.role_student.activity.question.gaokao;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * PLACEHOLDER: the student home's screens name GaokaoQuestionActivity, which stands excluded in
 * src/main/java until issue 12 brings it in. This one keeps the callers' extras and opens an empty
 * screen. javac compiles it only while no GaokaoQuestionActivity is in the build (it finds it on
 * the source path, see pom.xml); delete it then.
 */
public class GaokaoQuestionActivity extends Activity {

    public static Bundle initParam(String educationType, int problemType, ArrayList<String> questionIdList, String problemId,
                                   boolean ifExercise, String exercisesCode, String exercisesName, String exercisesDifficulty,
                                   String exercisesGrade) {
        Bundle bundle = new Bundle();
        bundle.putString("educationType", educationType);
        bundle.putInt("problemType", problemType);
        bundle.putStringArrayList("questionIds", questionIdList);
        bundle.putString("problemId", problemId);
        bundle.putBoolean("ifExercise", ifExercise);
        bundle.putString("exercisesCode", exercisesCode);
        bundle.putString("exercisesName", exercisesName);
        bundle.putString("exercisesDifficulty", exercisesDifficulty);
        bundle.putString("exercisesGrade", exercisesGrade);
        return bundle;
    }
}
