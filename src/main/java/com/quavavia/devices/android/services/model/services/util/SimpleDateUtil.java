package com.quavavia.devices.android.services.model.services.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.quavavia.devices.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Class which has some kind of functionality for handling times/dates.
 */
public class SimpleDateUtil {

    /**
     * Server time zone used by convertToLocalTime and convertToServerTime. A named zone, so its
     * offset follows daylight saving.
     */
    public static final TimeZone serverTimeZone = TimeZone.getTimeZone("America/New_York"); // Server EAST

    /**
     * SimpleDateFormat keeps mutable state, so these shared instances must be used from one thread
     * at a time.
     */
    public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public final static SimpleDateFormat nonMilitaryTimeFormat = new SimpleDateFormat("hh:mm a");


	/* Formatting */

    /**
     * Method which formats the provided date as a date string with formatting
     *
     * @param aContext       Context for accessing string resources
     * @param aDate The date
     * @return Formatted short data and time
     */
    public static String formatShorterDateAndTime(Context aContext, long aDate) {
        StringBuilder stringBuilder = new StringBuilder(formatShorterDate(aContext, aDate));
        stringBuilder.append(" ");
        stringBuilder.append(formatTime(aContext, aDate));
        return stringBuilder.toString();
    }

    /**
     * Method which formats the provided date as a date string with formatting
     *
     * @param aDate The date
     * @return Formatted short data and time
     */
    public static String formatShortDateAndTime(Context aContext, long aDate) {
        StringBuilder stringBuilder = new StringBuilder(formatShortDate(aContext, aDate));
        stringBuilder.append(" ");
        stringBuilder.append(formatTime(aContext, aDate));
        return stringBuilder.toString();
    }

    /**
     * Method which formats the provided date as a time string
     *
     * @param aDate The date
     * @return Formatted time
     */
    public static String formatTime(Context aContext, long aDate) {

        // Zero or negative timestamps give an empty string. The same rule holds for every
        // formatter below.
        if (aDate > 0) {
            Date date = new Date(aDate);
            return getTimeFormat(aContext).format(date);
        }

        return "";
    }

    /**
     * Method which formats the provided date as a 24-hour time string
     *
     * @param aDate The date
     * @return Formatted 24-hour time
     */
    public static String formatMilitaryTime(Context aContext, long aDate) {

        if (aDate > 0) {
            Date date = new Date(aDate);
            // Always 24-hour regardless of the device setting. The empty-string concatenation
            // turns the returned CharSequence into a String.
            return DateFormat.format("HH:mm", date) + "";
        }

        return "";
    }

    /**
     * Method which formats the provided date as a date string with formatting
     *
     * @param aContext Context for accessing string resources
     * @param aDate    The date
     * @return Formatted short date
     */
    public static String formatShorterDate(Context aContext, long aDate) {
        if (aDate <= 0) {
            return "";
        }

        Date date = new Date(aDate);

        java.text.DateFormat dateFormat;
        Locale myLocale = Locale.getDefault();
        String language = myLocale.getLanguage();
        // Only the language of the default locale decides the order: "en" gives month first
        // (03/05/24), any other language gives day first (05/03/24).
        if ("en".equalsIgnoreCase(language)) {
            dateFormat = getDateFormat(aContext, "MM/dd/yy");
        } else {
            dateFormat = getDateFormat(aContext, "dd/MM/yy");
        }
        return dateFormat.format(date);
    }

    /**
     * Method which formats the provided date as a date string with formatting
     *
     * @param aContext Context for accessing string resources
     * @param aDate    The date
     * @return Formatted short date
     */
    public static String formatShortDate(Context aContext, long aDate) {

        if (aDate > 0) {
            Date date = new Date(aDate);
            // "SHORT" is a keyword for getDateFormat that selects the device's short date format.
            // It is not a SimpleDateFormat pattern.
            java.text.DateFormat dateFormat = getDateFormat(aContext, "SHORT");
            return dateFormat.format(date);
        }

        return "";
    }

