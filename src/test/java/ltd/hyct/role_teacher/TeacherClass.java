/*
 * Builds a teacher in its constructor, with one class whose named students are already members,
 * all through server calls. The students' ids, tokens and phones are kept in three lists that
 * share an index, in the order the names were given. The other methods either open the teacher's
 * screens through the app host or put score records, task batches and answers straight onto the
 * server for a student picked by index. classDetail opens the home itself through home().
 */
package ltd.hyct.role_teacher;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ltd.hyct.host.Api;
import ltd.hyct.host.AppHost;

import static org.junit.Assert.assertTrue;

/**
 * A teacher signed up on the stand-in server with one class of students (who joined as their phones
 * would: asked, and the teacher agreed), and the steps the teacher's screens take from the home.
 */
final class TeacherClass {

    final AppHost host = new AppHost();
    final Api api = new Api();
    /**
     * A fresh phone for each instance, so each TeacherClass has its own teacher.
     */
    final String phone = Api.newPhone();
    final String token;
    final String classId;
    final List<String> studentIds = new ArrayList<>();
    final List<String> studentTokens = new ArrayList<>();
    final List<String> studentPhones = new ArrayList<>();

    /** A teacher 张老师 with the class 一班 of these students, in that order. */
    TeacherClass(String... students) throws Exception {
        host.grantManifestPermissions();
        token = api.signUp(phone, "张老师", "TEACHER");
        JsonObject body = new JsonObject();
        body.addProperty("className", "一班");
        body.addProperty("schoolName", "实验中学");
        // Nothing from the create response is used; the class id is read back as the teacher's
        // first class, the only one a new teacher owns.
        api.call("POST", "class/create", token, body);
        classId = api.call("POST", "class/queryAllByTeacherId", token, null).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("classId").getAsString();
        for (String name : students) {
            studentPhones.add(Api.newPhone());
            // The student signs up with the phone just added, which keeps the three lists aligned
            // by index.
            String student = api.signUp(studentPhones.get(studentPhones.size() - 1), name, "STUDENT");
            // The student asks to join with empty teacherId and remarks, and the teacher then
            // approves with type 0 on classMemberMsg/operation, which makes the student a member.
            api.call("POST", "classMember/addApproval?classId=" + classId + "&teacherId=&remarks=", student, null);
            String id = api.call("GET", "user/detail", student, null).getAsJsonObject("data").get("id").getAsString();
            api.call("POST", "classMemberMsg/operation?classId=" + classId + "&studentId=" + id + "&type=0", token, null);
            studentIds.add(id);
            studentTokens.add(student);
        }
    }

    /** The teacher home, as the app starts with the teacher signed in. */
    Activity home() {
        // The teacher's sign-in is stored in the app first, so the launch reaches the teacher home
        // without the login screen.
        Api.signInApp(host.app, phone, token, "TEACHER");
        Activity home = host.launch();
        assertTrue(String.valueOf(home), home instanceof TeacherHomeActivity);
        return home;
    }

    /** Home, then the class in the class tab (its first row is the create-class header). */
    Activity classDetail() {
        // the swipe list wraps each row in its menu layout: the row itself is the tapped content
        View row = row(home().findViewById(R.id.srv_class), 1);
        // Row 1 is the first class. The tap goes to the first child of the row's swipe content,
        // and each call opens the home anew through home().
        Activity detail = host.tap(((ViewGroup) row.findViewById(com.yanzhenjie.recyclerview.R.id.swipe_content)).getChildAt(0));
        assertTrue(String.valueOf(detail), detail instanceof ltd.hyct.role_teacher.activity.ClassDetailActivity);
        return detail;
    }

