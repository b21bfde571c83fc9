/*
 * Registers HTTP routes that build report lists and maps from the tables the server holds, and
 * lets a class's teacher add score sheets, in-class accuracy, timetables and late lists, which the
 * same routes then read back. Every access to the shared Data, except the read of the login log,
 * runs inside synchronized (d), so a write and the ranks computed from it are seen together. A
 * rank counts only strictly higher values, so tied students share a place, and a score that is
 * missing or not a number counts as 0. A total's province rank is interpolated linearly between
 * the two ends of the first band, best first, whose bottom score it reaches. A total below every
 * band gets the last rank in the province's table.
 */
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
 * The reports on the stand-in backend server (see {@link StubServer}): a student's practice
 * report, transcript and in-class ranks, school and app time, and the rank in a province; and the
 * teacher's side that writes the score sheets, in-class accuracy, timetable and late students
 * and reads them back with the class's ranks (report/transcript/teacher*,
 * report/inclassSore/teacher*, report/schoolHours/*, report/provinceRanked/*ByClass and
 * *StudentDetail). Everything is computed from the records the server holds; field names follow the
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
 * one a class and day (a list saved again takes the place of the earlier one);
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
        registerTeacher(s);
    }

    /**
     * The teacher's side, which writes what the readers above read: exam score sheets and
     * in-class accuracy (each with its class ranks), the class timetable with the day's late
     * students, and the class's province ranks at each score sheet. Only the class's teacher
     * writes and reads them here.
     */
    private static void registerTeacher(StubServer s) {
        final Data d = s.data;
        s.route("POST", "report/transcript/teacherAddTranscript", true, req -> {
            JsonObject b = req.json();
            String cycle = str(object(b, "transcriptMo"), "cycleType");
            if (!cycle.equals("0") && !cycle.equals("1")) throw new ApiError(400, "请选择周考或月考");
            synchronized (d) {
                JsonObject row = newRecord(d, req, b, "transcriptMo", "transcriptStudentMos", SHEET);
                d.table("transcripts").add(row);
                return sheet(d, row, "transcriptMo", "transcriptStudentMos", "transcriptId", SHEET);
            }
        });
        s.route("POST", "report/transcript/queryTeacherTranscriptList", true, req -> {
            JsonObject b = req.json();
            List<Object> list = new ArrayList<>();
            synchronized (d) {
                for (JsonObject t : classRecords(d, req, str(b, "classId"), "transcripts", "transcriptMo")) {
                    if (str(t.getAsJsonObject("transcriptMo"), "cycleType").equals(str(b, "cycleType").isEmpty() ? "0" : str(b, "cycleType"))) {
                        list.add(sheet(d, t, "transcriptMo", "transcriptStudentMos", "transcriptId", SHEET));
                    }
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("total", list.size());
            m.put("items", QuestionApi.page(list, b));
            return m;
        });
        s.route("GET", "report/transcript/queryTeacherTranscriptById", true, req -> {
            synchronized (d) {
                return sheet(d, ownRecord(d, req, "transcripts", "transcriptMo", req.q("transcriptId")),
                        "transcriptMo", "transcriptStudentMos", "transcriptId", SHEET);
            }
        });
        s.route("GET", "report/transcript/queryReportTranscriptAnalyzetByStudentId", true, req -> {
            synchronized (d) {
                return analysis(ownRecord(d, req, "transcripts", "transcriptMo", req.q("transcriptId")), "transcriptStudentMos", req.q("studentId"), SHEET);
            }
        });
        s.route("POST", "report/inclassSore/teacherAddInclassScore", true, req -> {
            JsonObject b = req.json();
            synchronized (d) {
                JsonObject row = newRecord(d, req, b, "inclassScoreMo", "inclassStudentScoreMos", SUBJECTS);
                d.table("inclassScores").add(row);
                return sheet(d, row, "inclassScoreMo", "inclassStudentScoreMos", "reportInclassId", SUBJECTS);
            }
        });
        s.route("POST", "report/inclassSore/queryTeacherInclassNumScoreList", true, req -> {
            List<Object> list = new ArrayList<>();
            synchronized (d) {
                for (JsonObject t : classRecords(d, req, req.q("classId"), "inclassScores", "inclassScoreMo")) {
                    list.add(sheet(d, t, "inclassScoreMo", "inclassStudentScoreMos", "reportInclassId", SUBJECTS));
                }
            }
            return ClassApi.page(req, list);
        });
        s.route("GET", "report/inclassSore/queryTeacherReportInclassNumScoreById", true, req -> {
            synchronized (d) {
                return sheet(d, ownRecord(d, req, "inclassScores", "inclassScoreMo", req.q("reportInclassId")),
                        "inclassScoreMo", "inclassStudentScoreMos", "reportInclassId", SUBJECTS);
            }
        });
        s.route("GET", "report/inclassSore/queryReportInclassScoreAnalyzetByStudentId", true, req -> {
            synchronized (d) {
                return analysis(ownRecord(d, req, "inclassScores", "inclassScoreMo", req.q("reportInclassId")), "inclassStudentScoreMos", req.q("studentId"), SUBJECTS);
            }
        });
        s.route("GET", "report/schoolHours/teacherFindPeriodTime", true, req -> {
            synchronized (d) {
                JsonObject hours = timetable(d, str(ClassApi.ownClass(d, req, req.q("classId")), "id"));
                if (hours == null) return null;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("schoolHoursId", str(hours, "id"));
                m.put("standardStartTime", str(hours, "standardStartTime"));
                m.put("standardEndTime", str(hours, "standardEndTime"));
                m.put("workDay", str(hours, "workDay"));
                // the school week has begun once its first day has come: its start stays
                m.put("workDayBegin", LocalDate.now().getDayOfWeek().getValue() >= Integer.parseInt(str(hours, "workDay").substring(0, 1)));
                m.put("remark", "");
                return m;
            }
        });
        s.route("POST", "report/schoolHours/teacherAddPeriodTime", true, req -> {
            JsonObject b = req.json();
            String days = str(b, "workDay");
            if (!days.matches("[1-7](,[1-7])*")) throw new ApiError(400, "请选择上课日期");
            String start = str(b, "standardStartTime");
            String end = str(b, "standardEndTime");
            if (!start.matches(HOUR_MINUTE) || !end.matches(HOUR_MINUTE)) throw new ApiError(400, "请选择上课和放学时间");
            if (start.compareTo(end) >= 0) throw new ApiError(400, "放学时间应晚于上课时间");
            JsonObject row = new JsonObject();
            row.addProperty("id", Data.newId());
            row.addProperty("teacherId", req.user.id);
            row.addProperty("createTime", ClassApi.now());
            synchronized (d) {
                row.addProperty("classId", str(ClassApi.ownClass(d, req, str(b, "classId")), "id"));
                row.addProperty("standardStartTime", start);
                row.addProperty("standardEndTime", end);
                row.addProperty("workDay", days);
                d.table("schoolHours").add(row);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("schoolHoursId", str(row, "id"));
            return m;
        });
        s.route("GET", "report/schoolHours/teacherFindTodayLateStudentList", true, req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> students = new ArrayList<>();
            synchronized (d) {
                JsonObject late = lateOn(d, str(ClassApi.ownClass(d, req, req.q("classId")), "id"), LocalDate.now());
                m.put("schoolhoursId", late == null ? "" : str(late, "schoolhoursId"));
                for (JsonObject mo : late == null ? new ArrayList<JsonObject>() : marks(late.getAsJsonArray("lateStudentMos"))) {
                    Map<String, Object> st = student(d, str(mo, "studentId"));
                    st.put("startTime", str(mo, "startTime"));
                    st.put("endTime", str(mo, "endTime"));
                    students.add(st);
                }
            }
            m.put("lateStudentVos", students);
            return m;
        });
        s.route("POST", "report/schoolHours/teacherAddLateStudent", true, req -> {
            JsonObject b = req.json();
            synchronized (d) {
                String classId = str(ClassApi.ownClass(d, req, str(b, "classId")), "id");
                JsonObject hours = ParentApi.row(d, "schoolHours", "id", str(b, "schoolhoursId"));
                if (hours == null || !classId.equals(str(hours, "classId"))) throw new ApiError(400, "请先设置上课时间");
                List<JsonObject> mos = marks(b.has("lateStudentMos") && b.get("lateStudentMos").isJsonArray() ? b.getAsJsonArray("lateStudentMos") : null);
                for (JsonObject mo : mos) {
                    if (!ClassApi.isMember(d, classId, str(mo, "studentId"))) throw new ApiError(400, "学生不在该班级");
                    for (String f : new String[]{"startTime", "endTime"}) {
                        if (!str(mo, f).isEmpty() && !str(mo, f).matches(HOUR_MINUTE)) throw new ApiError(400, "时间格式不正确");
                    }
                }
                // the day's list, saved again, takes the place of the one saved before
                JsonObject before = lateOn(d, classId, LocalDate.now());
                if (before != null) d.table("lateRecords").remove(before);
                JsonObject row = b.deepCopy();
                row.addProperty("id", Data.newId());
                row.addProperty("teacherId", req.user.id);
                row.addProperty("createTime", ClassApi.now());
                row.addProperty("classId", classId);
                d.table("lateRecords").add(row);
            }
            return true;
        });
        s.route("POST", "report/schoolHours/querySchoolHoursListByTeacher", true, req -> {
            JsonObject b = req.json();
            LocalDate monday = monday(str(b, "weekType").isEmpty() ? "0" : str(b, "weekType"), 0, 2);
            List<Object> days = new ArrayList<>();
            synchronized (d) {
                String classId = str(ClassApi.ownClass(d, req, str(b, "classId")), "id");
                JsonObject hours = timetable(d, classId);
                for (LocalDate day = monday; hours != null && day.isBefore(monday.plusDays(7)) && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
                    if (!("," + str(hours, "workDay") + ",").contains("," + day.getDayOfWeek().getValue() + ",")) continue;
                    JsonObject late = lateOn(d, classId, day);
                    JsonObject used = late == null ? null : ParentApi.row(d, "schoolHours", "id", str(late, "schoolhoursId"));
                    Map<String, Object> vo = new LinkedHashMap<>();
                    vo.put("standardStartTime", str(used == null ? hours : used, "standardStartTime"));
                    vo.put("standardEndTime", str(used == null ? hours : used, "standardEndTime"));
                    List<Object> students = new ArrayList<>();
                    for (JsonObject mo : late == null ? new ArrayList<JsonObject>() : marks(late.getAsJsonArray("lateStudentMos"))) {
                        Map<String, Object> st = student(d, str(mo, "studentId"));
                        st.put("startTime", str(mo, "startTime"));
                        st.put("endTime", str(mo, "endTime"));
                        students.add(st);
                    }
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("week", day.getDayOfWeek().getValue());
                    m.put("schoolHoursVo", vo);
                    m.put("schoolHoursStudentVos", students);
                    days.add(m);
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("total", days.size());
            m.put("items", QuestionApi.page(days, b));
            return m;
        });
        s.route("POST", "report/provinceRanked/queryRankedListByClass", true, req -> {
            JsonObject b = req.json();
            List<Object> list = new ArrayList<>();
            synchronized (d) {
                String provinceId = req.user.provinceId;
                if (lines(d, provinceId).isEmpty()) {
                    for (String p : d.provinces.keySet()) {
                        if (!lines(d, p).isEmpty()) {
                            provinceId = p;
                            break;
                        }
                    }
                }
                for (JsonObject t : byDay(classRecords(d, req, str(b, "classId"), "transcripts", "transcriptMo"))) {
                    Map<String, Object> vo = new LinkedHashMap<>();
                    vo.put("recordTime", str(t.getAsJsonObject("transcriptMo"), "recordTime"));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("reportProvinceRankedVo", vo);
                    m.put("reportProvinceRankedStudentVos", provinceRows(d, t, provinceId));
                    list.add(m);
                }
            }
            return QuestionApi.page(list, b);
        });
        s.route("POST", "report/provinceRanked/queryProvinceRankedStudentDetail", true, req -> {
            JsonObject b = req.json();
            synchronized (d) {
                if (!d.provinces.containsKey(str(b, "provinceId"))) throw new ApiError(400, "请选择省份");
                for (JsonObject t : byDay(classRecords(d, req, str(b, "classId"), "transcripts", "transcriptMo"))) {
                    if (str(t.getAsJsonObject("transcriptMo"), "recordTime").equals(str(b, "dateStr"))) return provinceRows(d, t, str(b, "provinceId"));
                }
            }
            return new ArrayList<>();
        });
    }

    private static final String[] SHEET = {"yueLi", "tingYin", "shiChang", "jianShang", "mainMajor", "deputyMajor"};
    private static final String HOUR_MINUTE = "([01]\\d|2[0-3]):[0-5]\\d";

    /** A new record of the teacher's class on a past day, its marks (0 to 100) of members only. */
    private static JsonObject newRecord(Data d, Req req, JsonObject b, String head, String marksField, String... subjects) throws ApiError {
        JsonObject mo = object(b, head);
        String classId = str(ClassApi.ownClass(d, req, str(mo, "classId")), "id");
        LocalDate day;
        try {
            day = LocalDate.parse(str(mo, "recordTime"));
        } catch (java.time.format.DateTimeParseException e) {
            throw new ApiError(400, "请选择时间");
        }
        if (day.isAfter(LocalDate.now())) throw new ApiError(400, "时间不能为将来时间");
        List<JsonObject> marks = marks(b.has(marksField) && b.get(marksField).isJsonArray() ? b.getAsJsonArray(marksField) : null);
        if (marks.isEmpty()) throw new ApiError(400, "当前班级没有学生");
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonObject m : marks) {
            if (!ClassApi.isMember(d, classId, str(m, "studentId")) || !seen.add(str(m, "studentId"))) throw new ApiError(400, "学生不在该班级");
            for (String subject : subjects) {
                String v = str(m, subject + "Score").trim();
                if (!v.isEmpty() && (!v.matches("\\d+") || number(m, subject + "Score") > 100)) throw new ApiError(400, "成绩应为0到100的整数");
            }
        }
        JsonObject row = b.deepCopy();
        row.addProperty("id", Data.newId());
        row.addProperty("teacherId", req.user.id);
        row.addProperty("createTime", ClassApi.now());
        return row;
    }

    private static JsonObject object(JsonObject b, String name) {
        return b.has(name) && b.get(name).isJsonObject() ? b.getAsJsonObject(name) : new JsonObject();
    }

    /** The records of the teacher's class, the newest day first. */
    private static List<JsonObject> classRecords(Data d, Req req, String classId, String table, String head) throws ApiError {
        String id = str(ClassApi.ownClass(d, req, classId), "id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : d.table(table)) {
            if (id.equals(str(t.getAsJsonObject(head), "classId"))) found.add(t);
        }
        found.sort(Comparator.comparing((JsonObject t) -> str(t.getAsJsonObject(head), "recordTime") + str(t, "createTime")).reversed());
        return found;
    }

    /** One record a day: the last one saved that day. */
    private static List<JsonObject> byDay(List<JsonObject> newestFirst) {
        List<JsonObject> out = new ArrayList<>();
        java.util.Set<String> days = new java.util.HashSet<>();
        for (JsonObject t : newestFirst) {
            if (days.add(str(t.getAsJsonObject("transcriptMo"), "recordTime"))) out.add(t);
        }
        return out;
    }

    /** A record of a class of the teacher's, by id. */
    private static JsonObject ownRecord(Data d, Req req, String table, String head, String id) throws ApiError {
        JsonObject t = ParentApi.row(d, table, "id", id);
        if (t == null) throw new ApiError(400, "记录不存在");
        ClassApi.ownClass(d, req, str(t.getAsJsonObject(head), "classId"));
        return t;
    }

    /**
     * A record as its rank screen and history cards read it: the head (with its id under idName,
     * the day also as year and month) and the students by total, with the mean of the subjects.
     */
    private static Map<String, Object> sheet(Data d, JsonObject t, String head, String marksField, String idName, String... subjects) {
        JsonObject mo = t.getAsJsonObject(head);
        List<JsonObject> marks = marks(t.getAsJsonArray(marksField));
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put(idName, str(t, "id"));
        vo.put("classId", str(mo, "classId"));
        vo.put("createTime", str(t, "createTime"));
        vo.put("recordTime", str(mo, "recordTime"));
        if (mo.has("cycleType")) {
            vo.put("cycleType", (int) number(mo, "cycleType"));
            vo.put("examType", (int) number(mo, "examType"));
            vo.put("year", str(mo, "recordTime").substring(0, 4));
            vo.put("month", String.valueOf(Integer.parseInt(str(mo, "recordTime").substring(5, 7))));
        }
        List<Map<String, Object>> students = new ArrayList<>();
        for (JsonObject m : marks) {
            Map<String, Object> st = student(d, str(m, "studentId"));
            // as text: the app's beans read some of these as numbers and some as strings
            for (String subject : subjects) st.put(subject + "Score", plain(number(m, subject + "Score")));
            double total = sum(m, subjects);
            st.put("totalScore", plain(total));
            st.put("avgScore", String.valueOf(Math.round(total / subjects.length)));
            st.put("totalRanking", rank(marks, str(m, "studentId"), x -> sum(x, subjects)));
            students.add(st);
        }
        students.sort(Comparator.comparing(x -> (Integer) x.get("totalRanking")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(head.equals("transcriptMo") ? "reportTranscriptVo" : "reportInclassScoreVo", vo);
        m.put(head.equals("transcriptMo") ? "reportTranscriptStudentVos" : "reportInclassScoreStudentVos", students);
        return m;
    }

    /** One student's scores and class ranks in a record, with the total and its rank. */
    private static Map<String, Object> analysis(JsonObject t, String marksField, String studentId, String... subjects) throws ApiError {
        List<JsonObject> marks = marks(t.getAsJsonArray(marksField));
        JsonObject mine = mark(marks, studentId);
        if (mine == null) throw new ApiError(400, "该学生没有这次成绩");
        Map<String, Object> m = subjectRanks(marks, studentId, subjects);
        double total = sum(mine, subjects);
        m.put("totalScore", (int) total);
        m.put("avgScore", (int) Math.round(total / subjects.length));
        m.put("totalRanking", rank(marks, studentId, x -> sum(x, subjects)));
        return m;
    }

    private static double sum(JsonObject mark, String... subjects) {
        double sum = 0;
        for (String subject : subjects) sum += number(mark, subject + "Score");
        return sum;
    }

    /** The class's students at a score sheet, by the four subjects' total, each placed in the province's score table. */
    private static List<Object> provinceRows(Data d, JsonObject t, String provinceId) {
        List<JsonObject> lines = lines(d, provinceId);
        List<JsonObject> marks = marks(t.getAsJsonArray("transcriptStudentMos"));
        marks.sort(Comparator.comparingDouble(x -> -total(x, false)));
        List<Object> rows = new ArrayList<>();
        for (JsonObject mark : marks) {
            Map<String, Object> st = student(d, str(mark, "studentId"));
            for (String subject : SUBJECTS) st.put(subject + "Score", plain(number(mark, subject + "Score")));
            st.put("totalScore", plain(total(mark, false)));
            st.put("totalRanking", lines.isEmpty() ? 0 : rankInProvince(lines, total(mark, false)));
            rows.add(st);
        }
        return rows;
    }

    /** The class's timetable in force: the last one saved. */
    private static JsonObject timetable(Data d, String classId) {
        List<JsonObject> all = ParentApi.rows(d, "schoolHours", "classId", classId);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The class's late students saved on a day, or null. */
    private static JsonObject lateOn(Data d, String classId, LocalDate day) {
        JsonObject found = null;
        for (JsonObject late : ParentApi.rows(d, "lateRecords", "classId", classId)) {
            if (str(late, "createTime").startsWith(day.toString())) found = late;
        }
        return found;
    }

    private static Map<String, Object> student(Data d, String id) {
        Data.User u = d.userById(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("studentId", id);
        m.put("studentName", u == null ? "" : u.username);
        m.put("studentImgUrl", u == null ? "" : u.image);
        return m;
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
