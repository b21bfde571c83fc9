package ltd.hyct.role_student.activity.exam;

import android.app.Activity;
import android.os.Bundle;

/**
 * PLACEHOLDER: the student home's screens name ExamPaperListActivity, which is missing; issue 13
 * writes it in src/main/java. This one keeps the callers' extras and opens an empty screen. javac
 * compiles it only while no ExamPaperListActivity is in the build (it finds it on the source path,
 * see pom.xml); delete it then.
 */
public class ExamPaperListActivity extends Activity {

    public static Bundle initParam(String subjectType) {
        Bundle bundle = new Bundle();
        bundle.putString("subjectType", subjectType);
        return bundle;
    }
}
