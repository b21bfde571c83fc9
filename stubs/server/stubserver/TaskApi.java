/*
 * Registers the class-task routes, which read and write the JSON tables of the shared Data object
 * while synchronized on it. Sending a batch checks the type, the students, the questions and, for
 * homework, a deadline later than now, then stores a copy of the body with a new id, the teacher
 * and the begin time. The list routes walk the tasks newest first and filter them by class, type,
 * period and ended state; days maps a period code to 7, 30 or 182 days, a homework ends at its
 * deadline and an in-class batch ends when stopped. The review routes group answers by student and
 * count the distinct questions answered. checkStudentProblem marks a student's answers as checked,
 * and that flag decides which review lists show those answers.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Req.ApiError;

/**
 * Class tasks and their review on the stand-in backend server (see {@link StubServer}): a
 * teacher arranges a batch of questions for chosen students ({@code problem/send/*}), both sides
 * follow the batches ({@code problem/historyRecord/*}), the teacher reviews the marked answers
 * ({@code problem/check/*}) and comments on them ({@code comment/*}). The answers are those
 * {@link AnswerApi} writes.
 *
 * <p>Tables:
 * <ul>
 * <li>"tasks" (written here): a SubmitBean as the teacher sends it (classId, problemType 0
 * in-class / 1 homework, grade, sendType, studentIds "a,b", problemForecastTime, problemTaskMos
 * [{taskId: the question, taskName, taskCode, difficulty, grade}]) plus id (the problemId),
 * teacherId, createTime (the batch's begin time) and stopped (true once the teacher ends an
 * in-class practice). A homework ends at its problemForecastTime.</li>
 * <li>"answers" (read; checked set here when the teacher opens a student's answers).</li>
 * <li>"exercises" (read: a class member's self-practice shows to the teacher when teacherVisible).</li>
 * <li>"comments" (written here): a ReadOverCommentAddModel (answerTaskId, content, problemId,
 * problemType, studentId, taskId, classId) plus id, teacherId, createTime.</li>
 * </ul>
 * The history periods are the last 7 days, month or half year: type 0/1/2 in historyRecord, 1/2/3
 * in check (where 0 means the answers not yet checked).
 */
final class TaskApi {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private TaskApi() {
    }

