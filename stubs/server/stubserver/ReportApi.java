package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Req.ApiError;

import static stubserver.ParentApi.str;

/**
 * The read side of the reports on the stand-in backend server (see {@link StubServer}): a
 * student's practice report, transcript and in-class ranks, school and app time, and the rank in
 * a province. Everything is computed from the records the server holds; field names follow the
 * result beans (ResultStatisticsForExercisesModel, ResultStaticsTranscriptScoreModel,
 * ResultStaticsInClassRankModel, ResultStaticsForTimeModel, ResultStaticsForAppTimeModel,
 * ResultProvinceRankProvinceModel, ResultProvinceRangesLineModel,
 * ResultProvinceRankStudentDetailModel). Weeks run Monday to Sunday; "this week" is the one of
 * today.
 *
 * <p>Tables it reads (a row keeps the fields of the request bean that creates it, as the app
 * sends them, plus id, owner ids and createTime):
 * <ul>
 * <li>"exercises" (ExerciseAddModel): {id, studentId, exercisesId, exercisesCode,
 * exercisesName, exercisesDifficulty, exercisesGrade, teacherVisible, score (0-100, once
 * marked), createTime};
 * <li>"transcripts" (TeacherAddTranscriptModel): {id, teacherId, createTime, transcriptMo:
 * {classId, cycleType (0 week, 1 month), examType, recordTime}, transcriptStudentMos:
 * [{studentId, yueLiScore, tingYinScore, shiChangScore, jianShangScore, mainMajorScore,
 * deputyMajorScore}]};
 * <li>"inclassScores" (TeacherAddInClassScoreModel): {id, teacherId, createTime,
 * inclassScoreMo: {classId, recordTime}, inclassStudentScoreMos: [{studentId, yueLiScore,
 * tingYinScore, shiChangScore, jianShangScore}]} (accuracy in per cent);
 * <li>"schoolHours" (PeriodTimeModel): {id, teacherId, createTime, classId, standardStartTime,
 * standardEndTime ("HH:mm"), workDay ("1,2,3,4,5", 1 = Monday)};
 * <li>"lateRecords" (LateStudentModel): {id, teacherId, createTime (the day), classId,
 * schoolhoursId, lateStudentMos: [{studentId, startTime, endTime ("HH:mm", "" = on time)}]};
 * <li>"scoreLines" (seeded): {provinceId, describe, minRangesScore, maxRangesScore,
 * minRangesRanking, maxRangesRanking, rangeBlock} — the candidates ranked minRangesRanking to
 * maxRangesRanking in the province scored maxRangesScore down to minRangesScore (a band of the
 * province's score table);
 * <li>the login log (logUser/createLoginLog): the app logs in and then logs every half hour while
 * it runs, so each entry stands for half an hour online.
 * </ul>
 */
final class ReportApi {
    private static final String[] SUBJECTS = {"yueLi", "tingYin", "shiChang", "jianShang"};

    private ReportApi() {
    }

