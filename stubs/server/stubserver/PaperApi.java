package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Req.ApiError;

/**
 * Exam papers of the stand-in backend server (see {@link StubServer}): {@code art/paper/query_page}
 * (the papers to take), {@code art/paper/begin/test/{paperId}} (an attempt), {@code art/paper/submit}
 * (a paper's answers, each marked at once by {@link Marking} as the bank's answers are, the paper
 * totalled against its full marks), {@code art/paper/result/}, {@code art/paper/result/question},
 * {@code art/paper/result/history} (the student's finished papers), and
 * {@code paper/question/queryPaperQuestions}, {@code paper/question/queryPaperQuestion} (a paper's
 * questions, the bank's questions in the exam's ResultExamQuestionModel form).
 *
 * <p>Tables:
 * <ul>
 * <li>"papers" (seeded, read here): id, name, complex (false: one subject; true: made of the
 * single-subject papers listed in ids, comma-separated, taken one by one), subject (a
 * SubjectTypeEnum key), kind (REAL, SIMULATE), year, province (of a 真题), duration (minutes),
 * score (full marks), questionIds (bank question ids, in the paper's order).</li>
 * <li>"paperTasks" (written here): an attempt: id (the taskId), paperId, parentTaskId (a
 * sub-paper's attempt within a comprehensive one; "" otherwise), studentId, startTime, submitted,
 * submitTime, actualScore (points against the paper's full marks).</li>
 * <li>"paperAnswers" (written here): one row per question of a submitted attempt: id, taskId,
 * questionId, content, fileUrl, score (0..100; an unanswered question or one with nothing to
 * mark against counts 0), fileResultUrl (a sung answer's result file), createTime.</li>
 * </ul>
 */
final class PaperApi {
    private PaperApi() {
    }

    static void register(StubServer s) {
        final Data d = s.data;
        s.route("POST", "art/paper/query_page", true, req -> {
            JsonObject f = req.json();
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (d) {
                for (JsonObject p : d.table("papers")) if (matches(p, f)) rows.add(paperRow(d, p));
            }
            return pageOf(rows, f);
        });
        s.route("POST", "art/paper/begin/test/*", true, req -> {
            JsonObject p = paper(d, req.pathRest);
            JsonObject t = new JsonObject();
            t.addProperty("id", Data.newId());
            t.addProperty("paperId", Req.str(p, "id"));
            t.addProperty("parentTaskId", "");
            t.addProperty("studentId", req.user.id);
            t.addProperty("startTime", ClassApi.now());
            t.addProperty("submitted", false);
            synchronized (d) {
                d.table("paperTasks").add(t);
            }
            return t.get("id").getAsString();
        });
        s.route("POST", "art/paper/submit", true, req -> submit(s, req));
        s.route("GET", "art/paper/result/", true, req -> {
            JsonObject t = ownTask(d, req, req.q("taskId"));
            JsonObject p = paper(d, Req.str(t, "paperId"));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("taskId", Req.str(t, "id"));
            r.put("name", Req.str(p, "name"));
            r.put("score", p.get("score").getAsInt());
            r.put("startTime", Req.str(t, "startTime"));
            List<Map<String, Object>> children = new ArrayList<>();
            int actual = 0;
            synchronized (d) {
                if (p.get("complex").getAsBoolean()) {
                    for (JsonObject sub : subTasks(d, Req.str(t, "id"))) {
                        JsonObject sp = paper(d, Req.str(sub, "paperId"));
                        Map<String, Object> c = new LinkedHashMap<>();
                        c.put("taskId", Req.str(sub, "id"));
                        c.put("name", Req.str(sp, "name"));
                        c.put("actualScore", Req.str(sub, "actualScore"));
                        c.put("score", sp.get("score").getAsInt());
                        children.add(c);
                        actual += sub.get("actualScore").getAsInt();
                    }
                } else if (t.get("submitted").getAsBoolean()) {
                    actual = t.get("actualScore").getAsInt();
                }
            }
            r.put("actualScore", String.valueOf(actual));
            r.put("paperSummaryInfoVoList", children);
            return r;
        });
        s.route("GET", "art/paper/result/question", true, req -> {
            JsonObject t = ownTask(d, req, req.q("taskId"));
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (d) {
                for (JsonObject a : d.table("paperAnswers")) {
                    if (!Req.str(t, "id").equals(Req.str(a, "taskId"))) continue;
                    JsonObject q = QuestionApi.question(d, Req.str(a, "questionId"));
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("questionId", Req.str(a, "questionId"));
                    r.put("title", q == null ? "" : Req.str(q, "title"));
                    r.put("score", a.get("score").getAsInt());
                    r.put("content", Req.str(a, "content"));
                    r.put("fileUrl", Req.str(a, "fileUrl"));
                    r.put("resultFileUrl", Req.str(a, "fileResultUrl"));
                    out.add(r);
                }
            }
            return out;
        });
        s.route("POST", "art/paper/result/history", true, req -> {
            JsonObject f = req.json();
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (d) {
                for (JsonObject t : d.table("paperTasks")) {
                    if (!req.user.id.equals(Req.str(t, "studentId")) || !Req.str(t, "parentTaskId").isEmpty()) continue;
                    JsonObject p = paperOrNull(d, Req.str(t, "paperId"));
                    if (p == null || !matches(p, f) || !finished(d, t, p)) continue;
                    Map<String, Object> r = paperRow(d, p);
                    r.put("taskId", Req.str(t, "id"));
                    r.put("actualScore", String.valueOf(total(d, t, p)));
                    rows.add(0, r);
                }
            }
            return pageOf(rows, f);
        });
        s.route("POST", "paper/question/queryPaperQuestions", true, req -> {
            JsonObject p = paper(d, req.q("paperId"));
            if (p.get("complex").getAsBoolean()) throw new ApiError(400, "综合试卷请按科目作答");
            List<JsonObject> out = new ArrayList<>();
            for (String id : QuestionApi.strings(p, "questionIds")) out.add(examQuestion(s, req, QuestionApi.byId(d, "college", id)));
            return out;
        });
        s.route("GET", "paper/question/queryPaperQuestion", true,
                req -> examQuestion(s, req, QuestionApi.byId(d, "college", req.q("questionId"))));
    }

