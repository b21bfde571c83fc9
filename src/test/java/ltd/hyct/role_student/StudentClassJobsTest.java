/*
 * Drives the student home's class tab end to end. Each test first builds server state through
 * teacher, parent and student calls (newClass, invite, arrange, answer, comment), then logs the
 * student in and taps through the screens. It checks both what the views show and what the server
 * holds afterwards. host.settle() follows every finish, scroll, load or refresh so the pending UI
 * work is done before anything is read. Classes are passed around by id and their names are read
 * back through className. invite and answer act with the student's token, so the student must be
 * signed up first.
 */
package ltd.hyct.role_student;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import ltd.hyct.host.Api;
import ltd.hyct.host.HostRunner;
import ltd.hyct.role_student.activity.CaptureActivity;
import ltd.hyct.readoveruilibrary.ReadOverMainActivity;
import ltd.hyct.readoveruilibrary.statistics.StatisticsForProvinceClassRankActivity;
import ltd.hyct.readoveruilibrary.statistics.StatisticsForProvinceRankActivity;
import ltd.hyct.role_student.activity.ClassDetailsActivity;
import ltd.hyct.role_student.activity.MsgActivity;
import ltd.hyct.role_student.activity.SearchActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The class tab of the student home — my classes and the unread badge, joining
 * a class by search or by the class's QR code and binding a subject teacher by his, the messages,
 * one class's screens, and the ranks in the province.
 */
@RunWith(HostRunner.class)
public class StudentClassJobsTest extends StudentScreens {

    @Test
    public void myClassesComeTenAPageAndTheBadgeCountsUnreadMessages() {
        String teacher = newUser("TEACHER", "李老师");
        signUpStudent("王小华");
        // Eleven classes are joined directly and one more is only invited. The first page holds
        // ten, so the eleventh needs a load-more, and the invitation is the one unread message the
        // badge counts.
        for (int i = 1; i <= 11; i++) {
            call("POST", "classMember/addStudentByQR?classId=" + newClass(teacher, "钢琴" + i + "班", ""), token);
        }
        invite(teacher, newClass(teacher, "声乐班", ""));

        Activity home = logIn(phone, "pass1234");
        RecyclerView classes = home.findViewById(R.id.rv_class_list);
        assertEquals(10, classes.getAdapter().getItemCount());
        assertEquals("1", text(home, R.id.tv_msg_no_read));
        assertTrue(shownText("钢琴11班").isShown());
        // Each class has this student as its only member, so every row shows a member count of
        // one.
        assertTrue(texts().contains("(1人)"));

        ((SmartRefreshLayout) home.findViewById(R.id.srl_class_list)).autoLoadMore();
        host.settle();
        assertEquals(11, classes.getAdapter().getItemCount());
        assertTrue(shownText("钢琴1班").isShown());

        // back on the tab the list loads again from its first page
        tap(home, R.id.ll_mine);
        tap(home, R.id.ll_class);
        assertEquals(10, classes.getAdapter().getItemCount());
        // Ten distinct names means reopening the tab replaced the rows rather than appending to
        // the eleven already there.
        assertEquals(10, new HashSet<>(rows(classes, R.id.tv_class_name)).size());
    }

    @Test
    public void aClassIsJoinedBySearchOrByItsQrCodeAndASubjectTeacherByHis() {
        String teacher = newUser("TEACHER", "张老师");
        // A suffix cut from a fresh phone number makes the name unique, so the search matches only
        // this class.
        String searched = newClass(teacher, "视唱提高班" + Api.newPhone().substring(7), "杭州二中");
        String scanned = newClass(teacher, "乐理基础班" + Api.newPhone().substring(7), "");
        String subjectTeacher = newUser("TEACHER", "周老师");
        Activity home = logInAsStudent("赵小雨");

        Activity search = tap(home, R.id.iv_search);
        assertTrue(search instanceof SearchActivity);
        // An empty search box only toasts and sends no query.
        tap(search, R.id.tv_search);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_serach, className(teacher, searched));
        tap(search, R.id.tv_search);
        assertTrue(texts().contains("张老师"));
        type(search, R.id.et_note, "我是赵小雨");
        tap("申请加入");
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The join request is read back from the teacher's message list to prove it carries the
        // student's name and the note typed on the search screen.
        JsonObject request = call("POST", "classMemberMsg/queryTeacherMsgList?pageNum=1&pageSize=10", teacher)
                .getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("赵小雨", request.get("studentName").getAsString());
        assertEquals("我是赵小雨", request.get("remarks").getAsString());
        search.finish();
        host.settle();

