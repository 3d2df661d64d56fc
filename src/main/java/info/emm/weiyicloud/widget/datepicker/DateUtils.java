/*
 * Converts between the pattern's text and epoch time: formatTime takes seconds and delegates to
 * CommonUtils, while parseTime returns milliseconds.
 */
package info.emm.weiyicloud.widget.datepicker;

import info.emm.weiyicloud.prefs.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date and time as the meeting screens show and enter it, "yyyy-MM-dd HH:mm" in local time.
 */
public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    /** Formats a time given in seconds. */
    public static String formatTime(long seconds) {
        // Seconds become the milliseconds CommonUtils.formatTime is given, so 60 becomes 60000.
        return CommonUtils.formatTime(seconds * 1000, PATTERN);
    }

    /** Parses a formatted time to milliseconds; text that does not parse gives 0. */
    public static long parseTime(String text) {
        try {
            // A new formatter is built per call because SimpleDateFormat is not thread-safe.
            // Parsing uses the device time zone.
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
