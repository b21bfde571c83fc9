/*
 * Tests the teacher home and its class screens end to end. Each test gets a newly signed-up
 * teacher from the @Before method, sets up classes and student requests through server calls, then
 * opens the app and drives its real screens. Outcomes are read from the screens and checked
 * against the server's raw table rows. Those tables also hold other tests' data, so lookups filter
 * by this teacher's id or by the class id. In the class list each row is wrapped in a swipe-menu
 * frame and the list begins with a create-class header, so classes start at position 1.
 */
package ltd.hyct.role_teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ltd.hyct.common.file.FileManager;
import ltd.hyct.host.Api;
import ltd.hyct.host.AppHost;
import ltd.hyct.host.Backend;
import ltd.hyct.host.HostRunner;
import ltd.hyct.musicapp.activity.LoginActivity;
import ltd.hyct.role_teacher.activity.ClassDetailActivity;
import ltd.hyct.role_teacher.activity.ClassMemberActivity;
import ltd.hyct.role_teacher.activity.TeacherSysMsgActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The teacher home and its class tab through the real screens against the stand-in
 * server — the class list and its unread badge, creating and deleting classes, join requests, a class's
 * detail with its QR code, inviting and removing members. Every test signs up its own teacher; its
 * students act through the server as their phones would.
 */
@RunWith(HostRunner.class)
public class TeacherClassJobsTest {

    /**
     * The app type whose version the update test raises and then sets back.
     */
    private static final String APP_TYPE = "CLIENT_ID_music_assist_app";

    private final AppHost host = new AppHost();
    private final StubServer server = Backend.server();
    private final Api api = new Api();
    private String phone;
    private String token;

    @Before
    public void aTeacher() throws Exception {
        host.grantManifestPermissions();
        phone = Api.newPhone();
        // phone and token are fields, so every helper below acts as this test's teacher.
        token = api.signUp(phone, "张明", "TEACHER");
    }

