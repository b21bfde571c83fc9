/*
 * Exercises TimeUtils with fixed strings: server timestamps are parsed into Date values and
 * formatted back, the picker checks compare two dates, and the month difference rounds up a
 * started month. Zoned and epoch inputs are checked against an instant built in UTC by the utc
 * helper, so those expectations do not depend on the default zone.
 */
package ltd.hyct.common.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The time rules the screens rest on — server times shown as the lists show them, and the checks
 * of the date pickers (no future report dates, no past exercise times, limits in months).
 */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void serverTimesInEachFormReadBackAsTheSameMoment() {
        // Every local form below must format to this same minute; the pattern drops seconds and
        // fractions, so 07:08:09.250 still reads 07:08.
        String shown = "2020-05-06 07:08";
        for (String form : new String[]{"2020-05-06T07:08:09", "2020-05-06T07:08:09.250", "2020-05-06 07:08:09", "2020-05-06 07:08"}) {
            // The input form is the assertion message, so a failure names the string that broke.
            assertEquals(form, shown, TimeUtils.formatTime(TimeUtils.formatTimeStr2Date(form), "yyyy-MM-dd HH:mm"));
        }
        // A date without a time still parses, and only its day is compared.
        assertEquals("2020-05-06", TimeUtils.formatTime(TimeUtils.formatTimeStr2Date("2020-05-06"), "yyyy-MM-dd"));

        // Forms with a zone or an epoch value are compared as instants rather than as text; for
        // example 15:08:09+08:00 is the same moment as 07:08:09Z.
        Date utc = utc(2020, 5, 6, 7, 8, 9);
        for (String form : new String[]{"2020-05-06T07:08:09Z", "2020-05-06T07:08:09.000+0000", "2020-05-06T15:08:09+08:00",
                String.valueOf(utc.getTime())}) {
            // Dividing by 1000 compares whole seconds, so fractions do not matter, and the last
            // form checks that a bare number is read as epoch milliseconds.
            assertEquals(form, utc.getTime() / 1000, TimeUtils.formatTimeStr2Date(form).getTime() / 1000);
        }

        // nothing to show: the screens print an empty text instead of failing
        for (String none : new String[]{null, "", "未设置", "2020-13-45"}) {
            // Null, empty text, non-date text and an out-of-range month and day all give null
            // rather than throwing; month 13 and day 45 must be refused rather than rolled into a
            // later date.
            assertNull(none, TimeUtils.formatTimeStr2Date(none));
        }
        // A null date formats to an empty string.
        assertEquals("", TimeUtils.formatTime(null, "yyyy-MM-dd"));
    }

    @Test
    public void pickedDatesAreCheckedAgainstTodayAndEachOther() {
        // compareTime(today, picked): false for a date after today ("时间不能为将来时间")
        assertTrue(TimeUtils.compareTime("2021-03-10", "2021-03-10"));
        // The first argument is the reference, so an earlier picked date passes.
        assertTrue(TimeUtils.compareTime("2021-03-10", "2020-12-31"));
        assertFalse(TimeUtils.compareTime("2021-03-10", "2021-03-11"));
        // compareTime(picked, now) with seconds: false for a time already past ("不能选择过去时间")
        assertFalse(TimeUtils.compareTime("2021-03-10 08:59:59", "2021-03-10 09:00:00"));
        assertTrue(TimeUtils.compareTime("2021-03-10 09:00:01", "2021-03-10 09:00:00"));

        // compareSelectTime(start, end): true only when the start lies after the end
        assertTrue(TimeUtils.compareSelectTime("2021-03-11", "2021-03-10"));
        // Equal dates are not "after", so a range of a single day passes.
        assertFalse(TimeUtils.compareSelectTime("2021-03-10", "2021-03-10"));
        assertFalse(TimeUtils.compareSelectTime("2020-12-31", "2021-03-10"));
    }

    @Test
    public void differencesCountAStartedMonthAsAMonthForTheOneAndSixMonthLimits() {
        // The format passed in decides how both strings are parsed, so one method serves both day
        // limits and time-of-day limits.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // a report covers at most six months (> 6 refused)
        assertEquals(6, TimeUtils.comparedifferenceDay("2020-09-15", "2021-03-15", day));
        assertEquals(7, TimeUtils.comparedifferenceDay("2020-08-15", "2021-03-15", day));
        // Five months and 30 days still gives 6, because a started month counts as a whole one.
        assertEquals(6, TimeUtils.comparedifferenceDay("2020-09-15", "2021-03-14", day));
        // A single day past six months starts a seventh month, so the result is 7.
        assertEquals(7, TimeUtils.comparedifferenceDay("2020-09-15", "2021-03-16", day));
        // an end before the start is left to compareSelectTime: never over the limit
        assertTrue(TimeUtils.comparedifferenceDay("2021-03-15", "2020-01-15", day) <= 0);

        // an exercise is set at most a month ahead (> 1 refused), counted with times of day
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Twenty days and nine hours is a started month, so the result is 1.
        assertEquals(1, TimeUtils.comparedifferenceDay("2021-03-10 09:00:00", "2021-03-30 18:00:00", time));
        // Exactly one month to the second is still 1.
        assertEquals(1, TimeUtils.comparedifferenceDay("2021-03-10 09:00:00", "2021-04-10 09:00:00", time));
        // One second past the month starts a second month.
        assertEquals(2, TimeUtils.comparedifferenceDay("2021-03-10 09:00:00", "2021-04-10 09:00:01", time));
    }

    private static Date utc(int year, int month, int day, int hour, int minute, int second) {
        // Clearing the calendar zeroes the milliseconds and every unset field, so the instant
        // depends on neither the current time nor the default zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        // Calendar months count from zero, hence month - 1; May is 4.
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTime();
    }
}
