/*
 * Checks FormatUtils' relative-time text for WordPress-style timestamps and its MD5 hex output,
 * including unreadable, empty and null input.
 */
package com.lanmeno.kidsvideo;

import static org.junit.Assert.assertEquals;

import com.lanmeno.kidsvideo.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class FormatUtilsTest extends AppTestBase {

    @Test
    public void relativeTimeOfWordPressDatesAndUnreadableOnes() {
        // The timestamp is written with no zone, as WordPress dates are, and in the default zone
        // that also reads it. The extra minute keeps it past two hours, so it rounds down to 2
        // hours ago.
        String twoHoursAgo = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 2 * 60 * 60 * 1000L - 60 * 1000L));

        assertEquals("2 hours ago", FormatUtils.getRelativeTime(twoHoursAgo));
        // A string that does not parse as a date gives the empty string, not an exception.
        assertEquals("", FormatUtils.getRelativeTime("yesterday"));
    }

    @Test
    public void md5IsLowerCaseHexWithTwoDigitsAByte() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", FormatUtils.md5(""));
        assertEquals("5d41402abc4b2a76b9719d911017c592", FormatUtils.md5("hello"));
        // Null input gives the empty string, not an exception.
        assertEquals("", FormatUtils.md5(null));
    }
}