    /**
     * Marks and stores a paper's answers (ExamPaperAnswerBatchModel). The task is the student's
     * own; a sub-paper (paperParentId set) must be one of its comprehensive paper's and is kept as
     * an attempt of its own under that task. Every question of the paper gets a row: what was
     * answered, marked, or 0.
     */
    private static Object submit(StubServer s, Req req) throws ApiError {
        Data d = s.data;
        JsonObject b = req.json();
        JsonObject task = ownTask(d, req, Req.str(b, "taskId"));
        String paperId = Req.str(b, "paperId");
        String parentId = Req.str(b, "paperParentId");
        JsonObject p = paper(d, paperId);
        if (p.get("complex").getAsBoolean()) throw new ApiError(400, "综合试卷请按科目作答");
        JsonObject attempt;
        synchronized (d) {
            if (parentId.isEmpty()) {
                if (!paperId.equals(Req.str(task, "paperId"))) throw new ApiError(400, "试卷与考试不符");
                attempt = task;
            } else {
                JsonObject parent = paper(d, parentId);
                if (!parentId.equals(Req.str(task, "paperId")) || !QuestionApi.strings(parent, "ids").contains(paperId)) {
                    throw new ApiError(400, "试卷与考试不符");
                }
                attempt = null;
                for (JsonObject sub : subTasks(d, Req.str(task, "id"))) if (paperId.equals(Req.str(sub, "paperId"))) attempt = sub;
                if (attempt == null) {
                    attempt = new JsonObject();
                    attempt.addProperty("id", Data.newId());
                    attempt.addProperty("paperId", paperId);
                    attempt.addProperty("parentTaskId", Req.str(task, "id"));
                    attempt.addProperty("studentId", req.user.id);
                    attempt.addProperty("startTime", ClassApi.now());
                    attempt.addProperty("submitted", false);
                }
            }
            if (attempt.get("submitted").getAsBoolean()) throw new ApiError(400, "试卷已提交，请勿重复提交");
        }
        Map<String, JsonObject> answers = new LinkedHashMap<>();
        JsonArray list = b.has("questionAnswers") && b.get("questionAnswers").isJsonArray() ? b.getAsJsonArray("questionAnswers") : new JsonArray();
        for (JsonElement e : list) {
            if (e.isJsonObject() && !Req.str(e.getAsJsonObject(), "questionId").isEmpty()) {
                answers.put(Req.str(e.getAsJsonObject(), "questionId"), e.getAsJsonObject());
            }
        }
        List<String> questionIds = QuestionApi.strings(p, "questionIds");
        for (String id : answers.keySet()) if (!questionIds.contains(id)) throw new ApiError(400, "题目不在本试卷中");
        List<JsonObject> rows = new ArrayList<>();
        int sum = 0;
        for (String id : questionIds) {
            JsonObject a = answers.containsKey(id) ? answers.get(id) : new JsonObject();
            JsonObject row = marked(s, req, QuestionApi.byId(d, "college", id), a, Req.str(attempt, "id"));
            sum += row.get("score").getAsInt();
            rows.add(row);
        }
        int full = p.get("score").getAsInt();
        int actual = questionIds.isEmpty() ? 0 : Math.round((float) sum * full / (questionIds.size() * 100f));
        synchronized (d) {
            d.table("paperAnswers").addAll(rows);
            attempt.addProperty("submitted", true);
            attempt.addProperty("submitTime", ClassApi.now());
            attempt.addProperty("actualScore", actual);
            if (!parentId.isEmpty()) d.table("paperTasks").add(attempt);
        }
        return null;
    }