    static void register(StubServer s) {
        final Data d = s.data;
        s.route("POST", "report/exercise/queryExerciseReport", true, req -> {
            LocalDate monday = monday(req.q("type"), 1, 4);
            String studentId = req.q("studentId");
            // exercisesCode -> the report's count field and the stem of its difficulty and score fields
            String[][] codes = {{"MUSIC_THEORY", "musictheorys", "musictheory"}, {"LISTENING_SOUND", "listeningSounds", "listeningSounds"},
                    {"SIGHT_SINGING", "sightSingings", "sightSinging"}, {"MUSIC_APPRECIATION", "musicAppreciations", "musicAppreciation"}};
            Map<String, Object> m = new LinkedHashMap<>();
            synchronized (d) {
                for (String[] code : codes) {
                    int count = 0;
                    double difficulty = 0;
                    double score = 0;
                    for (JsonObject e : d.table("exercises")) {
                        if (!studentId.equals(str(e, "studentId")) || !code[0].equals(str(e, "exercisesCode"))
                                || !inWeek(str(e, "createTime"), monday)) continue;
                        count++;
                        difficulty += number(e, "exercisesDifficulty");
                        score += number(e, "score");
                    }
                    // the mean difficulty and the mean score (the accuracy in per cent)
                    m.put(code[1], count);
                    m.put(code[2] + "Difficultys", count == 0 ? 0 : (float) (difficulty / count));
                    m.put(code[2] + "TotalScore", count == 0 ? 0 : (float) (score / count));
                }
            }
            m.put("beginDate", monday.toString());
            m.put("endDate", monday.plusDays(6).toString());
            return m;
        });
        s.route("GET", "report/transcript/queryReportTranscriptScoreRankingByStudentId", true, req -> {
            String type = req.q("type");
            if (!type.equals("0") && !type.equals("1")) throw new ApiError(400, "type 不正确");
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (d) {
                for (JsonObject t : records(d, "transcripts", "transcriptMo", "transcriptStudentMos", req.q("classId"), req.q("studentId"))) {
                    JsonObject mo = t.getAsJsonObject("transcriptMo");
                    if (!type.equals(str(mo, "cycleType"))) continue;
                    List<JsonObject> marks = marks(t.getAsJsonArray("transcriptStudentMos"));
                    Map<String, Object> m = subjectRanks(marks, req.q("studentId"), "yueLi", "tingYin", "shiChang", "jianShang", "mainMajor", "deputyMajor");
                    m.put("compositeFraction", (int) total(mark(marks, req.q("studentId")), true));
                    m.put("compositeFractionRanking", rank(marks, req.q("studentId"), x -> total(x, true)));
                    m.put("parentId", str(t, "id"));
                    m.put("recordTime", str(mo, "recordTime"));
                    list.add(m);
                }
            }
            // the newest first: the screen lists them in this order and draws them reversed
            list.sort(Comparator.comparing((Map<String, Object> x) -> (String) x.get("recordTime")).reversed());
            return list;
        });
        s.route("POST", "report/inclassSore/queryReportInclassRankingByUserId", true, req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (d) {
                for (JsonObject t : records(d, "inclassScores", "inclassScoreMo", "inclassStudentScoreMos", req.q("classId"), req.q("userId"))) {
                    List<JsonObject> marks = marks(t.getAsJsonArray("inclassStudentScoreMos"));
                    Map<String, Object> m = subjectRanks(marks, req.q("userId"), SUBJECTS);
                    // the accuracy over the four subjects
                    m.put("compositeFraction", Math.round(total(mark(marks, req.q("userId")), false) / SUBJECTS.length));
                    m.put("compositeFractionRanking", rank(marks, req.q("userId"), x -> total(x, false)));
                    m.put("parentId", str(t, "id"));
                    m.put("recordTime", str(t.getAsJsonObject("inclassScoreMo"), "recordTime"));
                    list.add(m);
                }
            }
            // the oldest first: the screen draws them in this order and lists them reversed
            list.sort(Comparator.comparing(x -> (String) x.get("recordTime")));
            return list;
        });
        s.route("POST", "report/schoolHoursStudent/queryReportSchoolHoursByStudent", true, req -> {
            LocalDate monday = monday(req.q("type"), 0, 2);
            String classId = req.q("classId");
            String userId = req.q("userId");
            List<Object> days = new ArrayList<>();
            synchronized (d) {
                List<JsonObject> settings = ParentApi.rows(d, "schoolHours", "classId", classId);
                if (settings.isEmpty()) return days;
                JsonObject hours = settings.get(settings.size() - 1);
                for (LocalDate day = monday; day.isBefore(monday.plusDays(7)) && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
                    if (!("," + str(hours, "workDay") + ",").contains("," + day.getDayOfWeek().getValue() + ",")) continue;
                    String start = str(hours, "standardStartTime");
                    String end = str(hours, "standardEndTime");
                    for (JsonObject late : ParentApi.rows(d, "lateRecords", "classId", classId)) {
                        if (!str(late, "createTime").startsWith(day.toString())) continue;
                        for (JsonObject mo : marks(late.getAsJsonArray("lateStudentMos"))) {
                            if (!userId.equals(str(mo, "studentId"))) continue;
                            if (!str(mo, "startTime").isEmpty()) start = str(mo, "startTime");
                            if (!str(mo, "endTime").isEmpty()) end = str(mo, "endTime");
                        }
                    }
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("statisticalDate", day.toString());
                    m.put("standardStartTime", str(hours, "standardStartTime"));
                    m.put("standardEndTime", str(hours, "standardEndTime"));
                    m.put("schoolHoursId", str(hours, "id"));
                    m.put("studentId", userId);
                    m.put("classId", classId);
                    m.put("startTime", start);
                    m.put("endTime", end);
                    days.add(m);
                }
            }
            return days;
        });
        s.route("GET", "logUser/queryOnlineDurationByUserId", true, req -> {
            LocalDate monday = monday(req.q("type"), 0, 2);
            List<Object> days = new ArrayList<>();
            List<String[]> logs = d.loginLogs();
            for (LocalDate day = monday; day.isBefore(monday.plusDays(7)) && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
                int entries = 0;
                for (String[] log : logs) {
                    if (log[0].equals(req.q("userId")) && log[1].equals(req.q("systemType"))
                            && Instant.ofEpochMilli(Long.parseLong(log[2])).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                        entries++;
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("date", day.toString());
                m.put("hourNum", String.valueOf(Math.min(24, entries * 0.5)));
                days.add(m);
            }
            return days;
        });
        s.route("POST", "report/provinceRanked/queryScoreLineProvinceList", true, req -> {
            List<Object> list = new ArrayList<>();
            synchronized (d) {
                for (Map.Entry<String, String> p : d.provinces.entrySet()) {
                    List<JsonObject> lines = ParentApi.rows(d, "scoreLines", "provinceId", p.getKey());
                    if (lines.isEmpty()) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("provinceId", p.getKey());
                    m.put("provinceName", p.getValue());
                    // the last rank the province's score table reaches: the bottom of the rank chart
                    m.put("minRanking", (int) lowestRank(lines));
                    list.add(m);
                }
            }
            return list;
        });
        s.route("POST", "report/provinceRanked/queryProvinceRangesLineList", true, req -> {
            List<Object> list = new ArrayList<>();
            synchronized (d) {
                for (JsonObject line : lines(d, req.q("provinceId"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    for (String f : new String[]{"describe", "maxRangesRanking", "maxRangesScore", "minRangesRanking", "minRangesScore", "rangeBlock"}) {
                        m.put(f, f.equals("describe") ? str(line, f) : number(line, f));
                    }
                    list.add(m);
                }
            }
            return list;
        });
        s.route("POST", "report/provinceRanked/queryRankedListByStudentId", true, req ->
                provinceRanks(d, null, req.q("provinceId"), req.q("studentId")));
        s.route("POST", "report/provinceRanked/queryClassRankedListByStudentId", true, req ->
                provinceRanks(d, req.q("classId"), req.q("provinceId"), req.q("studentId")));
    }

    /**
     * The student's rank in the province at each of the student's transcripts (of the class, when
     * one is given), the oldest first: the four subjects' total placed in the province's score
     * table, with the rank in the class at that exam.
     */
    private static List<Object> provinceRanks(Data d, String classId, String provinceId, String studentId) throws ApiError {
        List<Object> list = new ArrayList<>();
        synchronized (d) {
            if (!d.provinces.containsKey(provinceId)) throw new ApiError(400, "请选择省份");
            List<JsonObject> lines = lines(d, provinceId);
            if (lines.isEmpty()) return list;
            List<JsonObject> transcripts = records(d, "transcripts", "transcriptMo", "transcriptStudentMos", classId, studentId);
            transcripts.sort(Comparator.comparing(t -> str(t.getAsJsonObject("transcriptMo"), "recordTime")));
            for (JsonObject t : transcripts) {
                List<JsonObject> marks = marks(t.getAsJsonArray("transcriptStudentMos"));
                JsonObject mine = mark(marks, studentId);
                double total = total(mine, false);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("classPeopleNum", marks.size());
                m.put("classRanking", rank(marks, studentId, x -> total(x, false)));
                for (String subject : SUBJECTS) m.put(subject + "Score", plain(number(mine, subject + "Score")));
                m.put("recordTime", str(t.getAsJsonObject("transcriptMo"), "recordTime"));
                m.put("totalRanking", rankInProvince(lines, total));
                m.put("totalScore", plain(total));
                list.add(m);
            }
        }
        return list;
    }

    /** Where a total falls in the province's score table: inside a band, by its place between the band's ends. */
    static int rankInProvince(List<JsonObject> lines, double total) {
        for (JsonObject line : lines) {
            double top = number(line, "maxRangesScore");
            double bottom = number(line, "minRangesScore");
            if (total < bottom) continue;
            double best = number(line, "minRangesRanking");
            if (total >= top || top == bottom) return (int) best;
            return (int) Math.round(best + (top - total) / (top - bottom) * (number(line, "maxRangesRanking") - best));
        }
        return (int) lowestRank(lines);
    }

    private static double lowestRank(List<JsonObject> lines) {
        double lowest = 0;
        for (JsonObject line : lines) lowest = Math.max(lowest, number(line, "maxRangesRanking"));
        return lowest;
    }

    /** The province's score lines, the best band first. */
    private static List<JsonObject> lines(Data d, String provinceId) {
        List<JsonObject> lines = ParentApi.rows(d, "scoreLines", "provinceId", provinceId);
        lines.sort(Comparator.comparingDouble(l -> number(l, "minRangesRanking")));
        return lines;
    }

    /** The Monday of the week a period type names: the current week for the first type, one further back each. */
    private static LocalDate monday(String type, int first, int last) throws ApiError {
        int t;
        try {
            t = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "type 不正确");
        }
        if (t < first || t > last) throw new ApiError(400, "type 不正确");
        return LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(t - first);
    }

    private static boolean inWeek(String time, LocalDate monday) {
        if (time.length() < 10) return false;
        LocalDate day = LocalDate.parse(time.substring(0, 10));
        return !day.isBefore(monday) && day.isBefore(monday.plusDays(7));
    }

    /** The class's records (of any class when classId is null) that hold a mark of the student. */
    private static List<JsonObject> records(Data d, String table, String head, String marks, String classId, String studentId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : d.table(table)) {
            if (classId != null && !classId.equals(str(t.getAsJsonObject(head), "classId"))) continue;
            if (mark(marks(t.getAsJsonArray(marks)), studentId) != null) found.add(t);
        }
        return found;
    }

    private static List<JsonObject> marks(com.google.gson.JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject mark(List<JsonObject> marks, String studentId) {
        for (JsonObject m : marks) {
            if (studentId.equals(str(m, "studentId"))) return m;
        }
        return null;
    }

    /** The student's score and rank among the marks of one record, for each subject. */
    private static Map<String, Object> subjectRanks(List<JsonObject> marks, String studentId, String... subjects) {
        Map<String, Object> m = new LinkedHashMap<>();
        JsonObject mine = mark(marks, studentId);
        for (String subject : subjects) {
            m.put(subject + "Score", (int) number(mine, subject + "Score"));
            m.put(subject + "Ranking", rank(marks, studentId, x -> number(x, subject + "Score")));
        }
        return m;
    }

    /** 1 + the number of marks that are higher than the student's. */
    private static int rank(List<JsonObject> marks, String studentId, java.util.function.ToDoubleFunction<JsonObject> value) {
        double mine = value.applyAsDouble(mark(marks, studentId));
        int rank = 1;
        for (JsonObject m : marks) {
            if (value.applyAsDouble(m) > mine) rank++;
        }
        return rank;
    }

    /** The four subjects' sum, with the two majors when asked. */
    private static double total(JsonObject mark, boolean majors) {
        double sum = 0;
        for (String subject : SUBJECTS) sum += number(mark, subject + "Score");
        if (majors) sum += number(mark, "mainMajorScore") + number(mark, "deputyMajorScore");
        return sum;
    }

    /** A numeric field, sent as a number or a string; 0 when absent, empty or not a number. */
    static double number(JsonObject o, String name) {
        String v = str(o, name).trim();
        try {
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "85" for 85.0, "85.5" for 85.5. */
    private static String plain(double v) {
        return v == Math.rint(v) ? Long.toString((long) v) : Double.toString(v);
    }
}