    /**
     * Method which formats the provided date as a date string with formatting
     *
     * @param aContext Context for accessing string resources
     * @param aDate    The date
     * @return Formatted medium date and short time
     */
    public static String formatMediumDateAndTime(Context aContext, long aDate) {

        if (aDate > 0) {
            Date date = new Date(aDate);
            return getDateFormat(aContext, "MEDIUM").format(date) + " " + getTimeFormat(aContext).format(date);
        }

        return "";
    }

    /**
     * Method which formats the provided date as a date string with formatting
     *
     * @param aContext Context for accessing string resources
     * @param aDate    The date
     * @return Formatted long date and short time
     */
    public static String formatLongDateAndTime(Context aContext, long aDate) {

        if (aDate > 0) {
            Date date = new Date(aDate);
            return getDateFormat(aContext, "LONG").format(date) + " " + getTimeFormat(aContext).format(date);
        }

        return "";
    }

    /**
     * Method which formats the provided date as a day of week, date string
     *
     * @param aContext Context for accessing string resources
     * @param aDate    The date
     * @return Formatted day of week and date
     */
    public static String formatLongDayDate(Context aContext, long aDate) {

        if (aDate > 0) {
            // No space after the comma: a weekday abbreviation followed by, for example, 03/05/24.
            return DateFormat.format("E,MM/dd/yy", aDate).toString();
        }

        return "";
    }

	/* Formatting Helper methods */

    public static java.text.DateFormat getDateFormat(Context aContext, String aPattern) {
        // The keywords SHORT, MEDIUM and LONG return the device-preferred formats. Any other
        // string is used as a SimpleDateFormat pattern, built anew on each call, and an invalid
        // pattern throws IllegalArgumentException.
        if ("SHORT".equals(aPattern)) {
            return DateFormat.getDateFormat(aContext);
        }

        if ("MEDIUM".equals(aPattern)) {
            return DateFormat.getMediumDateFormat(aContext);
        }

        if ("LONG".equals(aPattern)) {
            return DateFormat.getLongDateFormat(aContext);
        }

        return new SimpleDateFormat(aPattern);
    }

    public static java.text.DateFormat getTimeFormat(Context aContext) {
        // Follows the device's 12/24-hour preference.
        return DateFormat.getTimeFormat(aContext);
    }

    /**
     * Method which formats the provided status creation date and time
     *
     * @param leftDate,rightDate The dates
     * @param aContext           Context for accessing string resources
     * @return Formatted duration string
     */
    public static String creationDurationString(long leftDate, long rightDate, Context aContext, boolean english, boolean createdString) {
        // Positive when leftDate is later than rightDate.
        long timeDifference = leftDate - rightDate;
        return creationDurationString(timeDifference, aContext, english, createdString);
    }