    /** One question's answer marked, as its "paperAnswers" row (an empty answer scores 0). */
    private static JsonObject marked(StubServer s, Req req, JsonObject q, JsonObject a, String taskId) throws ApiError {
        Data d = s.data;
        String content = Req.str(a, "content");
        String fileUrl = Req.str(a, "fileUrl");
        Integer score = 0;
        Map<String, Object> result = null;
        if (!fileUrl.isEmpty() || !content.isEmpty()) {
            byte[] file = null;
            if (!fileUrl.isEmpty()) {
                String key = FileApi.keyOf(s, fileUrl);
                Data.StoredFile f = key == null ? null : d.file(key);
                if (f == null) throw new ApiError(400, "作答文件不存在，请重新上传");
                file = f.bytes;
            }
            Marking.Mark mark = Marking.mark(d, q, content, file);
            score = mark.score == null ? 0 : mark.score;
            result = mark.result;
        }
        JsonObject row = new JsonObject();
        String id = Data.newId();
        row.addProperty("id", id);
        row.addProperty("taskId", taskId);
        row.addProperty("questionId", Req.str(q, "id"));
        row.addProperty("content", content);
        row.addProperty("fileUrl", fileUrl);
        row.addProperty("score", score);
        String resultUrl = "";
        if (result != null) {
            String key = "results/" + id + ".json";
            d.putFile(key, new Data.StoredFile("application/json", StubServer.GSON.toJson(result).getBytes(StandardCharsets.UTF_8)));
            resultUrl = FileApi.url(s, req, key);
        }
        row.addProperty("fileResultUrl", resultUrl);
        row.addProperty("createTime", ClassApi.now());
        return row;
    }

    /**
     * Whether a paper passes the filters of a QueryExamPageModel: complex, subject (single-subject
     * papers), kind, year, province (a 真题 of another province is left out) and keyWord (in the
     * name); a filter left empty passes all.
     */
    private static boolean matches(JsonObject p, JsonObject f) {
        boolean complex = f.has("complex") && f.get("complex").getAsBoolean();
        if (p.get("complex").getAsBoolean() != complex) return false;
        for (String field : new String[]{"subject", "kind", "year"}) {
            String want = Req.str(f, field);
            if (!want.isEmpty() && !want.equals(Req.str(p, field))) return false;
        }
        String province = Req.str(f, "province");
        if (!province.isEmpty() && !Req.str(p, "province").isEmpty() && !province.equals(Req.str(p, "province"))) return false;
        return Req.str(p, "name").contains(Req.str(f, "keyWord"));
    }

