/*
 * Drives the student home's Mine tab and the screens it opens through the real activities, and
 * checks each outcome on screen and again on the server or in the app's stored preferences. Every
 * test signs up its own student through the inherited helpers, which set phone and token.
 * Server-side setup such as coupons, practice answers or VIP months is mostly done before logIn,
 * so the home loads it from the server. Teachers come from newUser and act only through server
 * calls. Screens opened on top are finished from the top down, and the host is settled before the
 * home is used again.
 */
package ltd.hyct.role_student;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Switch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ltd.hyct.common.enums.ProvinceEnum;
import ltd.hyct.common.enums.SPEnum;
import ltd.hyct.host.HostRunner;
import ltd.hyct.musicapp.activity.LoginActivity;
import ltd.hyct.musicapp.activity.ProvinceSelectActivity;
import ltd.hyct.musicapp.activity.VipActivity;
import ltd.hyct.musicapp.activity.VipCouponListActivity;
import ltd.hyct.readoveruilibrary.MyWebActivity;
import ltd.hyct.readoveruilibrary.ReadOverMainActivity;
import ltd.hyct.role_student.activity.MyFreePracticeActivity;
import ltd.hyct.role_student.activity.MyFreePracticeStatisticsActivity;
import ltd.hyct.role_student.activity.StudentCouponListActivity;
import ltd.hyct.role_parent.ParentHomeActivity;
import ltd.hyct.role_teacher.TeacherHomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Mine tab of the student home — the profile and VIP mark, the avatar, the
 * subject teacher, hiding practice from the teacher, switching role, the free-practice counts and
 * records, the coupons.
 */
@RunWith(HostRunner.class)
public class StudentMineJobsTest extends StudentScreens {

    @Test
    public void theProfileShowsTheVipMarkAndAPickedCroppedPictureBecomesTheAvatar() throws Exception {
        // A new student is not a VIP, so the join-VIP entry shows and the VIP logo stays hidden;
        // the name line is the signed-up name followed by a suffix.
        Activity home = mine(logInAsStudent("孙小美"));
        assertEquals("孙小美同学", text(home, R.id.tv_mine_name));
        assertTrue(home.findViewById(R.id.ll_join_vip).isShown());
        assertFalse(home.findViewById(R.id.iv_vip_logo).isShown());

        // Tapping the avatar and choosing the album uploads a picture, and the server's user
        // detail then holds the stored file's path. The stored bytes are decoded to check that the
        // upload was cropped to a 200 by 200 square.
        tap(home, R.id.iv_header);
        tap("从相册选择");
        String image = (String) server.getUserDetail(phone).get("image");
        Bitmap avatar = BitmapFactory.decodeByteArray(server.getFileBytes(image), 0, server.getFileBytes(image).length);
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());

