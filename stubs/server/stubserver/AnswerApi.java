/*
 * answer/batch looks up the practice or task under the lock, then marks each answer outside it,
 * since marking may read a stored file and write a result file. Only after that does it append all
 * rows at once, so a batch holding one unknown question or missing file adds no rows. Items that
 * are not objects or lack a questionId are skipped, and if none remain the request fails. For a
 * self-practice, the exercise's score becomes the rounded mean of the marked rows: 80, 90 and an
 * unmarked answer give 85.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.Req.ApiError;

/**
 * Answers of the stand-in backend server (see {@link StubServer}): {@code exercises/create} (a
 * student's self-practice record) and {@code answer/batch} (a student's answers to a class task
 * or a self-practice, each marked at once by {@link Marking}; a sung answer's result file is kept
 * and served at {@code files/results/<answer id>.json}).
 *
 * <p>Tables (written here):
 * <ul>
 * <li>"exercises": the query of exercises/create (exercisesId: the first question, exercisesCode:
 * its subject, exercisesName, exercisesDifficulty, exercisesGrade "college"/"middle",
 * teacherVisible) plus id (the problemId the answers name), studentId, createTime, and score (the
 * mean of its marked answers, once answered; the parent's practice report reads it).</li>
 * <li>"answers": one row per AnswerBatchModel item (questionId, content, fileUrl, tempo) plus id
 * (the answerTaskId), problemId, ifExercise, problemType (0 in-class, 1 homework, 2
 * self-practice), classId (of the task; "" for self-practice), studentId, grade (the question's),
 * score ("0".."100", "" when there is nothing to mark against), fileResultUrl (a sung answer's result file, else ""), checked (false until
 * the teacher opens it, see {@link TaskApi}), createTime.</li>
 * </ul>
 */
final class AnswerApi {
    private AnswerApi() {
    }

    static void register(StubServer s) {
        final Data d = s.data;
        s.route("POST", "exercises/create", true, req -> {
            String questionId = req.q("exercisesId");
            if (QuestionApi.question(d, questionId) == null) throw new ApiError(400, "题目不存在");
            JsonObject row = new JsonObject();
            row.addProperty("id", Data.newId());
            for (String field : new String[]{"exercisesId", "exercisesCode", "exercisesName", "exercisesDifficulty", "exercisesGrade"}) {
                row.addProperty(field, req.q(field));
            }
            row.addProperty("teacherVisible", Boolean.parseBoolean(req.q("teacherVisible")));
            row.addProperty("studentId", req.user.id);
            row.addProperty("createTime", ClassApi.now());
            synchronized (d) {
                d.table("exercises").add(row);
            }
            return row.get("id").getAsString();
        });
        s.route("POST", "answer/batch", true, req -> {
            JsonObject b = req.json();
            String problemId = Req.str(b, "problemId");
            boolean exercise = b.has("ifExercise") && b.get("ifExercise").getAsBoolean();
            String problemType;
            String classId;
            synchronized (d) {
                JsonObject p = exercise ? exerciseOf(d, problemId, req.user.id) : taskOf(d, problemId, req.user.id);
                problemType = exercise ? "2" : Req.str(p, "problemType");
                classId = exercise ? "" : Req.str(p, "classId");
            }
            List<JsonObject> rows = new ArrayList<>();
            JsonArray list = b.has("answerList") && b.get("answerList").isJsonArray() ? b.getAsJsonArray("answerList") : new JsonArray();
            for (JsonElement e : list) {
                if (!e.isJsonObject() || Req.str(e.getAsJsonObject(), "questionId").isEmpty()) continue;
                rows.add(marked(s, req, e.getAsJsonObject(), problemId, exercise, problemType, classId));
            }
            if (rows.isEmpty()) throw new ApiError(400, "没有可提交的作答");
            synchronized (d) {
                d.table("answers").addAll(rows);
                if (exercise) exerciseOf(d, problemId, req.user.id).addProperty("score", mean(rows));
            }
            return null;
        });
    }

    /** One answer marked against its question, as its "answers" row. */
    private static JsonObject marked(StubServer s, Req req, JsonObject a, String problemId, boolean exercise, String problemType,
                                     String classId) throws ApiError {
        Data d = s.data;
        JsonObject q = QuestionApi.question(d, Req.str(a, "questionId"));
        if (q == null) throw new ApiError(400, "题目不存在");
        String fileUrl = Req.str(a, "fileUrl");
        byte[] file = null;
        if (!fileUrl.isEmpty()) {
            String key = FileApi.keyOf(s, fileUrl);
            Data.StoredFile f = key == null ? null : d.file(key);
            if (f == null) throw new ApiError(400, "作答文件不存在，请重新上传");
            file = f.bytes;
        }
        Marking.Mark mark = Marking.mark(d, q, Req.str(a, "content"), file);
        JsonObject row = new JsonObject();
        String id = Data.newId();
        row.addProperty("id", id);
        row.addProperty("problemId", problemId);
        row.addProperty("ifExercise", exercise);
        row.addProperty("problemType", problemType);
        row.addProperty("classId", classId);
        row.addProperty("questionId", Req.str(a, "questionId"));
        row.addProperty("content", Req.str(a, "content"));
        row.addProperty("fileUrl", fileUrl);
        row.addProperty("tempo", a.has("tempo") ? a.get("tempo").getAsInt() : 60);
        row.addProperty("studentId", req.user.id);
        row.addProperty("grade", Req.str(q, "grade"));
        row.addProperty("score", mark.score == null ? "" : String.valueOf(mark.score));
        String resultUrl = "";
        if (mark.result != null) {
            String key = "results/" + id + ".json";
            d.putFile(key, new Data.StoredFile("application/json", StubServer.GSON.toJson(mark.result).getBytes(StandardCharsets.UTF_8)));
            resultUrl = FileApi.url(s, req, key);
        }
        row.addProperty("fileResultUrl", resultUrl);
        row.addProperty("checked", false);
        row.addProperty("createTime", ClassApi.now());
        return row;
    }

    /** The mean of the marked answers' scores, rounded; 0 when none is marked. */
    private static int mean(List<JsonObject> rows) {
        int sum = 0, n = 0;
        for (JsonObject r : rows) {
            if (Req.str(r, "score").isEmpty()) continue;
            sum += Integer.parseInt(Req.str(r, "score"));
            n++;
        }
        return n == 0 ? 0 : Math.round((float) sum / n);
    }

    private static JsonObject exerciseOf(Data d, String id, String studentId) throws ApiError {
        for (JsonObject e : d.table("exercises")) {
            if (id.equals(Req.str(e, "id")) && studentId.equals(Req.str(e, "studentId"))) return e;
        }
        throw new ApiError(400, "练习不存在");
    }

    /** The class task set for this student; an ended in-class practice takes no more answers. */
    private static JsonObject taskOf(Data d, String id, String studentId) throws ApiError {
        JsonObject t = TaskApi.task(d, id);
        if (t == null || !QuestionApi.strings(t, "studentIds").contains(studentId)) throw new ApiError(400, "作业不存在");
        if (TaskApi.stopped(t)) throw new ApiError(400, "该练习已结束");
        return t;
    }
}