        // A class code is JSON with className and classId. Scanning it joins the class and opens
        // its detail screen.
        JsonObject classQr = new JsonObject();
        classQr.addProperty("className", className(teacher, scanned));
        classQr.addProperty("classId", scanned);
        assertTrue(tap(home, R.id.iv_qr_code) instanceof CaptureActivity);
        Activity joined = host.scan(CodeUtils.createImage(classQr.toString(), 400, 400, null));
        // The latest toast is put in the failure message, so a failed scan shows what the app
        // reported instead.
        assertTrue(joined + " " + ShadowToast.getTextOfLatestToast(), joined instanceof ClassDetailsActivity);
        assertEquals(className(teacher, scanned), text(joined, R.id.tv_class_name));
        joined.finish();
        host.settle();
        assertTrue(shownText(className(teacher, scanned)).isShown());
        // The same code scanned again is refused with a toast, because the student is now a
        // member.
        tap(home, R.id.iv_qr_code);
        host.scan(CodeUtils.createImage(classQr.toString(), 400, 400, null));
        assertEquals("你已在该班级中", ShadowToast.getTextOfLatestToast());

        tap(home, R.id.iv_qr_code);
        // A code that is not JSON of either known shape is reported as invalid.
        host.scan(CodeUtils.createImage("http://example.org/not-a-class", 400, 400, null));
        assertEquals("无效二维码，请检查后重试", ShadowToast.getTextOfLatestToast());

