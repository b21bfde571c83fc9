package ltd.hyct.role_student.activity.exam;

import android.app.Activity;

/**
 * PLACEHOLDER: the student home's screens name ExamPaperComprehensiveListActivity, which is
 * missing; issue 13 writes it in src/main/java. This one keeps the callers' extras and opens an
 * empty screen. javac compiles it only while no ExamPaperComprehensiveListActivity is in the build
 * (it finds it on the source path, see pom.xml); delete it then.
 */
public class ExamPaperComprehensiveListActivity extends Activity {
}