    /**
     * Method which formats the provided status creation date and time
     *
     * @param aContext Context for accessing string resources
     * @return Formatted duration string
     */
    public static String creationDurationString(long timeDifference, Context aContext, boolean english, boolean createdString) {

        // Determine duration parts
        int difference = (int) (timeDifference / 1000);
        // A year counts as 365 days and a month as 30 days. For example, 90061 s gives 1 day, 1
        // hour, 1 minute and 1 second. A negative difference gives negative parts, which
        // handleTimePart skips.
        int years = difference / (60 * 60 * 24 * 365);
        difference %= 60 * 60 * 24 * 365;
        int months = difference / (60 * 60 * 24 * 30);
        difference %= 60 * 60 * 24 * 30;
        int days = difference / (60 * 60 * 24);
        difference %= 60 * 60 * 24;
        int hours = difference / (60 * 60);
        difference %= 60 * 60;
        int minutes = difference / 60;
        difference %= 60;
        int seconds = difference;

        StringBuilder builder = new StringBuilder();

        // Average month length time might cause slight inconsistencies in the durations
        boolean addComma;
        handleTimePart(years, aContext, R.string.general_year, builder, false, english);
        // True when every smaller part is zero, so this part is the last one printed and
        // handleTimePart adds no separator after it.
        addComma = months == 0 && days == 0 && hours == 0 && minutes == 0 && seconds == 0;
        handleTimePart(months, aContext, R.string.general_month, builder, addComma, english);
        addComma = days == 0 && hours == 0 && minutes == 0 && seconds == 0;
        handleTimePart(days, aContext, R.string.general_day, builder, addComma, english);
        addComma = hours == 0 && minutes == 0 && seconds == 0;
        handleTimePart(hours, aContext, R.string.general_hour, builder, addComma, english);
        // Here only seconds count, because in the created branch seconds are printed after
        // minutes.
        addComma = seconds == 0;
        boolean aplicarAddminutes = false;
        if (seconds == 0) {
            aplicarAddminutes = true;
        }
        if (createdString) {
            handleTimePart(minutes, aContext, R.string.general_minute, builder, addComma, english);
            addComma = true;
            // Seconds are always the last part, so no separator follows them.
            handleTimePart(seconds, aContext, R.string.general_second, builder, addComma, english);
        } else {
            // Round remaining seconds up to a full minute
            if (!aplicarAddminutes) {
                // Leftover seconds are dropped and minutes round up: 1 h 0 min 20 s shows as 1
                // hour and 1 minute. Minutes are not carried into hours, so 59 min 10 s shows 60
                // minutes.
                minutes++;
            }
            handleTimePart(minutes, aContext, R.string.general_minute, builder, addComma, english);
        }
        // Return the creation duration in string form
        String temp = builder.toString().trim();
        // trim drops a trailing space, and this drops the comma left by an English ", " separator,
        // for example when seconds were non-zero but not printed.
        if (temp.endsWith(",")) {
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp;
    }

    private static void handleTimePart(int aTimePart, Context aContext, int aResourceId, StringBuilder aBuilder, boolean aAddSuffix, boolean english) {
        // A value of 1 uses the singular resource. Values above 1 append general_multiple_suffix.
        // Zero and negative parts print nothing.
        if (aTimePart == 1) {
            aBuilder.append(aTimePart);
            aBuilder.append(" ");
            aBuilder.append(aContext.getResources().getString(aResourceId));
            // English separates parts with ", " and other languages with a space. No separator is
            // added when aAddSuffix is true.
            if (english && !aAddSuffix) {
                aBuilder.append(", ");
            } else if (!english && !aAddSuffix) {

                aBuilder.append(" ");
            }
        } else if (aTimePart > 1) {
            aBuilder.append(aTimePart);
            aBuilder.append(" ");
            aBuilder.append(aContext.getResources().getString(aResourceId) + aContext.getResources().getString(R.string.general_multiple_suffix));
            if (english && !aAddSuffix) {
                aBuilder.append(", ");
            } else if (!english && !aAddSuffix) {
                aBuilder.append(" ");
            }
        }
    }

    /**
     * Method which converts a date from server time to local time
     *
     * @param aDate Date object with timestamp in server time
     * @return Date object with timestamp in local time
     */
    public static Date convertToLocalTime(Date aDate) {

        if (aDate != null) {
            return convertToLocalTime(aDate.getTime());
        } else {
            return null;
        }
    }

    /**
     * Method which converts a timestamp in server time to local time
     *
     * @param lServerTime Server time
     * @return Date object with timestamp in local time
     */
    public static Date convertToLocalTime(long lServerTime) {

        Date localTime = null;

        // A non-positive timestamp returns null.
        if (lServerTime > 0) {

            localTime = new Date(lServerTime);

            TimeZone localTimeZone = TimeZone.getDefault();         // Device Time Zone
            TimeZone aTimeZone = serverTimeZone;     // Server/Location Time Zone
            if (!localTimeZone.equals(aTimeZone)) {
                // Removes the server offset and adds the device offset. With server UTC-5 and
                // device UTC+1, this adds 6 hours. Both offsets are taken at the input instant, so
                // near a daylight-saving change the shift can be off by one hour.
                localTime.setTime(lServerTime - aTimeZone.getOffset(lServerTime) + localTimeZone.getOffset(lServerTime));
            }
        }

        return localTime;
    }

    /**
     * Method which converts a date from local time to server time
     *
     * @param aDate Date object with timestamp in local time
     * @return Date object with timestamp in server time
     */
    public static Date convertToServerTime(Date aDate) {

        if (aDate != null) {
            return convertToServerTime(aDate.getTime());
        } else {
            return null;
        }
    }

    /**
     * Method which converts a timestamp in local time to server time
     *
     * @param lLocalTime Local time
     * @return Date object with timestamp in server time
     */
    public static Date convertToServerTime(long lLocalTime) {

        Date serverTime = null;

        if (lLocalTime > 0) {

            serverTime = new Date(lLocalTime);

            TimeZone localTimeZone = TimeZone.getDefault();         // Device Time Zone
            TimeZone aTimeZone = serverTimeZone;     // Server/Location Time Zone
            if (!localTimeZone.equals(aTimeZone)) {
                // Inverse of convertToLocalTime: with server UTC-5 and device UTC+1, this
                // subtracts 6 hours.
                serverTime.setTime(lLocalTime + aTimeZone.getOffset(lLocalTime) - localTimeZone.getOffset(lLocalTime));
            }
        }

        return serverTime;
    }


    /**
     * Method which gets the difference in minutes between the times of day of two Calendar time values
     *
     * @param aTime1          First time
     * @param aTime2          Second time
     * @param aRoundingOption 1 rounds a time with more than 30 seconds up to the next minute
     * @return The difference in minutes between the two times of day
     */
    public static int getDiffMinutes(long aTime1, long aTime2, int aRoundingOption) {

        // Only the time of day in the device zone is compared, so dates are ignored. Times on
        // different days can give negative or wrapped results.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(aTime1);

        int hours1 = calendar1.get(Calendar.HOUR_OF_DAY);
        int minutes1 = calendar1.get(Calendar.MINUTE);

        int totalMinutes1 = hours1 * 60 + minutes1;

        int seconds1 = calendar1.get(Calendar.SECOND);
        // Only 31 to 59 seconds round up, so exactly 30 s does not. For example, 10:15:45 gives
        // 616 minutes.
        if (seconds1 > 30 && aRoundingOption == 1) {
            totalMinutes1++;
        }

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(aTime2);

        int hours2 = calendar2.get(Calendar.HOUR_OF_DAY);
        int minutes2 = calendar2.get(Calendar.MINUTE);

        int totalMinutes2 = hours2 * 60 + minutes2;

        int seconds2 = calendar2.get(Calendar.SECOND);
        if (seconds2 > 30 && aRoundingOption == 1) {
            totalMinutes2++;
        }

        // Positive when aTime2's clock time is later than aTime1's.
        int minutesDiff = totalMinutes2 - totalMinutes1;

        Log.e("MobiDebug", "Ther minuteDifference " + minutesDiff);

        return minutesDiff;
    }


    public static String getDiffHoursAndMinutesString(long aTime1, long aTime2, int aRoundingOption) {

        int minutesDiff = 0;

        minutesDiff = getDiffMinutes(aTime1, aTime2, aRoundingOption);

        return getHoursAndMinutesStringFromDiffMinutes(minutesDiff);
    }

    public static String getHoursAndMinutesStringFromDiffMinutes(int minutesDiff) {

        int hours = 0;
        int minutes = 0;

        // Zero or negative differences print "00:00". Hours are not capped: 125 gives "02:05" and
        // 1500 gives "25:00".
        if (minutesDiff > 0) {

            hours = minutesDiff / 60;
            minutes = minutesDiff % 60;
        }

        StringBuilder fullTime = new StringBuilder();

        if (hours < 10) {
            fullTime.append("0");
        }

        fullTime.append(hours);
        fullTime.append(":");

        if (minutes < 10) {
            fullTime.append("0");
        }

        fullTime.append(minutes);

        return fullTime.toString();
    }

    /**
     * Method which formats a duration as hours and minutes, rounding remaining seconds up to a full minute
     *
     * @param lTimeInMillis Time in milliseconds
     * @return String with the duration in hours and minutes
     */
    public static String getHoursAndMinutesString(long lTimeInMillis) {

        // Milliseconds are truncated. Seconds above Integer.MAX_VALUE overflow the int cast. Hours
        // may exceed two digits.
        int time = (int) (lTimeInMillis / 1000);

        int hours = time / 3600;
        time %= 3600;

        int minutes = time / 60;
        time %= 60;

        int seconds = time;
        // Any leftover seconds round up to the next whole minute, carrying into hours. For
        // example, 3661000 ms becomes 3720 s and prints "01:02".
        if (seconds > 0) {
            int timing = (int) (lTimeInMillis / 1000);
            timing = timing + (60 - seconds);
            hours = timing / 3600;
            timing %= 3600;
            minutes = timing / 60;
            timing %= 60;
        }

        StringBuilder fullTime = new StringBuilder();

        if (hours < 10) {
            fullTime.append("0");
        }

        fullTime.append(hours);
        fullTime.append(":");

        if (minutes < 10) {
            fullTime.append("0");
        }

        fullTime.append(minutes);

        return fullTime.toString();
    }

    public static int[] getHoursAndMinutes(long timeInMillis) {
        int time = (int) (timeInMillis / 1000);

        int hours = time / 3600;
        time %= 3600;

        int minutes = time / 60;
        time %= 60;
        int seconds = time;

        // Round remaining seconds up to a full minute
        if (seconds > 0) {
            // Same round-up as getHoursAndMinutesString: 59 min 30 s gives {1, 0}.
            int timing = (int) (timeInMillis / 1000);
            timing = timing + (60 - seconds);
            hours = timing / 3600;
            timing %= 3600;
            minutes = timing / 60;
            timing %= 60;
        }

        int[] times = {hours, minutes};

        return times;
    }

    /**
     * No rounding here; leftover seconds are returned as the third element.
     */
    public static int[] getHoursMintuesAndSeconds(long timeInMillis) {
        int time = (int) (timeInMillis / 1000);

        int hours = time / 3600;
        time %= 3600;

        int minutes = time / 60;
        time %= 60;
        int seconds = time;

        int[] times = {hours, minutes, seconds};

        return times;
    }

    /**
     * Method which gets the number of days difference between two calendar dates
     *
     * @param aTime1 First time
     * @param aTime2 Second time
     * @return The number of days difference between two calendar dates
     */
    public static int getNumberOfCalendarDays(long aTime1, long aTime2) {

        int result = 0;

        // If either time is non-positive, the result is 0. Argument order does not matter.
        if (aTime1 > 0 && aTime2 > 0) {

            long time1 = aTime1;
            long time2 = aTime2;

            if (aTime1 > aTime2) {
                time1 = aTime2;
                time2 = aTime1;
            }

            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(time1);

            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(time2);

            c1.set(Calendar.HOUR_OF_DAY, 0);
            c1.set(Calendar.MINUTE, 0);
            c1.set(Calendar.SECOND, 0);
            c1.set(Calendar.MILLISECOND, 0);

            c2.set(Calendar.HOUR_OF_DAY, 0);
            c2.set(Calendar.MINUTE, 0);
            c2.set(Calendar.SECOND, 0);
            c2.set(Calendar.MILLISECOND, 0);

            // Both days are cut to local midnight and the gap is rounded to whole days. 23:59 and
            // 00:01 the next day give 1. A 23- or 25-hour daylight-saving day also counts as 1.
            result = (int) Math.round((double) Math.abs(c2.getTimeInMillis() - c1.getTimeInMillis()) / TimeUnit.DAYS.toMillis(1));
        }

        return result;
    }

    public static String prependZero(String value) {

        // Pads only single-character strings, so "7" becomes "07". Null, empty and longer values
        // are returned unchanged.
        if (value != null && value.length() == 1) {
            value = "0" + value;
        }

        return value;
    }

    /**
     * Counts whole calendar days forward from d1's date to d2's date, one loop step per day. The
     * result is 0 when d2 falls on or before d1's date.
     */
    public static long getDaysBetween(Date d1, Date d2) {
        long daysdiff = 0;
        Calendar startDate = getDatePart(d1);
        Calendar endDate = getDatePart(d2);

        while (startDate.before(endDate)) {
            startDate.add(Calendar.DATE, 1);
            daysdiff++;
        }
        return daysdiff;
    }

    /**
     * Returns a new Calendar set to local midnight of the given date in the default time zone.
     */
    public static Calendar getDatePart(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal;
    }

    public static boolean isDateBeforeToday(long aDateInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date today = cal.getTime();

        // True only before today's local midnight, so any earlier time today returns false.
        return aDateInMillis < cal.getTimeInMillis();
    }


}
