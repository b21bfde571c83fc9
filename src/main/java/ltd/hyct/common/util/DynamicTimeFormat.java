/*
 * Formats a timestamp relative to the current day by choosing a pattern on each call, then
 * optionally wraps the result in a caller-supplied format string.
 */
package ltd.hyct.common.util;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述： 下拉刷新头中“上次更新”时间的格式：今天只显示时间，昨天显示“昨天 HH:mm”，
 * 今年显示“MM-dd HH:mm”，更早显示完整日期；结果填入 format 中的 %s（如 "更新于 %s"）
 */
public class DynamicTimeFormat extends SimpleDateFormat {
    private final String format;

    public DynamicTimeFormat(String format) {
        // This fixed pattern affects only inherited behaviour such as parse; the format override
        // below never uses it.
        super("yyyy-MM-dd HH:mm", Locale.CHINA);
        this.format = format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        Calendar yesterday = (Calendar) now.clone();
        // add with DAY_OF_YEAR crosses year boundaries, and sameDay compares the year as well as
        // the day. So on the first day of a year, a time on the last day of the previous year
        // still counts as yesterday.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(now, then)) {
            pattern = "HH:mm";
        } else if (sameDay(yesterday, then)) {
            pattern = "'昨天' HH:mm";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        String text = new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        return toAppendTo.append(format == null ? text : String.format(format, text));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