    /** ResultExamPaperResultList: a paper as the lists read it. */
    private static Map<String, Object> paperRow(Data d, JsonObject p) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("paperId", Req.str(p, "id"));
        r.put("ids", Req.str(p, "ids"));
        r.put("name", Req.str(p, "name"));
        r.put("year", Req.str(p, "year"));
        r.put("province", Req.str(p, "province"));
        r.put("kind", Req.str(p, "kind"));
        int n = QuestionApi.strings(p, "questionIds").size();
        for (String sub : QuestionApi.strings(p, "ids")) {
            JsonObject sp = paperOrNull(d, sub);
            if (sp != null) n += QuestionApi.strings(sp, "questionIds").size();
        }
        r.put("questionNum", n);
        r.put("duration", p.get("duration").getAsInt());
        return r;
    }

    /** Whether an attempt is done: submitted, or for a comprehensive paper, every sub-paper submitted. */
    private static boolean finished(Data d, JsonObject t, JsonObject p) {
        if (!p.get("complex").getAsBoolean()) return t.get("submitted").getAsBoolean();
        return subTasks(d, Req.str(t, "id")).size() == QuestionApi.strings(p, "ids").size();
    }

    private static int total(Data d, JsonObject t, JsonObject p) {
        if (!p.get("complex").getAsBoolean()) return t.get("actualScore").getAsInt();
        int sum = 0;
        for (JsonObject sub : subTasks(d, Req.str(t, "id"))) sum += sub.get("actualScore").getAsInt();
        return sum;
    }

    /** The submitted sub-paper attempts of a comprehensive attempt, in its paper's order. */
    private static List<JsonObject> subTasks(Data d, String taskId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : d.table("paperTasks")) if (taskId.equals(Req.str(t, "parentTaskId"))) out.add(t);
        JsonObject parent = null;
        for (JsonObject t : d.table("paperTasks")) if (taskId.equals(Req.str(t, "id"))) parent = t;
        if (parent != null) {
            List<String> order = QuestionApi.strings(paperOrNull(d, Req.str(parent, "paperId")), "ids");
            out.sort((a, b) -> Integer.compare(order.indexOf(Req.str(a, "paperId")), order.indexOf(Req.str(b, "paperId"))));
        }
        return out;
    }

    private static JsonObject ownTask(Data d, Req req, String id) throws ApiError {
        synchronized (d) {
            for (JsonObject t : d.table("paperTasks")) {
                if (id.equals(Req.str(t, "id")) && req.user.id.equals(Req.str(t, "studentId"))) return t;
            }
        }
        throw new ApiError(400, "考试记录不存在");
    }

    private static JsonObject paperOrNull(Data d, String id) {
        synchronized (d) {
            for (JsonObject p : d.table("papers")) if (id.equals(Req.str(p, "id"))) return p;
        }
        return null;
    }

    private static JsonObject paper(Data d, String id) throws ApiError {
        JsonObject p = paperOrNull(d, id);
        if (p == null) throw new ApiError(400, "试卷不存在");
        return p;
    }

    /** {items, total}: pageNum (from 1) of pageSize rows of a QueryExamPageModel. */
    private static Map<String, Object> pageOf(List<Map<String, Object>> rows, JsonObject f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("total", rows.size());
        m.put("items", QuestionApi.page(rows, f));
        return m;
    }

    /**
     * A bank question as the exam pages read it (ResultExamQuestionModel): its score as
     * titleXmlUrl, its sound or a sound file as titleAudioUrl, a picture as titleImageUrl, the
     * option measures as shortAnswerOptionUrls, the options as choices (whetherTrue a boolean),
     * the text answer as answer.content.
     */
    private static JsonObject examQuestion(StubServer s, Req req, JsonObject row) {
        JsonObject q = QuestionApi.view(s, req, row);
        JsonObject e = new JsonObject();
        for (String field : new String[]{"id", "subjectType", "questionType", "examField", "title", "standardNote", "templateFileUrl",
                "questionKind"}) {
            e.addProperty(field, Req.str(q, field));
        }
        for (String field : new String[]{"groupnum", "num", "playnum"}) {
            e.addProperty(field, Req.str(q, field).isEmpty() ? 0 : Integer.parseInt(Req.str(q, field)));
        }
        e.addProperty("prepareBeat", Req.str(q, "sightSingPrepareBeat"));
        for (String field : new String[]{"titleXmlUrl", "titleImageUrl", "titleAudioUrl"}) e.addProperty(field, "");
        String file = Req.str(row, "fileUrl").toLowerCase();
        e.addProperty(file.endsWith(".xml") ? "titleXmlUrl" : file.endsWith(".png") ? "titleImageUrl" : "titleAudioUrl", Req.str(q, "fileUrl"));
        if (!Req.str(q, "audioFileUrl").isEmpty()) e.addProperty("titleAudioUrl", Req.str(q, "audioFileUrl"));
        e.addProperty("shortAnswerOptionUrls", Req.str(q, "shortAnswerOptionFileUrls"));
        JsonArray choices = new JsonArray();
        for (JsonElement o : q.getAsJsonArray("options")) {
            JsonObject option = o.getAsJsonObject();
            JsonObject c = new JsonObject();
            for (String field : new String[]{"id", "value", "content", "fileUrl"}) c.addProperty(field, Req.str(option, field));
            c.addProperty("whetherTrue", "true".equals(Req.str(option, "whetherTrue")));
            choices.add(c);
        }
        e.add("choices", choices);
        JsonObject answer = new JsonObject();
        answer.addProperty("content", Req.str(q, "standardAnswer"));
        e.add("answer", answer);
        return e;
    }
}
