package ltd.hyct.role_student.activity;

import android.app.Activity;

/**
 * PLACEHOLDER: the student home's screens name StudentCollectionListActivity, which stands
 * excluded in src/main/java until issue 12 brings it in. This one keeps the callers' extras and
 * opens an empty screen. javac compiles it only while no StudentCollectionListActivity is in the
 * build (it finds it on the source path, see pom.xml); delete it then.
 */
public class StudentCollectionListActivity extends Activity {
}
