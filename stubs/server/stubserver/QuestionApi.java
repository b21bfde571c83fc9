package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Req.ApiError;

/**
 * The question bank of the stand-in backend server (see {@link StubServer}):
 * {@code question/college/sight_song} (the filters' choices), {@code question/college/all}
 * (filtered, paged, with {@code total}), {@code question/college/prefers} and
 * {@code question/college/prefer/one} (the same filters, the questions the user has done least
 * first), {@code question/college/{id}}, {@code question/middle/all} and
 * {@code question/middle/{id}}.
 *
 * <p>Tables (seeded in seed.json, read here):
 * <ul>
 * <li>"questions": one row per question, with the fields the app's ResultCollegeQuestionPageModel
 * (grade "college") or ResultMiddleQuestionPageModel (grade "middle") reads: id, grade,
 * subjectType (MUSIC_THEORY, LISTENING_SOUND, SIGHT_SINGING, MUSIC_APPRECIATION), questionType
 * (SINGLE_SELECT, MULTI_SELECT, SHORT_ANSWER, SIGHT_SINGING; for the middle set also
 * RHYTHM_CREATING and the SING/BEHIND/PERFORMANCE kinds), examField, presentType (middle), title,
 * difficulty ("0.1".."1.0"), payLevel (FREE, R1), num (序号), knowledge (a knowledgePoints no)
 * with knowledgeDetails, version, questionKind (REAL, SIMULATE), year, area (province name of a
 * 真题), bookName (模拟 book), countryType (西方, 中国), useType (听辨, 判断, 谱例题), options
 * [{id, questionId, value, content, whetherTrue "true"/"false", fileUrl}], standardAnswer (the
 * text answer: comma-separated keys of the app's interval / chord / mode enums, or the mode text),
 * groupnum, standardNote ("A4", or "NONE"), playnum, tempo, analysis; files as paths below
 * stubs/server/files/ (fileUrl: the stem's score, picture or audio; audioFileUrl: a listening
 * stem's sound; templateFileUrl: the staff to answer on; shortAnswerOptionFileUrls: the option
 * measures, comma-separated; options' fileUrl), each answered as a full URL, and answerFileId:
 * the answer score a file answer is marked against (see {@link Marking}). workCount is worked out
 * for the asking user: how often a teacher arranged the question, or a student answered it.</li>
 * <li>"knowledgePoints": {no, title}, the 乐理 knowledge points the filters offer.</li>
 * <li>"collections" (written by collection/*): a QuestionCollectionAddModel (difficulty, grade,
 * questionType, questionId, title) plus userId and createTime; a user's list is newest first.</li>
 * </ul>
 */
final class QuestionApi {
    /** The fields holding one file path each, answered as URLs. */
    private static final String[] FILE_FIELDS = {"fileUrl", "audioFileUrl", "templateFileUrl", "fileAppendixUrl"};
    /** Text fields the app reads without a null check; absent ones are answered as "". */
    private static final String[] TEXT_FIELDS = {"title", "subjectType", "questionType", "examField", "questionKind",
            "difficulty", "payLevel", "grade", "knowledge", "standardAnswer", "standardNote", "countryType", "useType",
            "area", "bookName", "presentType", "compositeAbilitys"};

    private QuestionApi() {
    }