        // Making the student a VIP on the server changes nothing on screen by itself. Opening and
        // finishing the settings screen brings the home to the front again, and after that the
        // assertions expect the VIP logo in place of the join entry and USER_ART_VIP stored as
        // true.
        server.setVip(phone, 12);
        tap(home, R.id.ll_setting).finish();
        host.settle();
        assertTrue(home.findViewById(R.id.iv_vip_logo).isShown());
        assertFalse(home.findViewById(R.id.ll_join_vip).isShown());
        assertEquals(true, pref(SPEnum.USER_ART_VIP));
    }

    @Test
    public void theSubjectTeacherIsLinkedByHisQrCodeOrByMineAndUnlinked() throws Exception {
        // The teacher's token is kept because userId reads the teacher's id from user/detail
        // called with it.
        String teacher = newUser("TEACHER", "郑老师");
        Activity home = mine(logInAsStudent("冯小乐"));
        // With no subject teacher linked, the label reads 暂无.
        assertEquals("暂无", text(home, R.id.tv_frag_student_min_layout_observert));

        // none linked: scan the teacher's code
        tap(home, R.id.ll_observer_teacher);
        tap("扫描主科老师二维码");
        // The scanned code is built here as the teacher's code carries it: a JSON object of the
        // teacher's id and name. It is drawn as a 400 by 400 image and handed to the host as the
        // camera's result.
        JsonObject teacherQr = new JsonObject();
        teacherQr.addProperty("subjectTeacherId", userId(teacher));
        teacherQr.addProperty("subjectTeacherName", "郑老师");
        host.scan(CodeUtils.createImage(teacherQr.toString(), 400, 400, null));
        // The confirm text names the teacher read from the code, before anything is sent.
        assertTrue(texts().contains("确定绑定关联主科老师  郑老师  ?"));
        tap("确定");
        assertEquals("郑老师", text(home, R.id.tv_frag_student_min_layout_observert));

        // linked: unlink
        tap(home, R.id.ll_observer_teacher);
        assertTrue(texts().contains("确定解除“郑老师”的主科老师关联？"));
        tap(host.popup().findViewById(R.id.btn_layout_logout_sure));
        assertEquals("暂无", text(home, R.id.tv_frag_student_min_layout_observert));

        // my own code, which the teacher scans
        tap(home, R.id.ll_observer_teacher);
        // With no teacher linked again, the same row offers its options, and the one with id
        // tv_selec_photolist shows the student's own code.
        tap(shownWith(R.id.tv_selec_photolist));
        ImageView code = host.popup().findViewById(R.id.iv_pop_mine_qrcode);
        // The student's code decodes to JSON carrying the student's name and id. The teacher's
        // side then sends that id to subject/student/scanAssociation with the teacher's token.
        JSONObject mine = new JSONObject(CodeUtils.decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
        assertEquals("冯小乐", mine.getString("studentName"));
        call("POST", "subject/student/scanAssociation?role=TEACHER&userId=" + mine.getString("studentId"), teacher);
        // The link made from the teacher's side shows on the home once the code popup is closed.
        tap(host.popup().findViewById(R.id.rl_pop_class_detail_qrcode_close));
        assertEquals("郑老师", text(home, R.id.tv_frag_student_min_layout_observert));
    }

    @Test
    public void practiceIsHiddenFromTheTeacherOnTheServerAndTheRoleSwitchNeedsAPick() throws Exception {
        Activity home = mine(logInAsStudent("褚小强"));
        // The switch is checked when practice is hidden, so the server's visible flag is its
        // inverse: checked gives visible false, unchecked gives true.
        Switch hide = home.findViewById(R.id.switch_exercies_visible);
        assertFalse(hide.isChecked());
        tap(hide);
        assertTrue(hide.isChecked());
        // exercisesConfig/select reads the flag back from the server, so each tap is proved to be
        // saved there and not only on screen.
        assertFalse(call("POST", "exercisesConfig/select", token).getAsJsonObject().get("visible").getAsBoolean());
        tap(hide);
        assertTrue(call("POST", "exercisesConfig/select", token).getAsJsonObject().get("visible").getAsBoolean());

        // The role popup's confirm button only shows a toast until a role icon is picked.
        tap(home, R.id.btn_exit_class);
        tap(host.popup().findViewById(R.id.btn_change_role_sure));
        assertEquals("请选择身份!", ShadowToast.getTextOfLatestToast());
        tap(host.popup().findViewById(R.id.iv_role_teacher));
        // Picking the teacher role and confirming opens the teacher home, and the new role is
        // written both to the USER_ROLE preference and to the server's currentRole.
        Activity teacherHome = tap(host.popup().findViewById(R.id.btn_change_role_sure));
        assertEquals("切换身份成功", ShadowToast.getTextOfLatestToast());
        assertTrue(teacherHome instanceof TeacherHomeActivity);
        assertEquals("TEACHER", pref(SPEnum.USER_ROLE));
        assertEquals("TEACHER", server.getUserDetail(phone).get("currentRole"));
    }

    @Test
    public void practiceCountsAndRecordsOpenTheirReviewAndTheCouponsShow() throws Exception {
        // The teacher exists only to send the coupon, and the coupon list later shows it as sent
        // by that teacher.
        String teacher = newUser("TEACHER", "韩老师");
        signUpStudent("卫小青");
        // Two answers to the same question c101 make two practice records. The statistics below
        // expect a total of 2 and a 50% rate, that is one of the two meeting the mark. The other
        // practice type has no answers and shows 0%.
        practise("c101", "A");
        practise("c101", "B");
        // userId(token) is the student's own id, because signUpStudent has just set token.
        call("POST", "coupons/sendCouponToStudent?couponsId=coupon_10&studentId=" + userId(token), teacher);
        // Logging in only after the answers and the coupon exist lets the home and its screens
        // load them from the server.
        Activity home = mine(logIn(phone, "pass1234"));

        Activity counts = tap(home, R.id.ll_my_practice_self);
        assertTrue(counts instanceof MyFreePracticeStatisticsActivity);
        assertEquals("本周达标率：50%", text(counts, R.id.tv_activity_my_free_practice_statistics_type_theory_1));
        assertEquals("总答题量2道", text(counts, R.id.tv_activity_my_free_practice_statistics_type_theory_2));
        assertEquals("本周达标率：0%", text(counts, R.id.tv_activity_my_free_practice_statistics_type_act_1));

        // The theory row opens the records list, which has one row per answer sent above.
        Activity records = tap(counts, R.id.rl_activity_my_free_practice_statistics_type_theory);
        assertTrue(records instanceof MyFreePracticeActivity);
        android.support.v7.widget.RecyclerView list = records.findViewById(R.id.rv_free_practice);
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping a record opens the review screen in free-practice mode, passed as the
        // problemType extra; -1 is only the default used if the extra is missing.
        Activity review = tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_free_practice));
        assertTrue(review instanceof ReadOverMainActivity);
        assertEquals(ReadOverMainActivity.PROBLEM_TYPE_自主练习, review.getIntent().getIntExtra("problemType", -1));
        // Closing the three screens from the top down and settling puts the home in front again
        // before its next tap.
        review.finish();
        records.finish();
        counts.finish();
        host.settle();

        // The ll_share_app row of the Mine tab opens the student's coupon list.
        Activity coupons = tap(home, R.id.ll_share_app);
        assertTrue(coupons instanceof StudentCouponListActivity);
        assertTrue(texts().contains("￥10"));
        // The whole text list is the failure message, so a mismatch shows what the screen did
        // show.
        assertTrue(texts().toString(), texts().toString().contains("(韩老师赠送    过期时间:"));
    }

    @Test
    public void settingsClearTheCacheChangeProvinceShowTheVipPeriodAboutFeedbackHelpAndLogOut() throws Exception {
        signUpStudent("蒋小文");
        server.setVip(phone, 12);
        Activity home = mine(logIn(phone, "pass1234"));
        Activity settings = tap(home, R.id.ll_setting);
        assertEquals("会员(12个月)", text(settings, R.id.tv_activity_student_setting_vip_cycle));
        assertTrue(text(settings, R.id.tv_activity_student_setting_vip_end_time).matches("\\d{4}-\\d{2}-\\d{2}到期"));
        assertEquals("浙江省", text(settings, R.id.tv_activity_student_setting_province));

        tap(settings, R.id.ll_clear_the_cache);
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());

        Activity province = tap(settings, R.id.ll_province_select);
        assertTrue(province instanceof ProvinceSelectActivity);
        tap("湖北省");
        tap(province, ltd.hyct.musicapp.R.id.tv_activity_province_select);
        assertEquals("湖北省", text(settings, R.id.tv_activity_student_setting_province));
        assertEquals(ProvinceEnum.湖北省.getKey(), server.getProvinceId(phone));

        Activity about = tap(settings, R.id.ll_about_us);
        assertEquals("当前版本:V1.0", text(about, R.id.tv_version_name));
        assertTrue(tap(about, R.id.tv_activity_about_us_agreement) instanceof MyWebActivity);
        host.current().finish();
        about.finish();
        host.settle();

        Activity advice = tap(settings, R.id.ll_give_advice);
        type(advice, R.id.et_advice, "希望多一些视唱题");
        assertFalse(advice.findViewById(R.id.btn_commit).isEnabled());
        type(advice, R.id.et_email, "jiang@");
        tap(advice, R.id.btn_commit);
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type(advice, R.id.et_email, "jiang@example.com");
        tap(advice, R.id.btn_commit);
        assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(advice.isFinishing());

        Activity help = tap(settings, R.id.ll_help);
        assertTrue(texts().containsAll(Arrays.asList("1、如何加入班级和退出班级？", "2、关于学生在班级内的签到上课",
                "3、关于随堂练习/课后作业", "4、关于自由练习")));
        Activity topic = tap("3、关于随堂练习/课后作业");
        assertEquals(R.mipmap.student_help_3, topic.getIntent().getIntExtra("helpImgId", -1));
        topic.finish();
        help.finish();
        host.settle();

        tap(settings, R.id.rl_login_out);
        Activity login = tap(host.popup().findViewById(R.id.btn_layout_logout_sure));
        assertTrue(login instanceof LoginActivity);
        assertEquals("", pref(SPEnum.AUTHORIZATION));
    }

    @Test
    public void settingsSwitchTheRoleToParent() throws Exception {
        Activity settings = tap(mine(logInAsStudent("沈小安")), R.id.ll_setting);
        tap(settings, R.id.ll_activity_setting_student_switch_role);
        tap(host.popup().findViewById(R.id.btn_change_role_sure));
        assertEquals("请选择身份!", ShadowToast.getTextOfLatestToast());
        tap(host.popup().findViewById(R.id.iv_role_parent));
        assertTrue(tap(host.popup().findViewById(R.id.btn_change_role_sure)) instanceof ParentHomeActivity);
        assertEquals("PARENT", server.getUserDetail(phone).get("currentRole"));
    }

    @Test
    public void joiningVipPaysForAServerItemWithOrWithoutACouponAndOnlyAPaidOrderMakesAVip() throws Exception {
        String teacher = newUser("TEACHER", "杨老师");
        signUpStudent("杨小帆");
        call("POST", "coupons/sendCouponToStudent?couponsId=coupon_50&studentId=" + userId(token), teacher);
        Activity home = mine(logIn(phone, "pass1234"));

        Activity vip = tap(home, R.id.ll_join_vip);
        assertTrue(vip instanceof VipActivity);
        // Each plan and price must be shown; shownText fails with all shown texts if one is
        // missing.
        for (String item : new String[]{"月度会员", "￥30", "季度会员", "￥80", "年度会员", "￥298"}) {
            shownText(item);
        }
        // Buying with the plan selected when the screen opens creates an order, but the payment
        // fails. order() reads that order's amount as 30, the monthly price, and the student is
        // still not a VIP.
        tap("确认购买");
        assertTrue(texts().contains("支付失败"));
        assertEquals("30", order().get("amount").getAsString());
        assertEquals(false, pref(SPEnum.USER_ART_VIP));
        tap("取消");

        // The purchase is reopened with the quarterly plan at ￥80 and the ￥50 coupon picked from
        // the coupon list, so the new order's amount is 80 - 50 = 30.
        tap(vip, R.id.tv_activity_vip_open);
        tap("季度会员");
        Activity coupons = tap(shownWith(R.id.ll_pay_coupon));
        assertTrue(coupons instanceof VipCouponListActivity);
        tap("￥50");
        tap(coupons, ltd.hyct.musicapp.R.id.tv_activity_vip_coupon);
        tap("确认购买");
        assertTrue(texts().contains("支付失败"));
        assertEquals("30", order().get("amount").getAsString());
        // The server's artVip stays false while the order is unpaid.
        assertEquals(false, server.getUserDetail(phone).get("artVip"));

        // Marking the last order paid on the server and retrying the payment makes the result
        // succeed and sets the VIP preference.
        server.markOrderPaid(server.getLastOrder(phone));
        tap("重新支付");
        assertTrue(texts().contains("支付成功"));
        assertEquals(true, pref(SPEnum.USER_ART_VIP));
        // Closing the result dialog finishes the VIP screen, and the home shows the VIP logo.
        tap(shownWith(ltd.hyct.common.R.id.img_close));
        assertTrue(vip.isFinishing());
        assertTrue(home.findViewById(R.id.iv_vip_logo).isShown());
        JsonObject page = new JsonObject();
        page.addProperty("pageNum", 1);
        page.addProperty("pageSize", 10);
        // The first page of the student's coupon records is empty, so the paid order used up the
        // coupon.
        assertEquals(0, post("coupons/queryCouponsRecordByStudentList", page, token).getAsJsonObject().get("total").getAsInt());
    }

    // ---- helpers ----

    /** The Mine tab of the home. */
    Activity mine(Activity home) {
        // Returns the same home activity it was given, so calls chain as mine(logIn(...)).
        tap(home, R.id.ll_mine);
        return home;
    }

    /** The student's newest VIP order, as the server holds it. */
    JsonObject order() {
        // Scans every payOrders row for the one whose outTradeNo matches the student's last order;
        // if none matches, the test fails with no order.
        for (String row : server.tableRows("payOrders")) {
            JsonObject o = new com.google.gson.JsonParser().parse(row).getAsJsonObject();
            if (o.get("outTradeNo").getAsString().equals(server.getLastOrder(phone))) {
                return o;
            }
        }
        throw new AssertionError("no order");
    }

    /** The student practises one question on his own, as the question screens send it. */
    void practise(String questionId, String content) {
        // Creates a free exercise for the question as the current token's student and takes the
        // returned id as the problem id.
        String exercise = call("POST", "exercises/create?exercisesId=" + questionId + "&exercisesCode=MUSIC_THEORY&exercisesName=lianxi"
                + "&exercisesDifficulty=0.8&exercisesGrade=college&teacherVisible=true", token).getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("questionId", questionId);
        answer.addProperty("content", content);
        JsonArray answers = new JsonArray();
        answers.add(answer);
        JsonObject body = new JsonObject();
        body.addProperty("problemId", exercise);
        // ifExercise true marks the batch as free practice, unlike the arranged batches the
        // teacher tests answer with false; each call sends exactly one answer.
        body.addProperty("ifExercise", true);
        body.add("answerList", answers);
        post("answer/batch", body, token);
    }
}
