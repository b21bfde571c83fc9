/*
 * A teacher arranges one homework question and one in-class question through the server API for a
 * class the student has joined. The student answers each from the class screens, and the answers
 * are stored under the arrangement's problemId. The same app is then signed in as the teacher and
 * relaunched, and the review tab lists the student with the finished work and its stars. The order
 * matters: the class, the membership and the sign-in have to exist before the arrangements, and
 * both answers come before the teacher's session replaces the student's.
 */
package ltd.hyct.role_student;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import ltd.hyct.host.Api;
import ltd.hyct.host.HostRunner;
import ltd.hyct.readoveruilibrary.ReadOverMainActivity;
import ltd.hyct.readoveruilibrary.ReadOverStudentTaskResultActivity;
import ltd.hyct.role_student.activity.ClassAfterActivity;
import ltd.hyct.role_student.activity.ClassDetailsActivity;
import ltd.hyct.role_student.activity.question.gaokao.GaokaoQuestionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Homework and in-class work a teacher set for the class, answered from the class screen
 * and submitted, then seen in the teacher's review tab. On a phone's screen, as the start command runs the app.
 */
@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionTaskJobsTest extends QuestionScreens {

    @Test
    public void classWorkIsAnsweredFromTheClassAndTheTeachersReviewSeesIt() {
        Activity home = logInAsStudent("蒋同学");
        // A fresh teacher account, so the class list has exactly one class and get(0) is the class
        // created here.
        String teacherPhone = Api.newPhone();
        String teacher = api.signUp(teacherPhone, "韩老师", "TEACHER");
        JsonObject created = new JsonObject();
        created.addProperty("className", "三班");
        created.addProperty("schoolName", "实验中学");
        post("class/create", created, teacher);
        String classId = call("POST", "class/queryAllByTeacherId", teacher).getAsJsonArray().get(0).getAsJsonObject().get("classId").getAsString();
        // The student's own token joins the class through the same call as a QR scan.
        call("POST", "classMember/addStudentByQR?classId=" + classId, token);
        // signed in for the lesson, as the class screen's 签到 leaves it (in-class work shows to the signed in)
        call("POST", "classMember/signIn?classId=" + classId + "&hasOnline=1", token);
        // Homework is type 1, with a deadline a day ahead; in-class work is type 0, with none.
        String homework = arrange(teacher, classId, 1, "c101");
        String inClass = arrange(teacher, classId, 0, "c103");

        // the class tab shows the class the student joined meanwhile: its homework, then its in-class work
        tap(home, R.id.ll_mine);
        tap(home, R.id.ll_class);
        RecyclerView classes = waitForView(home, R.id.rv_class_list);
        classes.scrollToPosition(0);
        host.settle();
        Activity detail = tap(classes.getLayoutManager().findViewByPosition(0).findViewById(R.id.rl_class_item_bg));
        assertTrue(detail instanceof ClassDetailsActivity);
        Activity after = tap(detail, R.id.rl_activity_class_detail_home_work);
        assertTrue(after instanceof ClassAfterActivity);
        // The first homework row's finish button opens the question page directly.
        Activity page = tap(this.<RecyclerView>waitForView(after, R.id.rv_homework).getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_to_finish));
        assertTrue(page instanceof GaokaoQuestionActivity);
        tapItem("A、");
        assertEquals(100, submit("c101"));
        assertTrue(host.current() instanceof ReadOverStudentTaskResultActivity);
        JsonObject answer = lastAnswer("c101");
        // An answer made from a class task carries that task's problemId, which ties it to the
        // arrangement.
        assertEquals(homework, answer.get("problemId").getAsString());
        assertTrue(texts().contains(submitTime(answer)));
        host.current().finish();
        after.finish();
        host.settle();
        Activity seatWork = tap(detail, R.id.rl_activity_class_detail_seat_work);
        tap(this.<RecyclerView>waitForView(seatWork, R.id.rv_homework).getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_to_finish));
        // Position 7 of the mode list, then 自然大调, is the right answer to c103, as in the bank
        // tests.
        tapRow(host.current(), R.id.rv_mode, 7);
        tapItem("自然大调");
        assertEquals(100, submit("c103"));
        assertEquals(inClass, lastAnswer("c103").get("problemId").getAsString());
        // its 历史记录 lists the finished in-class work (it has no deadline, so never late)
        host.current().finish();
        host.settle();
        Activity history = tap(seatWork, R.id.tvOther);
        View done = this.<RecyclerView>waitForView(history, R.id.rv_work_history).getLayoutManager().findViewByPosition(0);
        assertEquals("完成1道题", text(done, R.id.tv_question_complete_num));
        // The late marker is INVISIBLE rather than GONE; in-class work has no deadline, so it
        // never shows.
        assertEquals(View.INVISIBLE, done.findViewById(R.id.tv_late_commit).getVisibility());

        // the teacher, signed in on the app, finds each in the review tab (in-class first, then homework) with its stars
        Api.signInApp(host.app, teacherPhone, teacher, "TEACHER");
        Activity teacherHome = host.launch();
        tap(teacherHome, R.id.ll_read_over);
        // The review tab opens on in-class work; ll_home_work_label switches it to homework.
        assertEquals("完成1道", text(reviewRow(teacherHome), R.id.tv_complete_task_num));
        tap(teacherHome, R.id.ll_home_work_label);
        View row = reviewRow(teacherHome);
        assertEquals("蒋同学", text(row, R.id.tv_name));
        assertEquals("完成1道", text(row, R.id.tv_complete_task_num));
        Activity review = tap(row);
        assertTrue(review instanceof ReadOverMainActivity);
        // A score of 100 shows as 100 / 20 = 5 stars.
        assertEquals("5颗小星星", text(review, R.id.tv_activity_read_over_main_content_star));
    }

    /** The review tab's first student row. */
    private View reviewRow(Activity teacherHome) {
        RecyclerView students = waitForView(teacherHome, R.id.rv_read_over);
        students.scrollToPosition(0);
        host.settle();
        return students.getLayoutManager().findViewByPosition(0);
    }

    /** A batch of one question the teacher arranges for the class (type 0 in-class, 1 homework due tomorrow); returns its problemId. */
    private String arrange(String teacher, String classId, int type, String questionId) {
        JsonObject task = new JsonObject();
        task.addProperty("taskId", questionId);
        JsonArray tasks = new JsonArray();
        tasks.add(task);
        JsonObject batch = new JsonObject();
        batch.addProperty("classId", classId);
        batch.addProperty("problemType", type);
        batch.addProperty("studentIds", userId(token));
        // Type 0 sends an empty deadline. Otherwise the deadline is now plus 86,400,000 ms (24
        // hours), in yyyy-MM-dd HH:mm:ss and in the default zone the test has set.
        batch.addProperty("problemForecastTime", type == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86_400_000L)));
        batch.add("problemTaskMos", tasks);
        // The server's reply to the arrangement holds the new problemId, which the answers are
        // checked against later.
        return post("problem/send/arrangementTask", batch, teacher).getAsJsonObject().get("problemId").getAsString();
    }
}