    @Test
    public void logInOpensTheTeacherHomeWithItsThreeTabsAndDownloadsANewerVersion() throws Exception {
        String url = server.getBaseUrl() + "files/README.txt";
        // Raising the app version to 2 with a file link makes the app offer an update after login.
        // The finally block sets it back to 1 with empty text and link, so later tests meet no
        // update.
        server.setAppVersion(APP_TYPE, 2, "新增班级二维码", url);
        try {
            // FIRST_OPEN_AGREE is written directly, so login starts without the first-open prompt.
            Api.prefs(host.app).edit().putBoolean("FIRST_OPEN_AGREE", true).commit();
            Activity login = host.start(new Intent(host.app, LoginActivity.class));
            ((TextView) login.findViewById(R.id.cet_phoneNumber)).setText(phone);
            ((TextView) login.findViewById(R.id.cet_password)).setText("pass1234");
            Activity home = host.tap(login.findViewById(R.id.bt_login));
            assertTrue(home instanceof TeacherHomeActivity);
            // The update's text shows in a dialog over the home, alongside the tab labels and the
            // class-tab title.
            assertTrue(host.screenTexts().containsAll(Arrays.asList("班级", "批阅", "我的", "我的班级", "新增班级二维码")));

            host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_update));
            // Polls for up to 20 seconds, settling every 50 ms, until 下载完成 shows. The saved update
            // file is then compared byte for byte with the server's file.
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                    && !host.screenTexts().contains("下载完成"); Thread.sleep(50)) {
                host.settle();
            }
            assertArrayEquals(server.getFileBytes(url), Files.readAllBytes(new File(FileManager.UPDATEFILE).toPath()));

            // Each tab shows its own content: the review tab has no class yet, and the mine tab
            // shows the teacher's name.
            host.tap(home.findViewById(R.id.ll_read_over));
            assertTrue(host.screenTexts().contains("还没有班级"));
            host.tap(home.findViewById(R.id.ll_mine));
            assertTrue(host.screenTexts().contains("张明老师"));
            host.tap(home.findViewById(R.id.ll_class));
            assertTrue(host.screenTexts().contains("我的班级"));
        } finally {
            server.setAppVersion(APP_TYPE, 1, "", "");
        }
    }

    @Test
    public void theClassListShowsTheEmptyViewThenPagesTenAtATimeAndTheBadgeCountsUnreadRequests() {
        Activity home = openHome();
        // A new teacher has no class, so the empty view shows and the badge is hidden.
        assertTrue(home.findViewById(R.id.srl_fragment_class_no_data).isShown());
        assertFalse(home.findViewById(R.id.tv_msg_num).isShown());

        // Twelve classes are created. The newest is listed first, so classIds().get(0) is that
        // class's id, and both join requests go to it.
        for (int i = 1; i <= 12; i++) {
            createClass("班级" + i, "");
        }
        String classId = classIds().get(0);
        askToJoin(Api.newPhone(), "学生甲", classId);
        askToJoin(Api.newPhone(), "学生乙", classId);
        ((SmartRefreshLayout) home.findViewById(R.id.srl_fragment_class_no_data)).autoRefresh();
        host.settle();
        RecyclerView list = home.findViewById(R.id.srv_class);
        assertTrue(list.isShown());
        // The first page holds ten classes plus the header: 11 items, with the newest class at
        // position 1 and 0 members.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("班级12(0)", className(list, 1));

        ((SmartRefreshLayout) home.findViewById(R.id.srl_fragment_class)).autoLoadMore();
        host.settle();
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("班级1(0)", className(list, 12));

        // Switching tabs away and back refreshes the badge, which then counts the two unread join
        // requests.
        host.tap(home.findViewById(R.id.ll_mine));
        host.tap(home.findViewById(R.id.ll_class));
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_msg_num)).getText().toString());
    }

    @Test
    public void createTwoClassesThenDeleteOneAfterConfirming() {
        Activity home = openHome();
        SwipeRecyclerView list = home.findViewById(R.id.srv_class);
        host.tap(home.findViewById(R.id.iv_createFirstClass));
        View pop = host.popup();
        host.tap(pop.findViewById(R.id.btn_create_class));
        // The popup stays open when the class name is empty.
        assertEquals("请输入班级名称", ShadowToast.getTextOfLatestToast());
        assertNotNull(host.popup());

        ((TextView) pop.findViewById(R.id.cet_school_name)).setText("实验中学");
        ((TextView) pop.findViewById(R.id.cet_class_name)).setText("一班");
        // The counter shows the name's length against its limit: the two characters of 一班 give
        // 2/10.
        assertEquals("2/10", ((TextView) pop.findViewById(R.id.tv_pop_create_class_class_name_count)).getText().toString());
        host.tap(pop.findViewById(R.id.btn_create_class));
        assertEquals("创建成功!", ShadowToast.getTextOfLatestToast());
        // A successful create closes the popup.
        assertNull(host.popup());
        // Tapping row 0, the header, opens the create popup again; the second class gets no school
        // name.
        host.tap(row(list, 0));
        ((TextView) host.popup().findViewById(R.id.cet_class_name)).setText("二班");
        host.tap(host.popup().findViewById(R.id.btn_create_class));
        // Header plus two classes, with the newer 二班 first.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("二班(0)", className(list, 1));
        assertEquals("一班(0)", className(list, 2));
        // The school name is checked in the server's classes table, where it was saved with the
        // first class.
        assertEquals("实验中学", rows("classes").stream()
                .filter(c -> c.get("className").getAsString().equals("一班")).findFirst().get().get("schoolName").getAsString());

        // Opening row 2's swipe menu exposes the delete button as the menu's first child.
        list.smoothOpenRightMenu(2);
        host.settle();
        ViewGroup menu = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.swipe_right);
        host.tap(menu.getChildAt(0));
        assertEquals("确定要删除一班吗？", ((TextView) host.popup().findViewById(R.id.tv_warnDeleteClassLabel)).getText().toString());
        host.tap(host.popup().findViewById(R.id.btn_confirm));
        assertEquals("班级删除成功！", ShadowToast.getTextOfLatestToast());
        // After confirming, only the header and 二班 remain, and the server keeps only 二班 for this
        // teacher.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("二班(0)", className(list, 1));
        assertEquals(Arrays.asList("二班"), classNames());
    }

    @Test
    public void joinRequestsAreAgreedOrRefusedAndOpeningThemClearsTheBadge() {
        // The class and its requests exist before the home opens, so the list and the badge load
        // with them.
        String classId = createClass("三班", "");
        // Each askToJoin signs up a new student who sends a join request that the teacher has not
        // answered, so the badge shows 2.
        String first = askToJoin(Api.newPhone(), "李雷", classId);
        String second = askToJoin(Api.newPhone(), "韩梅梅", classId);
        Activity home = openHome();
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_msg_num)).getText().toString());

        Activity messages = host.tap(home.findViewById(R.id.iv_system_msg));
        assertTrue(messages instanceof TeacherSysMsgActivity);
        RecyclerView list = messages.findViewById(R.id.rv_activity_teacher_sys_msg);
        assertEquals(2, list.getAdapter().getItemCount());
        // The newest request, from the second student, is row 0 and carries the remark the request
        // sent.
        View newest = row(list, 0);
        assertEquals("韩梅梅", text(newest, R.id.tv_item_activity_teacher_sys_msg_action_name));
        assertEquals("申请加入三班", text(newest, R.id.tv_item_activity_teacher_sys_msg_action_content));
        assertEquals("我是新同学", text(newest, R.id.tv_item_activity_teacher_sys_msg_action_remark));

        // Row 0 is refused and row 1 agreed, so only the first student becomes a member in the
        // server's classMembers table.
        host.tap(newest.findViewById(R.id.tv_item_teacher_sys_msg_action_refuse));
        assertEquals("已拒绝", text(row(list, 0), R.id.tv_item_teacher_sys_msg_statue));
        host.tap(row(list, 1).findViewById(R.id.tv_item_teacher_sys_msg_action_confirm));
        assertEquals("已同意", text(row(list, 1), R.id.tv_item_teacher_sys_msg_statue));
        assertTrue(isMember(classId, first));
        assertFalse(isMember(classId, second));

        // Back on the home, the answered requests no longer count, and the class shows its one
        // member.
        messages.finish();
        host.settle();
        assertFalse(home.findViewById(R.id.tv_msg_num).isShown());
        assertEquals("三班(1)", className(home.findViewById(R.id.srv_class), 1));
    }

    @Test
    public void theClassDetailShowsMembersAndTasksRenamesTheClassAndItsQrCodeCarriesTheNewName() throws Exception {
        String classId = createClass("四班", "");
        String vipPhone = Api.newPhone();
        // The VIP is set through the student's phone, so the phone is kept apart from the returned
        // id.
        String vip = member(vipPhone, "王小明", classId);
        server.setVip(vipPhone, 12);
        member(Api.newPhone(), "刘小红", classId);
        // One in-class task (type 0, no deadline) and two homework tasks (type 1) due a day later
        // (86400000 ms is 24 hours) go to the VIP student; the detail then counts 1 and 2.
        arrange(classId, vip, 0, "");
        arrange(classId, vip, 1, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L)));
        arrange(classId, vip, 1, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L)));
        Activity detail = host.tap(row(openHome().findViewById(R.id.srv_class), 1));
        assertTrue(detail instanceof ClassDetailActivity);

        assertEquals("四班", text(detail, R.id.tv_activity_class_detail_className));
        RecyclerView members = detail.findViewById(R.id.rv_activity_class_detail_class_member);
        // Members are listed in join order, and the VIP mark shows only on the VIP student's row.
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals("王小明", text(row(members, 0), R.id.tv_item_teacher_classmate_list_name));
        assertTrue(row(members, 0).findViewById(R.id.iv_item_teacher_classmate_list_vip).isShown());
        assertFalse(row(members, 1).findViewById(R.id.iv_item_teacher_classmate_list_vip).isShown());
        assertEquals("1", text(detail, R.id.tv_activity_class_detail_seat_work_num));
        assertEquals("2", text(detail, R.id.tv_activity_class_detail_home_work_num));

        host.tap(detail.findViewById(R.id.ll_school_class_details));
        View pop = host.popup();
        // A placeholder shows for the school of a class created with an empty school name.
        assertEquals("未填写学校信息", text(pop, R.id.et_school_name));
        ((TextView) pop.findViewById(R.id.et_class_name)).setText("  ");
        host.tap(pop.findViewById(R.id.btn_sure_to_modify));
        assertEquals("请输入班级名称", ShadowToast.getTextOfLatestToast());
        ((TextView) pop.findViewById(R.id.et_class_name)).setText("四班(艺考)");
        ((TextView) pop.findViewById(R.id.et_school_name)).setText("实验中学");
        host.tap(pop.findViewById(R.id.btn_sure_to_modify));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The new name shows in the detail and is saved on the server.
        assertEquals("四班(艺考)", text(detail, R.id.tv_activity_class_detail_className));
        assertEquals(Arrays.asList("四班(艺考)"), classNames());

        // Reopening the popup shows the saved values; cancel closes it without a change.
        host.tap(detail.findViewById(R.id.ll_school_class_details));
        assertEquals("四班(艺考)", text(host.popup(), R.id.et_class_name));
        assertEquals("实验中学", text(host.popup(), R.id.et_school_name));
        host.tap(host.popup().findViewById(R.id.btn_cancel));

        host.tap(detail.findViewById(R.id.iv_activity_class_detail_qr_code));
        // The QR popup's bitmap is decoded with ZXing, and its JSON carries the new class name and
        // the unchanged class id.
        Bitmap qr = ((BitmapDrawable) ((ImageView) host.popup().findViewById(R.id.iv_pop_class_detail_qrcode)).getDrawable()).getBitmap();
        JsonObject payload = new JsonParser().parse(decode(qr)).getAsJsonObject();
        assertEquals("四班(艺考)", payload.get("className").getAsString());
        assertEquals(classId, payload.get("classId").getAsString());
    }

    @Test
    public void inviteAStudentByPhoneRemoveAMemberAndSeeTheMemberGrid() {
        String classId = createClass("五班", "");
        // This student joins first and is therefore row 0 of the member list when removing.
        String leaver = member(Api.newPhone(), "赵小刚", classId);
        String stayerPhone = Api.newPhone();
        member(stayerPhone, "钱小丽", classId);
        // The other member is made VIP for one month, and the member grid later shows the mark.
        server.setVip(stayerPhone, 1);
        String invitedPhone = Api.newPhone();
        // The invited student has an account but is not in the class.
        String invited = api.signUp(invitedPhone, "孙小美", "STUDENT");
        Activity detail = host.tap(row(openHome().findViewById(R.id.srv_class), 1));

        host.tap(detail.findViewById(R.id.tv_activity_class_detail_add));
        View pop = host.popup();
        ((TextView) pop.findViewById(R.id.cet_account)).setText(invitedPhone.substring(1));
        host.settle();
        assertFalse(pop.findViewById(R.id.rl_student_info).isShown());
        ((TextView) pop.findViewById(R.id.cet_account)).setText("13000000000");
        host.settle();
        assertEquals("未找到该手机号的学生", ShadowToast.getTextOfLatestToast());
        assertFalse(pop.findViewById(R.id.rl_student_info).isShown());
        ((TextView) pop.findViewById(R.id.cet_account)).setText(invitedPhone);
        host.settle();
        assertEquals("孙小美", text(pop, R.id.tv_name));
        host.tap(pop.findViewById(R.id.btn_invite));
        assertEquals("入班邀请已发送", ShadowToast.getTextOfLatestToast());
        assertNull(host.popup());
        // The invitation is the CLASS_INVITE message for this class; it is addressed to the
        // invited student's id and has status 0 right after sending.
        JsonObject invitation = rows("messages").stream()
                .filter(m -> m.get("kind").getAsString().equals("CLASS_INVITE") && m.get("classId").getAsString().equals(classId))
                .findFirst().get();
        assertEquals(server.getUserDetail(invitedPhone).get("id"), invitation.get("toUserId").getAsString());
        assertEquals(0, invitation.get("status").getAsInt());
        assertFalse(invited.isEmpty());

        // Remove mode puts a delete icon on each member row.
        host.tap(detail.findViewById(R.id.tv_activity_class_detail_remove));
        RecyclerView members = detail.findViewById(R.id.rv_activity_class_detail_class_member);
        host.tap(row(members, 0).findViewById(R.id.iv_item_teacher_classmate_list_delete));
        assertEquals("确定要将赵小刚从五班中移除吗？", text(host.popup(), R.id.tv_warnDeleteClassMemberLabel));
        host.tap(host.popup().findViewById(R.id.btn_confirm));
        assertEquals("成员删除成功！", ShadowToast.getTextOfLatestToast());
        // One member is left, and classMembers no longer holds the removed student.
        assertEquals(1, members.getAdapter().getItemCount());
        assertFalse(isMember(classId, leaver));

        host.tap(detail.findViewById(R.id.tv_activity_class_detail_add));
        // The all-members screen lists only the remaining member, with the VIP mark.
        Activity grid = host.tap(detail.findViewById(R.id.iv_activity_class_detail_toAllMember));
        assertTrue(grid instanceof ClassMemberActivity);
        RecyclerView all = grid.findViewById(R.id.rv_class_all_member);
        assertEquals(1, all.getAdapter().getItemCount());
        assertEquals("钱小丽", text(row(all, 0), R.id.tv_name));
        assertTrue(row(all, 0).findViewById(R.id.iv_item_class_member_vip).isShown());
    }

    // ---- the screens ----

    /** The app started as the signed-in teacher starts it: splash, then the teacher home. */
    private Activity openHome() {
        // The teacher's sign-in is stored first, so the launch goes straight to the teacher home.
        Api.signInApp(host.app, phone, token, "TEACHER");
        Activity home = host.launch();
        assertTrue(String.valueOf(home), home instanceof TeacherHomeActivity);
        return home;
    }

    /** A list's row; in the class list, the row inside its swipe menu's frame. */
    private View row(RecyclerView list, int position) {
        // Scrolling and settling make the holder exist. For a class-list row the first child of
        // swipe_content is returned; other lists have no swipe_content, and their whole item view
        // is returned.
        list.scrollToPosition(position);
        host.settle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View content = row.findViewById(R.id.swipe_content);
        return content == null ? row : ((ViewGroup) content).getChildAt(0);
    }

    private String className(RecyclerView list, int position) {
        return text(row(list, position), R.id.tv_className);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // The ARGB pixels are read row by row into a luminance source, binarized and handed to
        // MultiFormatReader, which returns the text of the code it finds or throws if it finds
        // none.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    // ---- the server, as the teacher's and the students' phones call it ----

    private String createClass(String name, String school) {
        JsonObject body = new JsonObject();
        body.addProperty("className", name);
        body.addProperty("schoolName", school);
        api.call("POST", "class/create", token, body);
        // Returns the first of classIds, the newest, which is the class just created.
        return classIds().get(0);
    }

    /** The teacher's class ids, newest first. */
    private List<String> classIds() {
        List<String> ids = new ArrayList<>();
        // queryAllByTeacherId returns the teacher's classes as the data array.
        for (com.google.gson.JsonElement c : api.call("POST", "class/queryAllByTeacherId", token, null).getAsJsonArray("data")) {
            ids.add(c.getAsJsonObject().get("classId").getAsString());
        }
        return ids;
    }

    private List<String> classNames() {
        List<String> names = new ArrayList<>();
        for (JsonObject c : rows("classes")) {
            // Only rows whose teacherId is this teacher's id are kept, because the classes table
            // holds every test's classes.
            if (c.get("teacherId").getAsString().equals(server.getUserDetail(phone).get("id"))) {
                names.add(c.get("className").getAsString());
            }
        }
        return names;
    }

    /** A new student asks to join the class, as the student's class screen does; returns the student's id. */
    private String askToJoin(String studentPhone, String name, String classId) {
        String student = api.signUp(studentPhone, name, "STUDENT");
        // The remarks parameter goes into the query already URL-encoded, and teacherId is left
        // empty; the teacher does not answer the request here.
        api.call("POST", "classMember/addApproval?classId=" + classId + "&teacherId=&remarks=" + "%E6%88%91%E6%98%AF%E6%96%B0%E5%90%8C%E5%AD%A6", student, null);
        return (String) server.getUserDetail(studentPhone).get("id");
    }

    /** A new student in the class: asked to join and agreed. */
    private String member(String studentPhone, String name, String classId) {
        String id = askToJoin(studentPhone, name, classId);
        // The teacher agrees with type 0, which makes the student a member.
        api.call("POST", "classMemberMsg/operation?classId=" + classId + "&studentId=" + id + "&type=0", token, null);
        return id;
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (String row : server.tableRows(table)) {
            // Each raw table row is a JSON string, parsed into an object.
            rows.add(new JsonParser().parse(row).getAsJsonObject());
        }
        return rows;
    }

    private boolean isMember(String classId, String studentId) {
        // A student is a member when classMembers has a row holding both ids.
        return rows("classMembers").stream()
                .anyMatch(m -> m.get("classId").getAsString().equals(classId) && m.get("studentId").getAsString().equals(studentId));
    }

    /** The teacher arranges one question of the bank for the student. */
    private void arrange(String classId, String studentId, int type, String deadline) {
        JsonObject task = new JsonObject();
        // Every task uses the first question of the server's question bank.
        task.addProperty("taskId", rows("questions").get(0).get("id").getAsString());
        task.addProperty("taskName", "练习");
        JsonArray tasks = new JsonArray();
        tasks.add(task);
        JsonObject body = new JsonObject();
        body.addProperty("classId", classId);
        body.addProperty("problemType", type);
        body.addProperty("studentIds", studentId);
        body.addProperty("problemForecastTime", deadline);
        body.add("problemTaskMos", tasks);
        // One task per call; for type 0 the deadline is passed as an empty string.
        api.call("POST", "problem/send/arrangementTask", token, body);
    }
}
