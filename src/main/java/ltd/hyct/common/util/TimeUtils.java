/*
 * Parses the server's varied time strings into Date objects, then compares them or measures the
 * gap between them. formatTimeStr2Date normalises a string and tries each known pattern strictly.
 * compare builds on it and falls back to text comparison for anything it cannot parse.
 */
package ltd.hyct.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述： 时间工具
 * 比较函数的参数是同一格式的时间字符串（例如都为 yyyy-MM-dd 或都为 yyyy-MM-dd HH:mm:ss）。
 */
public class TimeUtils {

    /** 服务端时间字符串可能的格式，依次尝试 */
    private static final String[] SERVER_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyy-MM",
    };

    /**
     * 服务端返回的时间字符串转 Date；为空或无法解析时返回 null
     */
    public static Date formatTimeStr2Date(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return null;
        }
        String s = timeStr.trim();
        // Eleven or more digits are read as epoch milliseconds. A 10-digit seconds value does not
        // match here, and no pattern accepts it, so it yields null.
        if (s.matches("\\d{11,}")) {
            // 毫秒时间戳
            return new Date(Long.parseLong(s));
        }
        // A trailing Z becomes +0000 so the Z pattern letter, which expects a numeric offset, can
        // parse it.
        if (s.endsWith("Z")) {
            s = s.substring(0, s.length() - 1) + "+0000";
        }
        // +08:00 形式的时区写成 +0800
        s = s.replaceAll("([+-]\\d{2}):(\\d{2})$", "$1$2");
        for (String pattern : SERVER_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict mode rejects out-of-range fields such as month 13 instead of rolling them
            // into the next year.
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(s, pos);
            // The whole string must be consumed, so a pattern cannot accept just a prefix; text
            // with trailing characters that no pattern covers returns null instead of a partial
            // date.
            if (date != null && pos.getIndex() == s.length()) {
                return date;
            }
        }
        return null;
    }

    /**
     * Date 按 pattern 格式化；date 为 null 时返回空串
     */
    public static String formatTime(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter per call shares no SimpleDateFormat state between threads; an invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * @return time1 不早于 time2 时为 true（同格式字符串）
     */
    public static boolean compareTime(String time1, String time2) {
        return compare(time1, time2) >= 0;
    }

    /**
     * @return 开始时间晚于结束时间（选择不合法）时为 true
     */
    public static boolean compareSelectTime(String startTime, String endTime) {
        return compare(startTime, endTime) > 0;
    }

    /**
     * 两个时间相差的月数（end - start，不足一个月的部分算一个月）
     */
    public static long comparedifferenceDay(String startTime, String endTime, SimpleDateFormat format) {
        try {
            Calendar start = Calendar.getInstance();
            start.setTime(format.parse(startTime));
            Calendar end = Calendar.getInstance();
            end.setTime(format.parse(endTime));
            // Swapping keeps the round-up step one-directional, and the sign is restored on
            // return.
            boolean negative = end.before(start);
            if (negative) {
                Calendar t = start;
                start = end;
                end = t;
            }
            // e.g. from day 15 of month 1 to day 10 of month 3 gives 2, and the start shifted by 2
            // months (day 15 of month 3) is not before the end, so the result stays 2; an end on
            // day 20 of month 3 gives 3.
            long months = (end.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12L
                    + end.get(Calendar.MONTH) - start.get(Calendar.MONTH);
            Calendar shifted = (Calendar) start.clone();
            shifted.add(Calendar.MONTH, (int) months);
            if (shifted.before(end)) {
                months++;
            }
            return negative ? -months : months;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static int compare(String time1, String time2) {
        Date d1 = formatTimeStr2Date(time1);
        Date d2 = formatTimeStr2Date(time2);
        if (d1 != null && d2 != null) {
            return d1.compareTo(d2);
        }
        // Unparseable or null input falls back to text order, with null treated as empty; e.g.
        // "09:05" and "10:00" match no pattern and are compared as strings.
        String a = time1 == null ? "" : time1;
        String b = time2 == null ? "" : time2;
        return a.compareTo(b);
    }
}