        // A subject teacher's code carries subjectTeacherId and subjectTeacherName instead, and it
        // asks for confirmation before binding.
        JsonObject teacherQr = new JsonObject();
        teacherQr.addProperty("subjectTeacherId", userId(subjectTeacher));
        teacherQr.addProperty("subjectTeacherName", "周老师");
        tap(home, R.id.iv_qr_code);
        host.scan(CodeUtils.createImage(teacherQr.toString(), 400, 400, null));
        assertTrue(texts() + " " + ShadowToast.getTextOfLatestToast() + " " + host.popup(), texts().contains("确定绑定关联主科老师  周老师  ?"));
        tap("确定");
        assertEquals("绑定关联成功", ShadowToast.getTextOfLatestToast());
        // The binding is checked on the server, not only through the toast.
        assertEquals("周老师", subjectTeachers().get(0));
    }

    @Test
    public void messagesListTheInvitationAndTheLinkRequestsAndEachAnswerActsOnTheServer() {
        String teacher = newUser("TEACHER", "陈老师");
        String classId = newClass(teacher, "合唱班" + Api.newPhone().substring(7), "");
        String parent = newUser("PARENT", "赵爸爸");
        String subjectTeacher = newUser("TEACHER", "吴老师");
        signUpStudent("赵小宝");
        // Three pending messages are set up: a class invitation, a parent link request and a
        // subject-teacher request, so the badge reads three.
        invite(teacher, classId);
        call("POST", "parent/apply?phoneNum=" + phone + "&remarks=baba", parent);
        call("POST", "subject/teacher/apply?phoneNum=" + phone + "&remarks=zhuke", subjectTeacher);

        Activity home = logIn(phone, "pass1234");
        assertEquals("3", text(home, R.id.tv_msg_no_read));
        Activity messages = tap(home, R.id.iv_msg);
        assertTrue(messages instanceof MsgActivity);
        assertTrue(texts().containsAll(Arrays.asList("陈老师老师邀请你加入班级“" + className(teacher, classId) + "”",
                "赵爸爸申请关联为你的家长", "吴老师老师申请成为你的主科老师")));

        RecyclerView list = messages.findViewById(R.id.rv_activity_msg);
        // Each row is looked up again by its text after a tap, since the adapter may have rebound
        // its views.
        tap(row(list, "赵爸爸申请关联为你的家长").findViewById(R.id.btn_refuse));
        assertEquals("已拒绝", text(row(list, "赵爸爸申请关联为你的家长"), R.id.tv_note));
        // Refusing leaves the parent with no linked children on the server.
        assertEquals(0, call("POST", "parent/serchChildren?pageNum=1&pageSize=10", parent).getAsJsonObject().get("total").getAsInt());
        tap(row(list, "吴老师老师申请成为你的主科老师").findViewById(R.id.btn_agree));
        assertEquals(Arrays.asList("吴老师"), subjectTeachers());
        tap(row(list, "陈老师老师邀请你加入班级“" + className(teacher, classId) + "”").findViewById(R.id.btn_agree));
        assertEquals("已同意", text(row(list, "陈老师老师邀请你加入班级“" + className(teacher, classId) + "”"), R.id.tv_note));
        // Once answered, the row hides its button area and shows the outcome in its note instead.
        assertFalse(row(list, "陈老师老师邀请你加入班级“" + className(teacher, classId) + "”").findViewById(R.id.ll_msg).isShown());

        messages.finish();
        host.settle();
        // joining refreshed the class list; the messages were read
        assertTrue(shownText(className(teacher, classId)).isShown());
        // Opening the message list marked everything read, so the badge is hidden.
        assertFalse(home.findViewById(R.id.tv_msg_no_read).isShown());
    }

    @Test
    public void aClassShowsItsMembersAndTasksTakesTheSignInKeepsHistoryWithLateWorkAndIsLeft() throws Exception {
        String teacher = newUser("TEACHER", "孙老师");
        String classId = newClass(teacher, "视唱练耳班" + Api.newPhone().substring(7), "杭州一中");
        signUpStudent("钱小多");
        String studentId = userId(token);
        // The student plus two others make three members. Names are listed later in this join
        // order.
        call("POST", "classMember/addStudentByQR?classId=" + classId, token);
        for (String name : new String[]{"孙一", "孙二"}) {
            call("POST", "classMember/addStudentByQR?classId=" + classId, newUser("STUDENT", name));
        }
        // Ten in-class tasks with no due time and ten homeworks due a day later fill exactly one
        // page of each list.
        for (int i = 0; i < 10; i++) {
            arrange(teacher, classId, studentId, 0, "");
            arrange(teacher, classId, studentId, 1, in(24 * 3600));
        }
        // This homework is due in two seconds. Sleeping three means the answer below arrives after
        // the due time, so history marks it late.
        String late = arrange(teacher, classId, studentId, 1, in(2));
        Thread.sleep(3000);
        answer(late, "c101", "A");
        // comment needs the answer record, so it must run after answer.
        comment(teacher, late, studentId, "按时交作业");

        Activity home = logIn(phone, "pass1234");
        Activity detail = tap(className(teacher, classId));
        assertTrue(detail instanceof ClassDetailsActivity);
        RecyclerView members = detail.findViewById(R.id.rv_class_member);
        assertEquals(3, members.getAdapter().getItemCount());
        assertEquals("10", text(detail, R.id.tv_activity_class_detail_seat_work_num));
        // Eleven homeworks were arranged, but the count and the homework list show ten. The
        // overdue, answered one appears only in history.
        assertEquals("10", text(detail, R.id.tv_activity_class_detail_home_work_num));
        tap("详情");
        assertTrue(texts().containsAll(Arrays.asList(className(teacher, classId), "杭州一中")));
        tap("关闭");

        Activity all = tap(detail, R.id.ll_class_member);
        assertEquals(Arrays.asList("钱小多", "孙一", "孙二"), rows(all.findViewById(R.id.rv_all_class_member), R.id.tv_name));
        all.finish();
        host.settle();

        // not signed in when the class was opened: no in-class work shows
        Activity seatWork = tap(detail, R.id.rl_activity_class_detail_seat_work);
        assertTrue(seatWork.findViewById(R.id.ll_homework_no_data).isShown());
        seatWork.finish();
        host.settle();
        assertTrue(detail.findViewById(R.id.ll_sign_in).isShown());
        // Signing in hides the prompt at once. The class list is then refreshed and the screen
        // reopened to prove the state comes back from the server.
        tap(detail, R.id.btn_sign_in);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.findViewById(R.id.ll_sign_in).isShown());
        detail.finish();
        host.settle();
        ((SmartRefreshLayout) home.findViewById(R.id.srl_class_list)).autoRefresh();
        host.settle();
        detail = tap(className(teacher, classId));
        assertFalse(detail.findViewById(R.id.ll_sign_in).isShown());

        seatWork = tap(detail, R.id.rl_activity_class_detail_seat_work);
        assertEquals("随堂练习(10)", text(seatWork, R.id.tv_class_assign_num));
        RecyclerView batches = seatWork.findViewById(R.id.rv_homework);
        ((SmartRefreshLayout) seatWork.findViewById(R.id.srl_homework)).autoLoadMore();
        host.settle();
        assertEquals(10, batches.getAdapter().getItemCount());
        assertEquals("题目:共1道", rows(batches, R.id.tv_question_num).get(0));
        seatWork.finish();
        host.settle();

        Activity homework = tap(detail, R.id.rl_activity_class_detail_home_work);
        ((SmartRefreshLayout) homework.findViewById(R.id.srl_homework)).autoLoadMore();
        host.settle();
        List<String> countdowns = rows(homework.findViewById(R.id.rv_homework), R.id.tv_countdown);
        assertEquals(10, countdowns.size());
        // 23:50 to 23:59 is left of the 24 hours, so the test must reach here within ten minutes
        // of arranging.
        assertTrue(countdowns.get(0), countdowns.get(0).matches("完成倒计时: 23:5\\d"));

        Activity history = tap(homework, R.id.tvOther);
        RecyclerView records = history.findViewById(R.id.rv_work_history);
        assertEquals(10, records.getAdapter().getItemCount());
        ((SmartRefreshLayout) history.findViewById(R.id.srl_work_history_list)).autoLoadMore();
        host.settle();
        // History shows ten per page. The load-more adds the eleventh, the late homework.
        assertEquals(11, records.getAdapter().getItemCount());
        View lateRow = rowAt(records, 0);
        // The answered late homework comes first, with the late mark and without the unfinished
        // button.
        assertTrue(lateRow.findViewById(R.id.tv_late_commit).isShown());
        assertFalse(lateRow.findViewById(R.id.btn_no_finish).isShown());
        tap(history, R.id.rb_30day);
        // Switching the range reloads from the first page, so the count drops back to ten.
        assertEquals(10, records.getAdapter().getItemCount());

        Activity review = tap(rowAt(records, 0));
        assertTrue(review instanceof ReadOverMainActivity);
        // The review screen shows the teacher's comment left on the late answer.
        assertTrue(texts().contains("按时交作业"));
        assertTrue(review.findViewById(R.id.rl_activity_read_over_main_join_vip).isShown());
        review.finish();
        history.finish();
        homework.finish();
        host.settle();

        tap(detail, R.id.btn_exit_class);
        // Leaving the class needs confirming in a popup.
        tap(host.popup().findViewById(R.id.btn_sure));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertFalse(texts().contains(className(teacher, classId)));
        // The teacher's member list no longer holds the student's id, so leaving acted on the
        // server.
        assertFalse(call("POST", "classMember/queryAllMember?classId=" + classId, teacher).toString().contains(studentId));
    }

    @Test
    public void theClassScreenOpensMyRankInTheProvinceAndTheClasssRank() {
        // 王小明 of the seeded term, in 高三1班 with its five exams
        Activity home = logIn("13900000001", "123456");
        Activity detail = tap("高三1班");
        Activity mine = tap(detail, R.id.rl_student_province_rank);
        assertTrue(mine instanceof StatisticsForProvinceRankActivity);
        // The student id reaches the rank screen as an intent extra.
        assertEquals("u-student-wang", mine.getIntent().getStringExtra("studentId"));
        assertEquals("浙江省", text(mine, R.id.tv_activity_statistics_for_province_rank_province));
        mine.finish();
        host.settle();
        Activity classRank = tap(detail, R.id.rl_student_province_class_rank);
        assertTrue(classRank instanceof StatisticsForProvinceClassRankActivity);
        assertTrue(texts().containsAll(Arrays.asList("浙江省排名第  1238    综合得分：270分", "浙江省排名第  305    综合得分：339分")));
    }

    // ---- what the other roles do, through the stand-in server ----

    /** The teacher makes a class; returns its id. */
    String newClass(String teacher, String name, String school) {
        JsonObject body = new JsonObject();
        body.addProperty("className", name);
        body.addProperty("schoolName", school);
        post("class/create", body, teacher);
        // The create call's response is not used. The id is found by matching the name among the
        // teacher's classes, and the first match wins, so callers keep names unique per teacher.
        for (JsonElement c : call("POST", "class/queryAllByTeacherId", teacher).getAsJsonArray()) {
            if (name.equals(c.getAsJsonObject().get("className").getAsString())) {
                return c.getAsJsonObject().get("classId").getAsString();
            }
        }
        // An AssertionError here fails the test at once when no class has that name.
        throw new AssertionError("no class " + name);
    }

    /**
     * Reverse of newClass: finds a class's name from its id in the teacher's list, and throws
     * AssertionError when the id is absent.
     */
    String className(String teacher, String classId) {
        for (JsonElement c : call("POST", "class/queryAllByTeacherId", teacher).getAsJsonArray()) {
            if (classId.equals(c.getAsJsonObject().get("classId").getAsString())) {
                return c.getAsJsonObject().get("className").getAsString();
            }
        }
        throw new AssertionError("no class " + classId);
    }

    /** The teacher invites this test's student into the class. */
    void invite(String teacher, String classId) {
        // The class is added through the teacher's member management, and the student then finds
        // it as a pending invitation in the message list.
        call("POST", "classMember/manage?classId=" + classId + "&hasOnline=0&status=0&studentIds=" + userId(token), teacher);
    }

    /** The teacher arranges one question (c101) for the student: 0 in-class, 1 homework due then; returns its problemId. */
    String arrange(String teacher, String classId, String studentId, int type, String due) {
        JsonObject body = new JsonObject();
        body.addProperty("classId", classId);
        // Type 0 makes an in-class task and 1 a homework. The due time is an empty string for
        // in-class tasks and an in(...) time for homework.
        body.addProperty("problemType", String.valueOf(type));
        body.addProperty("grade", "college");
        body.addProperty("studentIds", studentId);
        body.addProperty("problemForecastTime", due);
        JsonObject question = new JsonObject();
        question.addProperty("taskId", "c101");
        JsonArray questions = new JsonArray();
        questions.add(question);
        body.add("problemTaskMos", questions);
        // The problemId from the response is what answer and comment later refer to.
        return post("problem/send/arrangementTask", body, teacher).getAsJsonObject().get("problemId").getAsString();
    }

    /** The student answers a question of a class task, as the question screens send it. */
    void answer(String problemId, String questionId, String content) {
        JsonObject answer = new JsonObject();
        answer.addProperty("questionId", questionId);
        answer.addProperty("content", content);
        JsonArray answers = new JsonArray();
        answers.add(answer);
        JsonObject body = new JsonObject();
        body.addProperty("problemId", problemId);
        body.addProperty("ifExercise", false);
        body.add("answerList", answers);
        // The answer is sent with the student's token, so it counts as this test's student's work.
        post("answer/batch", body, token);
    }

    /** The teacher comments on the student's answer to the task's first question. */
    void comment(String teacher, String problemId, String studentId, String content) {
        // The first answer record of the homework supplies the answerTaskId and taskId that
        // comment/record needs, so it fails unless the student has answered.
        JsonObject answer = call("POST", "problem/historyRecord/queryTasksByProblemIdAndType?problemId=" + problemId
                + "&problemType=1&studentId=" + studentId, teacher).getAsJsonArray().get(0).getAsJsonObject();
        JsonObject body = new JsonObject();
        body.addProperty("answerTaskId", answer.get("answerTaskId").getAsString());
        body.addProperty("content", content);
        body.addProperty("problemId", problemId);
        body.addProperty("problemType", 1);
        body.addProperty("studentId", studentId);
        body.addProperty("taskId", answer.get("taskId").getAsString());
        post("comment/record", body, teacher);
    }

    /** That many seconds from now, as the server writes times. */
    static String in(int seconds) {
        // Multiplying by 1000L keeps the millisecond offset in long arithmetic. Times use the
        // default time zone in the same pattern the server writes.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + seconds * 1000L));
    }

    /** The row of the list that shows that text. */
    View row(RecyclerView list, String text) {
        View shown = shownText(text);
        // Climbs from the text view until its direct parent is the list. The text must lie inside
        // that list, or the climb runs past the root.
        while (shown.getParent() != list) {
            shown = (View) shown.getParent();
        }
        return shown;
    }

    /** The names of the student's subject teachers, as the server holds them. */
    List<String> subjectTeachers() {
        List<String> names = new ArrayList<>();
        // Only the first page of ten is read, which is enough for the one or two teachers these
        // tests bind.
        for (JsonElement t : call("POST", "subject/student/serchChildren?pageNum=1&pageSize=10", token).getAsJsonObject().getAsJsonArray("items")) {
            names.add(t.getAsJsonObject().get("userName").getAsString());
        }
        return names;
    }

    /** The texts of that view in each row of the list, scrolling to each. */
    List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every row is scrolled into view first, because the list only binds rows near the
            // screen.
            texts.add(text(rowAt(list, i), id));
        }
        return texts;
    }

    /** The row at that position, scrolled to. */
    View rowAt(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Settling after the scroll lets layout bind the holder. findViewHolderForAdapterPosition
        // returns null for a position that is not bound.
        host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