    static void register(StubServer s) {
        final Data d = s.data;
        // ---- the teacher arranges ----
        s.route("POST", "problem/send/queryOnLineStudentList", true, req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (d) {
                String classId = Req.str(ClassApi.ownClass(d, req, req.q("classId")), "id");
                for (JsonObject m : d.table("classMembers")) {
                    Data.User u = d.userById(Req.str(m, "studentId"));
                    if (!classId.equals(Req.str(m, "classId")) || u == null || !d.hasToken(u)) continue;
                    Map<String, Object> r = student(u);
                    r.put("selected", false);
                    out.add(r);
                }
            }
            return out;
        });
        s.route("POST", "problem/send/arrangementTask", true, req -> {
            JsonObject b = req.json();
            String type = Req.str(b, "problemType");
            if (!type.equals("0") && !type.equals("1")) throw new ApiError(400, "练习类型不正确");
            List<String> students = QuestionApi.strings(b, "studentIds");
            if (students.isEmpty()) throw new ApiError(400, "请选择学生");
            if (!b.has("problemTaskMos") || b.getAsJsonArray("problemTaskMos").size() == 0) throw new ApiError(400, "请选择题目");
            for (JsonElement m : b.getAsJsonArray("problemTaskMos")) {
                if (QuestionApi.question(d, Req.str(m.getAsJsonObject(), "taskId")) == null) throw new ApiError(400, "题目不存在");
            }
            String now = ClassApi.now();
            if (type.equals("1")) {
                String due = Req.str(b, "problemForecastTime");
                if (time(due) == 0) throw new ApiError(400, "请选择完成时间");
                if (due.compareTo(now) <= 0) throw new ApiError(400, "完成时间不能早于当前时间");
            }
            JsonObject row = b.deepCopy();
            row.addProperty("id", Data.newId());
            row.addProperty("teacherId", req.user.id);
            row.addProperty("createTime", now);
            row.addProperty("stopped", false);
            synchronized (d) {
                String classId = Req.str(ClassApi.ownClass(d, req, Req.str(b, "classId")), "id");
                for (String id : students) {
                    if (!ClassApi.isMember(d, classId, id)) throw new ApiError(400, "所选学生不在该班级");
                }
                d.table("tasks").add(row);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("problemId", row.get("id").getAsString());
            return r;
        });
        // ---- the batches ----
        s.route("POST", "problem/historyRecord/queryInClassProblemList", true,
                req -> ClassApi.page(req, batches(d, req, "0", true, -1)));
        s.route("POST", "problem/historyRecord/queryAfterClassProblemList", true,
                req -> ClassApi.page(req, batches(d, req, "1", true, -1)));
        s.route("POST", "problem/historyRecord/queryHistoryInClassProblemList", true,
                req -> all(batches(d, req, "0", false, days(req.q("type"), 0))));
        s.route("POST", "problem/historyRecord/queryHistoryAfterClassProblemList", true,
                req -> all(batches(d, req, "1", false, days(req.q("type"), 0))));
        s.route("POST", "problem/historyRecord/queryInClassProblemTaskList", true, req -> questionsOf(d, req));
        s.route("POST", "problem/historyRecord/queryAfterClassProblemTaskList", true, req -> questionsOf(d, req));
        s.route("POST", "problem/historyRecord/setProblemStop", true, req -> {
            synchronized (d) {
                JsonObject t = task(d, req.q("problemId"));
                if (t == null || !req.user.id.equals(Req.str(t, "teacherId"))) throw new ApiError(400, "练习不存在");
                t.addProperty("stopped", true);
            }
            return null;
        });
        s.route("POST", "problem/historyRecord/queryArrangedProblemsByClass", true, req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (d) {
                for (JsonObject t : tasksOf(d, req.user.id, req.q("classId"), req.q("problemType"))) {
                    if (ended(t)) continue;
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("className", className(d, t));
                    r.put("countTask", String.valueOf(t.getAsJsonArray("problemTaskMos").size()));
                    r.put("grade", Req.str(t, "grade"));
                    r.put("problemId", Req.str(t, "id"));
                    r.put("problemBeginTime", Req.str(t, "createTime"));
                    r.put("problemFprecastTime", Req.str(t, "problemForecastTime"));
                    out.add(r);
                }
            }
            return out;
        });
        s.route("POST", "problem/historyRecord/queryArrangedProblemsByStudent", true, req -> {
            String studentId = req.q("userId").isEmpty() ? req.user.id : req.q("userId");
            long days = days(req.q("type"), 0);
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (d) {
                for (JsonObject t : tasksOf(d, studentId, req.q("classId"), req.q("problemType"))) {
                    if (!within(Req.str(t, "createTime"), days)) continue;
                    List<JsonObject> answers = answers(d, Req.str(t, "id"), studentId);
                    int total = t.getAsJsonArray("problemTaskMos").size();
                    int done = questionsAnswered(answers);
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("problemId", Req.str(t, "id"));
                    r.put("problemBeginTime", Req.str(t, "createTime"));
                    r.put("problemFprecastTime", Req.str(t, "problemForecastTime"));
                    r.put("className", className(d, t));
                    r.put("countTask", String.valueOf(total));
                    r.put("finished", String.valueOf(done));
                    r.put("notFinished", String.valueOf(Math.max(0, total - done)));
                    r.put("submitTime", answers.isEmpty() ? "" : Req.str(answers.get(answers.size() - 1), "createTime"));
                    r.put("grade", Req.str(t, "grade"));
                    out.add(r);
                }
            }
            return ClassApi.page(req, out);
        });
        s.route("POST", "problem/historyRecord/queryTaskByProblemId", true, req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (d) {
                JsonObject t = task(d, req.q("problemId"));
                if (t == null) throw new ApiError(400, "作业不存在");
                if (stopped(t)) throw new ApiError(400, "该练习已结束");
                for (JsonElement m : t.getAsJsonArray("problemTaskMos")) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("taskId", Req.str(m.getAsJsonObject(), "taskId"));
                    out.add(r);
                }
            }
            return out;
        });
        s.route("POST", "problem/historyRecord/queryTasksByProblemIdAndType", true,
                req -> answerViews(d, req.q("problemId"), req.q("studentId")));
        // ---- the teacher reviews ----
        s.route("POST", "problem/check/queryCheckProblemTaskList", true,
                req -> answerViews(d, req.q("problemId"), req.q("studentId")));
        s.route("POST", "problem/check/checkStudentProblem", true, req -> {
            synchronized (d) {
                for (JsonObject a : answers(d, req.q("problemId"), req.q("studentId"))) a.addProperty("checked", true);
            }
            return null;
        });
        s.route("POST", "problem/check/queryTeacherProblemListByClass", true, req -> {
            JsonObject b = req.json();
            int type = b.has("type") ? b.get("type").getAsInt() : 0;
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (d) {
                String classId = Req.str(ClassApi.ownClass(d, req, Req.str(b, "classId")), "id");
                for (JsonObject t : reversed(d.table("tasks"))) {
                    if (!classId.equals(Req.str(t, "classId")) || !Req.str(b, "problemType").equals(Req.str(t, "problemType"))) continue;
                    if (type != 0 && !within(Req.str(t, "createTime"), days(String.valueOf(type), 1))) continue;
                    boolean any = false;
                    for (JsonObject a : answers(d, Req.str(t, "id"), null)) any |= checked(a) == (type != 0);
                    if (any) out.add(batch(t));
                }
            }
            return out;
        });
        s.route("POST", "problem/check/queryProblemTaskCompleteByClass", true, req -> {
            synchronized (d) {
                String classId = Req.str(ClassApi.ownClass(d, req, req.q("classId")), "id");
                JsonObject t = task(d, req.q("problemId"));
                if (t == null || !classId.equals(Req.str(t, "classId"))) throw new ApiError(400, "练习不存在");
                return ClassApi.page(req, completions(d, t, false)).get("items");
            }
        });
        s.route("POST", "problem/check/queryHistoryCheckInClassProblemList", true, req -> history(d, req));
        s.route("POST", "problem/check/queryHistoryCheckAfterClassProblemList", true, req -> history(d, req));
        s.route("POST", "problem/check/queryAloneProblemCompleteList", true,
                req -> ClassApi.page(req, alone(d, req, null, false, 0)));
        s.route("POST", "problem/check/queryHistoryCheckAloneProblemList", true, req -> {
            String type = req.q("type");
            return ClassApi.page(req, alone(d, req, req.q("studentId"), true, type.equals("0") ? 0 : days(type, 1)));
        });
        s.route("POST", "problem/check/searchStudentCompleteProblemList", true, req -> {
            JsonObject b = req.json();
            String studentId = Req.str(b, "studentId");
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (d) {
                ClassApi.ownClass(d, req, Req.str(b, "classId"));
                Data.User u = d.userById(studentId);
                for (JsonObject t : tasksOf(d, studentId, Req.str(b, "classId"), Req.str(b, "problemType"))) {
                    List<JsonObject> answers = answers(d, Req.str(t, "id"), studentId);
                    if (answers.isEmpty() || u == null) continue;
                    String last = Req.str(answers.get(answers.size() - 1), "createTime");
                    String due = Req.str(t, "problemForecastTime");
                    Map<String, Object> r = student(u);
                    r.put("problemId", Req.str(t, "id"));
                    r.put("problemTaskNum", t.getAsJsonArray("problemTaskMos").size());
                    r.put("completeTaskNum", questionsAnswered(answers));
                    r.put("createTime", last);
                    r.put("grade", Req.str(t, "grade"));
                    r.put("problemBeginTime", Req.str(t, "createTime"));
                    r.put("problemForecastTime", due);
                    r.put("status", !due.isEmpty() && last.compareTo(due) > 0 ? 1 : 0);
                    out.add(r);
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("total", out.size());
            r.put("items", QuestionApi.page(out, b));
            return r;
        });
        // ---- comments ----
        s.route("POST", "comment/record", true, req -> {
            JsonObject b = req.json();
            if (Req.str(b, "content").trim().isEmpty()) throw new ApiError(400, "请输入点评内容");
            JsonObject row = b.deepCopy();
            row.addProperty("content", Req.str(b, "content").trim());
            row.addProperty("id", Data.newId());
            row.addProperty("teacherId", req.user.id);
            row.addProperty("createTime", ClassApi.now());
            synchronized (d) {
                JsonObject a = answer(d, Req.str(b, "answerTaskId"));
                if (a == null) throw new ApiError(400, "作答不存在");
                String classId = Req.str(b, "classId").isEmpty() ? Req.str(a, "classId") : Req.str(b, "classId");
                ClassApi.ownClass(d, req, classId);
                d.table("comments").add(row);
            }
            return null;
        });
        s.route("POST", "comment/queryCommentRecordList", true, req -> {
            String answerId = Req.str(req.json(), "answerTaskId");
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (d) {
                for (JsonObject c : d.table("comments")) {
                    if (!answerId.equals(Req.str(c, "answerTaskId"))) continue;
                    Data.User t = d.userById(Req.str(c, "teacherId"));
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("teacherName", t == null ? "" : t.username);
                    r.put("teacherImgUrl", t == null ? "" : t.image);
                    r.put("comments", Req.str(c, "content"));
                    r.put("createTime", Req.str(c, "createTime"));
                    out.add(r);
                }
            }
            return out;
        });
    }

    static JsonObject task(Data d, String id) {
        synchronized (d) {
            for (JsonObject t : d.table("tasks")) if (id.equals(Req.str(t, "id"))) return t;
        }
        return null;
    }

    static boolean stopped(JsonObject t) {
        return t.has("stopped") && t.get("stopped").getAsBoolean();
    }

    /** An in-class practice ends when stopped, a homework at its deadline. */
    private static boolean ended(JsonObject t) {
        String due = Req.str(t, "problemForecastTime");
        return stopped(t) || "1".equals(Req.str(t, "problemType")) && !due.isEmpty() && due.compareTo(ClassApi.now()) <= 0;
    }

    /** The class's batches of a type, newest first: running ones, or all within the period. */
    private static List<Map<String, Object>> batches(Data d, Req req, String type, boolean running, long days) throws ApiError {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (d) {
            String classId = Req.str(ClassApi.ownClass(d, req, req.q("classId")), "id");
            for (JsonObject t : reversed(d.table("tasks"))) {
                if (!classId.equals(Req.str(t, "classId")) || !type.equals(Req.str(t, "problemType"))) continue;
                if (running ? ended(t) : !within(Req.str(t, "createTime"), days)) continue;
                out.add(batch(t));
            }
        }
        return out;
    }

    /** ProblemBean: a batch as the teacher's lists read it. */
    private static Map<String, Object> batch(JsonObject t) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("problemId", Req.str(t, "id"));
        r.put("taskNum", t.getAsJsonArray("problemTaskMos").size());
        r.put("problemBeginTime", Req.str(t, "createTime"));
        r.put("problemForecastTime", Req.str(t, "problemForecastTime"));
        r.put("createTime", Req.str(t, "createTime"));
        r.put("grade", Req.str(t, "grade"));
        return r;
    }

    /** ProblemTaskBean list: the questions of a batch of the teacher's class. */
    private static List<JsonObject> questionsOf(Data d, Req req) throws ApiError {
        List<JsonObject> out = new ArrayList<>();
        synchronized (d) {
            String classId = Req.str(ClassApi.ownClass(d, req, req.q("classId")), "id");
            JsonObject t = task(d, req.q("problemId"));
            if (t == null || !classId.equals(Req.str(t, "classId"))) throw new ApiError(400, "练习不存在");
            for (JsonElement m : t.getAsJsonArray("problemTaskMos")) out.add(m.getAsJsonObject().deepCopy());
        }
        return out;
    }

    /** The tasks set for a student, newest first, of a class (all when "") and type. */
    private static List<JsonObject> tasksOf(Data d, String studentId, String classId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : reversed(d.table("tasks"))) {
            if ((classId.isEmpty() || classId.equals(Req.str(t, "classId"))) && type.equals(Req.str(t, "problemType"))
                    && QuestionApi.strings(t, "studentIds").contains(studentId)) out.add(t);
        }
        return out;
    }

    /** The answers to a problem (of one student, or all when null), in the order given. */
    private static List<JsonObject> answers(Data d, String problemId, String studentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : d.table("answers")) {
            if (problemId.equals(Req.str(a, "problemId")) && (studentId == null || studentId.equals(Req.str(a, "studentId")))) out.add(a);
        }
        return out;
    }

    private static JsonObject answer(Data d, String id) {
        for (JsonObject a : d.table("answers")) if (id.equals(Req.str(a, "id"))) return a;
        return null;
    }

    /** ResultCheckProblemTaskListModel list: a student's marked answers to a problem. */
    private static List<Map<String, Object>> answerViews(Data d, String problemId, String studentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (d) {
            Data.User u = d.userById(studentId);
            for (JsonObject a : answers(d, problemId, studentId)) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("taskId", Req.str(a, "questionId"));
                r.put("answerTaskId", Req.str(a, "id"));
                r.put("problemId", problemId);
                r.put("studentId", studentId);
                r.put("studentName", u == null ? "" : u.username);
                r.put("studentImgUrl", u == null ? "" : u.image);
                r.put("grade", Req.str(a, "grade"));
                r.put("score", Req.str(a, "score"));
                r.put("answer", Req.str(a, "content"));
                r.put("fileUrl", Req.str(a, "fileUrl"));
                r.put("fileResultUrl", Req.str(a, "fileResultUrl"));
                r.put("createTime", Req.str(a, "createTime"));
                // the sung answer's analysis is shown to VIP students
                r.put("showAnalyze", u != null && u.artVip);
                out.add(r);
            }
        }
        return out;
    }

    /** Per student who answered the batch: answers checked or not, as the completion beans read them. */
    private static List<Map<String, Object>> completions(Data d, JsonObject t, boolean checked) {
        Map<String, List<JsonObject>> byStudent = new LinkedHashMap<>();
        for (JsonObject a : answers(d, Req.str(t, "id"), null)) {
            if (checked(a) == checked) byStudent.computeIfAbsent(Req.str(a, "studentId"), k -> new ArrayList<>()).add(a);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byStudent.entrySet()) {
            Data.User u = d.userById(e.getKey());
            if (u == null) continue;
            Map<String, Object> r = student(u);
            r.put("problemId", Req.str(t, "id"));
            r.put("completeTaskNum", questionsAnswered(e.getValue()));
            r.put("createTime", Req.str(e.getValue().get(e.getValue().size() - 1), "createTime"));
            r.put("grade", Req.str(t, "grade"));
            out.add(r);
        }
        return out;
    }

    private static Map<String, Object> history(Data d, Req req) throws ApiError {
        synchronized (d) {
            JsonObject t = task(d, req.q("problemId"));
            if (t == null) throw new ApiError(400, "练习不存在");
            ClassApi.ownClass(d, req, Req.str(t, "classId"));
            return ClassApi.page(req, completions(d, t, true));
        }
    }

    /** The class members' self-practice shown to the teacher: answers checked or not, in the period. */
    private static List<Map<String, Object>> alone(Data d, Req req, String studentId, boolean checked, long days) throws ApiError {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (d) {
            String classId = Req.str(ClassApi.ownClass(d, req, req.q("classId")), "id");
            for (JsonObject e : reversed(d.table("exercises"))) {
                String sid = Req.str(e, "studentId");
                if (!e.get("teacherVisible").getAsBoolean() || !ClassApi.isMember(d, classId, sid)) continue;
                if (studentId != null && !studentId.isEmpty() && !studentId.equals(sid)) continue;
                if (!within(Req.str(e, "createTime"), days)) continue;
                List<JsonObject> answers = answers(d, Req.str(e, "id"), sid);
                boolean any = false;
                for (JsonObject a : answers) any |= checked(a) == checked;
                Data.User u = d.userById(sid);
                if (!any || u == null) continue;
                Map<String, Object> r = student(u);
                r.put("problemId", Req.str(e, "id"));
                r.put("taskName", Req.str(e, "exercisesName"));
                r.put("taskCode", Req.str(e, "exercisesCode"));
                r.put("createTime", Req.str(answers.get(answers.size() - 1), "createTime"));
                out.add(r);
            }
        }
        return out;
    }

    private static boolean checked(JsonObject answer) {
        return answer.has("checked") && answer.get("checked").getAsBoolean();
    }

    private static int questionsAnswered(List<JsonObject> answers) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject a : answers) ids.add(Req.str(a, "questionId"));
        return ids.size();
    }

    private static Map<String, Object> student(Data.User u) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("studentId", u.id);
        r.put("studentName", u.username);
        r.put("studentImgUrl", u.image);
        return r;
    }

    private static String className(Data d, JsonObject t) {
        JsonObject c = ClassApi.classById(d, Req.str(t, "classId"));
        return c == null ? "" : Req.str(c, "className");
    }

    private static <T> List<T> reversed(List<T> rows) {
        List<T> out = new ArrayList<>(rows);
        java.util.Collections.reverse(out);
        return out;
    }

    private static Map<String, Object> all(List<?> rows) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("total", rows.size());
        r.put("items", rows);
        return r;
    }

    /** The days of a period code: first (0 in historyRecord, 1 in check) is 7, then 30, then 182. */
    private static long days(String code, int first) throws ApiError {
        try {
            int i = Integer.parseInt(code.isEmpty() ? String.valueOf(first) : code) - first;
            if (i < 0 || i > 2) throw new ApiError(400, "时间区间不正确");
            return new long[]{7, 30, 182}[i];
        } catch (NumberFormatException e) {
            throw new ApiError(400, "时间区间不正确");
        }
    }

    /** Whether a time lies within the last days (0: any time). */
    private static boolean within(String time, long days) {
        return days == 0 || time(time) >= System.currentTimeMillis() - days * 24 * 3600 * 1000L;
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat(TIME).parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