    /** The shown row of a list at a position, scrolled to. */
    View row(RecyclerView list, int position) {
        // Scrolling and then settling makes the view holder exist; a row far off screen would
        // otherwise have no holder.
        list.scrollToPosition(position);
        host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Turns the shown wheels of the picker on top (year, month, day, hour, minute) as the user does, then 确定. */
    void pick(int... fields) {
        // The newest dialog must be the picker, and it must still be showing.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue("no picker shows", picker.isShowing());
        List<WheelView> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), WheelView.class, wheels);
        int next = 0;
        // i counts every wheel found in the picker, hidden ones included, while next moves only on
        // visible wheels, so the offset follows the wheel's place in the picker. Wheel 0 takes the
        // value minus 1900, wheels 1 and 2 the value minus 1, and later wheels the value as given:
        // a month of 3 selects item 2, an hour of 9 item 9. Values beyond the visible wheels are
        // ignored.
        for (int i = 0; i < wheels.size() && next < fields.length; i++) {
            if (wheels.get(i).getVisibility() != View.VISIBLE) continue;
            // the year wheel starts at 1900, the month and day wheels at 1
            wheels.get(i).select(i == 0 ? fields[next] - 1900 : i == 1 || i == 2 ? fields[next] - 1 : fields[next]);
            next++;
        }
        // The 确定 button is searched only inside the picker's own window.
        host.tap(host.shownText(picker.getWindow().getDecorView(), "确定"));
    }

    static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // A matching view is taken without looking inside it, and groups are walked in child
        // order, so wheels come out in layout order.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** A score sheet or accuracy record entered straight on the server: marks[i] are student i's four (or six) scores. */
    void record(String path, String head, String marksField, String day, int cycleType, int[]... marks) {
        // Score fields are these subject names plus Score, taken in order. For example, marks {90,
        // 80, 70, 60} give yueLiScore "90", tingYinScore "80", shiChangScore "70" and
        // jianShangScore "60". More than six marks in a row, or more rows than students, throws an
        // index error.
        String[] subjects = {"yueLi", "tingYin", "shiChang", "jianShang", "mainMajor", "deputyMajor"};
        JsonObject mo = new JsonObject();
        mo.addProperty("classId", classId);
        mo.addProperty("recordTime", day);
        // A negative cycleType leaves both cycleType and examType out of the head; otherwise
        // examType is always sent as 0.
        if (cycleType >= 0) {
            mo.addProperty("cycleType", cycleType);
            mo.addProperty("examType", 0);
        }
        JsonArray rows = new JsonArray();
        for (int i = 0; i < marks.length; i++) {
            JsonObject row = new JsonObject();
            // Row i belongs to the student at index i of the constructor's list.
            row.addProperty("studentId", studentIds.get(i));
            for (int s = 0; s < marks[i].length; s++) row.addProperty(subjects[s] + "Score", String.valueOf(marks[i][s]));
            rows.add(row);
        }
        JsonObject body = new JsonObject();
        body.add(head, mo);
        body.add(marksField, rows);
        // The head goes under the name given by head and the rows under marksField, so one method
        // serves endpoints that name these parts differently.
        api.call("POST", path, token, body);
    }

    /** A batch arranged straight on the server (type 0 in-class, 1 homework due then) for students i; returns its problemId. */
    String arrange(int type, String deadline, int[] students, String... questions) {
        JsonObject task = new JsonObject();
        StringBuilder ids = new StringBuilder();
        // The ids are joined with commas in the order given: students {0, 2} give the first and
        // third students' ids.
        for (int i : students) ids.append(ids.length() == 0 ? "" : ",").append(studentIds.get(i));
        task.addProperty("classId", classId);
        task.addProperty("sendType", "1");
        task.addProperty("studentIds", ids.toString());
        task.addProperty("problemForecastTime", deadline);
        task.addProperty("problemType", type);
        task.addProperty("grade", "college");
        JsonArray mos = new JsonArray();
        for (String id : questions) {
            // Each question is read from the college bank so that its title, subject type and
            // difficulty can be copied into the task entry.
            JsonObject q = api.call("GET", "question/college/" + id, token, null).getAsJsonObject("data");
            JsonObject mo = new JsonObject();
            mo.addProperty("taskId", id);
            mo.addProperty("taskName", q.get("title").getAsString());
            mo.addProperty("taskCode", q.get("subjectType").getAsString());
            mo.addProperty("difficulty", q.get("difficulty").getAsString());
            mo.addProperty("grade", "college");
            mos.add(mo);
        }
        task.add("problemTaskMos", mos);
        // The response's data holds the new batch's problemId, which answer needs.
        return api.call("POST", "problem/send/arrangementTask", token, task).getAsJsonObject("data").get("problemId").getAsString();
    }

    /** Student i answers questions of a batch as the student's pages send them: answers[k] = {questionId, content}. */
    void answer(int student, String problemId, String[]... answers) {
        JsonArray list = new JsonArray();
        for (String[] a : answers) {
            JsonObject item = new JsonObject();
            item.addProperty("questionId", a[0]);
            item.addProperty("content", a[1]);
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("problemId", problemId);
        // ifExercise false marks these as answers to an arranged batch, not free practice.
        body.addProperty("ifExercise", false);
        body.add("answerList", list);
        // The answers are sent with the student's own token, so they count as that student's.
        api.call("POST", "answer/batch", studentTokens.get(student), body);
    }
}
