package arl.terminal.marinelogger.data;

import android.content.Context;
import android.text.format.DateFormat;

import arl.terminal.marinelogger.common.enums.DurationOutputEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateHelper {

    /**
     * Units are joined by ":" and padded to two digits. A unit marked AddToPrevious is not
     * printed; its amount is carried into the next smaller unit, so with days AddToPrevious a
     * duration of 1 day 2:05:09 gives "26:05:09".
     */
    public static String FormatDuration(DateTime from, DateTime to, DurationOutputEnum days,
                                        DurationOutputEnum hours, DurationOutputEnum minutes,
                                        DurationOutputEnum seconds) {
        // Whole seconds; milliseconds are truncated, and "to" before "from" gives negative parts.
        long total = (to.getMillis() - from.getMillis()) / 1000;
        // 93909 seconds split into {1, 2, 5, 9}: days, hours of day, minutes, seconds.
        long[] amounts = {total / 86400, total / 3600 % 24, total / 60 % 60, total % 60};
        // factors[i] turns one unit of the previous entry into entry i: one day is 24 hours, one
        // hour 60 minutes.
        long[] factors = {1, 24, 60, 60};
        DurationOutputEnum[] options = {days, hours, minutes, seconds};
        StringBuilder result = new StringBuilder();
        long carry = 0;
        for (int i = 0; i < amounts.length; i++) {
            // With days AddToPrevious the carry is 1, so hours become 1 * 24 + 2 = 26.
            long amount = carry * factors[i] + amounts[i];
            if (options[i] == DurationOutputEnum.AddToPrevious) {
                carry = amount;
                continue;
            }
            // A printed unit consumes the carry, so nothing is added twice.
            carry = 0;
            if (result.length() > 0) result.append(':');
            // Locale.US keeps ASCII digits; %02d is only a minimum width, so 100 hours prints
            // "100".
            result.append(String.format(Locale.US, "%02d", amount));
        }
        return result.toString();
    }

    public static String dateToString(Date date, String pattern) {
        // A new formatter on each call; SimpleDateFormat is not thread-safe and must not be
        // shared.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String convertDateTimeToStringDateFormat(DateTime dateTime, Context context) {
        // Uses the device's date format for its locale and settings.
        return DateFormat.getDateFormat(context).format(dateTime.toDate());
    }

    /**
     * Follows the device's 12/24-hour setting.
     */
    public static String convertDateTimeToStringTimeFormat(DateTime dateTime, Context context) {
        return DateFormat.getTimeFormat(context).format(dateTime.toDate());
    }

    /**
     * The date of {@code date} with the local time of day of {@code time}, in the local zone.
     */
    public static DateTime createDateTimeWithLocalTimeZone(DateTime time, DateTime date) {
        // Converted first so the hour read below is local, not in the zone of "time".
        DateTime local = time.withZone(DateTimeZone.getDefault());
        // Year, month and day are read in the zone of "date" as given; milliseconds are dropped,
        // and a local time in a daylight-saving gap throws.
        return new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(),
                local.getHourOfDay(), local.getMinuteOfHour(), local.getSecondOfMinute(),
                DateTimeZone.getDefault());
    }

    /**
     * The local date of {@code date} with the given hour and minute, in the local zone.
     */
    public static DateTime createDateTimeWithLocalTimeZone(DateTime date, int hour, int minute) {
        // Seconds and milliseconds of "date" are kept; a daylight-saving gap hour throws.
        return date.withZone(DateTimeZone.getDefault()).withHourOfDay(hour).withMinuteOfHour(minute);
    }
}
