package ltd.hyct.role_student.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * PLACEHOLDER: the student home's screens name StudentExerciseQuestionSightSingActivity, which
 * stands excluded in src/main/java until issue 12 brings it in. This one keeps the callers' extras
 * and opens an empty screen. javac compiles it only while no
 * StudentExerciseQuestionSightSingActivity is in the build (it finds it on the source path, see
 * pom.xml); delete it then.
 */
public class StudentExerciseQuestionSightSingActivity extends Activity {

    public static Bundle initParam(String subjectType) {
        Bundle bundle = new Bundle();
        bundle.putString("subjectType", subjectType);
        return bundle;
    }
}
