/*
 * Formats a millisecond timestamp for display, picking a 12- or 24-hour pattern from how the
 * device locale prints the current time.
 */
package app.main;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class TimeFormatKt {
    // Uses a 12-hour pattern when the locale's short time format shows AM/PM
    @SuppressLint({"SimpleDateFormat"})
    public static final String formatTimestamp(long j) {
        String pattern;
        Intrinsics.checkNotNullParameter("AM|PM", "pattern");
        Pattern compile = Pattern.compile("AM|PM");
        Intrinsics.checkNotNullExpressionValue(compile, "compile(pattern)");
        Intrinsics.checkNotNullParameter(compile, "nativePattern");
        // Format 3 is DateFormat.SHORT; only whether the sample of the current time holds a marker
        // matters, not the time itself.
        String format = DateFormat.getTimeInstance(3).format(new Date());
        Intrinsics.checkNotNullExpressionValue(format, "getTimeInstance(DateFormat.SHORT).format(Date())");
        Intrinsics.checkNotNullParameter(format, "input");
        Matcher matcher = compile.matcher(format);
        Intrinsics.checkNotNullExpressionValue(matcher, "nativePattern.matcher(input)");
        // The match is case-sensitive: a sample such as "3:05 PM" selects the 12-hour pattern,
        // while "15:05", a lowercase "pm" or a marker in another script selects the 24-hour one.
        boolean amPm = matcher.find(0);
        if (!amPm) {
            // The 24-hour pattern puts the day first, while the 12-hour pattern puts the month
            // first.
            pattern = "dd.MM.yy HH:mm:ss";
        } else {
            pattern = "MM.dd.yy hh:mm:ss a";
        }
        // A new SimpleDateFormat is built on each call, in the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String format2 = simpleDateFormat.format(new Date(j));
        Intrinsics.checkNotNullExpressionValue(format2, "sdf.format(date)");
        return format2;
    }
}