    static void register(StubServer s) {
        final Data d = s.data;
        s.route("GET", "question/college/sight_song", true, req -> conditions(d));
        s.route("POST", "question/college/all", true, req -> {
            JsonObject filter = req.json();
            List<JsonObject> rows = find(d, "college", filter);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("total", rows.size());
            m.put("items", views(s, req, page(rows, filter)));
            return m;
        });
        s.route("POST", "question/college/prefers", true, req -> {
            JsonObject filter = req.json();
            return views(s, req, page(preferred(d, req.user, find(d, "college", filter)), filter));
        });
        s.route("POST", "question/college/prefer/one", true, req -> {
            List<JsonObject> rows = preferred(d, req.user, find(d, "college", req.json()));
            if (rows.isEmpty()) throw new ApiError(400, "没有符合条件的题目了");
            return view(s, req, rows.get(0));
        });
        s.route("GET", "question/college/*", true, req -> view(s, req, byId(d, "college", req.pathRest)));
        s.route("POST", "question/middle/all", true, req -> {
            JsonObject filter = req.json();
            List<JsonObject> rows = find(d, "middle", filter);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("total", rows.size());
            m.put("items", views(s, req, page(rows, filter)));
            return m;
        });
        s.route("GET", "question/middle/*", true, req -> view(s, req, byId(d, "middle", req.pathRest)));
        s.route("POST", "collection/addQuestionCollection", true, req -> {
            JsonObject b = req.json();
            if (question(d, Req.str(b, "questionId")) == null) throw new ApiError(400, "题目不存在");
            JsonObject row = b.deepCopy();
            row.addProperty("userId", req.user.id);
            row.addProperty("createTime", ClassApi.now());
            synchronized (d) {
                if (collection(d, req.user, Req.str(b, "questionId")) == null) d.table("collections").add(row);
            }
            return null;
        });
        s.route("POST", "collection/removeQuestionCollection", true, req -> {
            List<String> ids = collectionIds(req.json());
            synchronized (d) {
                d.table("collections").removeIf(c -> req.user.id.equals(Req.str(c, "userId")) && ids.contains(Req.str(c, "questionId")));
            }
            return null;
        });
        s.route("POST", "collection/queryUserHasCollectionQuestions", true, req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : collectionIds(req.json())) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("questionId", id);
                r.put("hasCollection", collection(d, req.user, id) != null);
                out.add(r);
            }
            return out;
        });
        s.route("POST", "collection/queryQuestionCollectionList", true, req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JsonObject c : page(collections(d, req.user), req.json())) out.add(collected(s, req, c));
            return out;
        });
        s.route("POST", "collection/queryNextQuestionCollection", true, req -> {
            List<JsonObject> list = collections(d, req.user);
            for (int i = 0; i < list.size() - 1; i++) {
                if (Req.str(list.get(i), "questionId").equals(req.q("lastQuestionId"))) return collected(s, req, list.get(i + 1));
            }
            throw new ApiError(400, "已经是最后一道收藏的题目了");
        });
    }

    /** The user's collections, newest first, of questions the bank still holds. */
    private static List<JsonObject> collections(Data d, Data.User user) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (d) {
            for (JsonObject c : d.table("collections")) {
                if (user.id.equals(Req.str(c, "userId")) && question(d, Req.str(c, "questionId")) != null) out.add(0, c);
            }
        }
        return out;
    }

    private static JsonObject collection(Data d, Data.User user, String questionId) {
        for (JsonObject c : collections(d, user)) if (Req.str(c, "questionId").equals(questionId)) return c;
        return null;
    }

    /** ResultQuestionCollectionDetailModel: the question id and the question. */
    private static Map<String, Object> collected(StubServer s, Req req, JsonObject c) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("questionId", Req.str(c, "questionId"));
        r.put("questionInfo", view(s, req, question(s.data, Req.str(c, "questionId"))));
        return r;
    }

    /** The ids of a QuestionCollectionRemoveModel: {questionIds: [{questionId}]}. */
    private static List<String> collectionIds(JsonObject b) {
        List<String> ids = new ArrayList<>();
        if (b.has("questionIds") && b.get("questionIds").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("questionIds")) {
                if (e.isJsonObject()) ids.add(Req.str(e.getAsJsonObject(), "questionId"));
            }
        }
        return ids;
    }

    /** The question of that grade and id, or the error the app shows. */
    static JsonObject byId(Data d, String grade, String id) throws ApiError {
        JsonObject q = question(d, id);
        if (q == null || !grade.equals(Req.str(q, "grade"))) throw new ApiError(400, "题目不存在");
        return q;
    }

    /** Any question of the bank by id, or null. */
    static JsonObject question(Data d, String id) {
        synchronized (d) {
            for (JsonObject q : d.table("questions")) {
                if (Req.str(q, "id").equals(id)) return q;
            }
        }
        return null;
    }

    /** SelectConditionBean: the 真题 provinces, knowledge points, 序号 range, year range, kinds. */
    private static Map<String, Object> conditions(Data d) {
        Set<String> areas = new LinkedHashSet<>();
        List<JsonObject> knowledge = new ArrayList<>();
        int minNum = Integer.MAX_VALUE, maxNum = 0, minYear = Integer.MAX_VALUE, maxYear = 0;
        synchronized (d) {
            for (JsonObject q : d.table("questions")) {
                if (!"college".equals(Req.str(q, "grade"))) continue;
                if (!Req.str(q, "area").isEmpty()) areas.add(Req.str(q, "area"));
                if ("SIGHT_SINGING".equals(Req.str(q, "subjectType")) && q.has("num")) {
                    minNum = Math.min(minNum, q.get("num").getAsInt());
                    maxNum = Math.max(maxNum, q.get("num").getAsInt());
                }
                if ("REAL".equals(Req.str(q, "questionKind")) && q.has("year")) {
                    minYear = Math.min(minYear, q.get("year").getAsInt());
                    maxYear = Math.max(maxYear, q.get("year").getAsInt());
                }
            }
            for (JsonObject k : d.table("knowledgePoints")) knowledge.add(k.deepCopy());
        }
        List<String> provinces = new ArrayList<>();
        for (String name : d.provinces.values()) if (areas.contains(name)) provinces.add(name);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("provinces", provinces);
        m.put("musicTheoryMaps", knowledge);
        m.put("orders", maxNum == 0 ? new ArrayList<>() : Arrays.asList(minNum, maxNum));
        m.put("years", maxYear == 0 ? new ArrayList<>() : Arrays.asList(minYear, maxYear));
        m.put("questionKinds", Arrays.asList("REAL", "SIMULATE"));
        return m;
    }

    /**
     * The questions of a grade that pass every filter the request sets (CollegeQuestionPageModel;
     * a filter left null or empty passes all): questionIds (then in that order), subjectTypes,
     * questionTypes, examField, knowledges, difficulty, payLevel, num (序号 from), area (a 真题 of
     * another province is left out), year, bookName, questionKind, countryType, useType, version.
     */
    static List<JsonObject> find(Data d, String grade, JsonObject f) {
        List<String> ids = strings(f, "questionIds");
        List<JsonObject> out = new ArrayList<>();
        synchronized (d) {
            for (JsonObject q : d.table("questions")) {
                if (grade.equals(Req.str(q, "grade")) && matches(q, f)) out.add(q);
            }
        }
        if (!ids.isEmpty()) {
            List<JsonObject> ordered = new ArrayList<>();
            for (String id : ids) {
                for (JsonObject q : out) if (Req.str(q, "id").equals(id)) ordered.add(q);
            }
            return ordered;
        }
        return out;
    }

    private static boolean matches(JsonObject q, JsonObject f) {
        List<String> ids = strings(f, "questionIds");
        if (!ids.isEmpty() && !ids.contains(Req.str(q, "id"))) return false;
        if (!in(f, "subjectTypes", Req.str(q, "subjectType"))) return false;
        if (!in(f, "questionTypes", Req.str(q, "questionType"))) return false;
        List<String> knowledges = strings(f, "knowledges");
        if (!knowledges.isEmpty() && !knowledges.contains(Req.str(q, "knowledge"))) return false;
        for (String field : new String[]{"examField", "payLevel", "bookName", "questionKind", "countryType", "useType", "version"}) {
            String want = Req.str(f, field);
            if (!want.isEmpty() && !want.equals(Req.str(q, field))) return false;
        }
        String area = Req.str(f, "area");
        if (!area.isEmpty() && !Req.str(q, "area").isEmpty() && !area.equals(Req.str(q, "area"))) return false;
        String difficulty = Req.str(f, "difficulty");
        if (!difficulty.isEmpty() && Math.abs(number(difficulty) - number(Req.str(q, "difficulty"))) > 0.001) return false;
        String year = Req.str(f, "year");
        if (!year.isEmpty() && number(year) != number(Req.str(q, "year"))) return false;
        String num = Req.str(f, "num");
        return num.isEmpty() || number(Req.str(q, "num")) >= number(num);
    }

    /** The rows ordered by how often the user did (or, a teacher, arranged) each, fewest first. */
    private static List<JsonObject> preferred(Data d, Data.User user, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Map<JsonObject, Integer> counts = new java.util.IdentityHashMap<>();
        for (JsonObject q : out) counts.put(q, workCount(d, user, Req.str(q, "id")));
        out.sort((a, b) -> Integer.compare(counts.get(a), counts.get(b)));
        return out;
    }

    /** pageNum (from 1) of pageSize rows; no pageSize, all of them. */
    static <T> List<T> page(List<T> rows, JsonObject f) {
        int size = f.has("pageSize") ? f.get("pageSize").getAsInt() : 0;
        if (size <= 0) return rows;
        int num = Math.max(1, f.has("pageNum") ? f.get("pageNum").getAsInt() : 1);
        int from = Math.min(rows.size(), (num - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static List<JsonObject> views(StubServer s, Req req, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : rows) out.add(view(s, req, q));
        return out;
    }

    /** A question as the app reads it: file paths as URLs, workCount for the asking user. */
    static JsonObject view(StubServer s, Req req, JsonObject row) {
        JsonObject q;
        synchronized (s.data) {
            q = row.deepCopy();
        }
        for (String field : TEXT_FIELDS) if (!q.has(field) || q.get(field).isJsonNull()) q.addProperty(field, "");
        for (String field : FILE_FIELDS) q.addProperty(field, FileApi.url(s, req, Req.str(q, field)));
        List<String> options = new ArrayList<>();
        for (String path : Req.str(q, "shortAnswerOptionFileUrls").split(",")) {
            if (!path.trim().isEmpty()) options.add(FileApi.url(s, req, path.trim()));
        }
        q.addProperty("shortAnswerOptionFileUrls", String.join(",", options));
        if (q.has("options")) {
            for (JsonElement o : q.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject();
                option.addProperty("fileUrl", FileApi.url(s, req, Req.str(option, "fileUrl")));
            }
        } else {
            q.add("options", new JsonArray());
        }
        if (req.user != null) q.addProperty("workCount", workCount(s.data, req.user, Req.str(q, "id")));
        return q;
    }

    /** How often a teacher arranged the question, or anyone else answered it. */
    static int workCount(Data d, Data.User user, String questionId) {
        int n = 0;
        synchronized (d) {
            if ("TEACHER".equals(user.currentRole)) {
                for (JsonObject t : d.table("tasks")) {
                    if (!user.id.equals(Req.str(t, "teacherId")) || !t.has("problemTaskMos")) continue;
                    for (JsonElement m : t.getAsJsonArray("problemTaskMos")) {
                        if (questionId.equals(Req.str(m.getAsJsonObject(), "taskId"))) n++;
                    }
                }
            } else {
                for (JsonObject a : d.table("answers")) {
                    if (user.id.equals(Req.str(a, "studentId")) && questionId.equals(Req.str(a, "questionId"))) n++;
                }
            }
        }
        return n;
    }

    /** The strings of a JSON array field, or of a comma-separated string; empty when absent. */
    static List<String> strings(JsonObject o, String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull() && !x.getAsString().isEmpty()) out.add(x.getAsString());
        } else {
            for (String x : e.getAsString().split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        }
        return out;
    }

    private static boolean in(JsonObject f, String name, String value) {
        List<String> allowed = strings(f, name);
        return allowed.isEmpty() || allowed.contains(value);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
