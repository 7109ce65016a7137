/*
 * Formatting helpers that turn a timestamp string into a relative-time phrase measured against the
 * current clock, and hash a string into its lowercase hexadecimal MD5 digest; both return an empty
 * string when parsing or hashing fails.
 */
package com.lanmeno.kidsvideo.util;

import android.text.format.DateUtils;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {
    public static String getRelativeTime(String oldTime)
    {
        // The pattern has no zone, so the text is read in the default time zone, and any trailing
        // characters after the seconds are ignored by parse.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        String time = "";
        try {
            Date date = simpleDateFormat.parse(oldTime);
            long timeInMillis = date.getTime();
            // A one-second minimum resolution lets gaps under a minute be shown in seconds instead
            // of being rounded to minutes.
            time = DateUtils.getRelativeTimeSpanString(timeInMillis,
                    System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
        } catch (ParseException e) {
            timber.log.Timber.e("Exception %s", e.getMessage());
        }

        return time;
    }

    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("md5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            // %02X pads each byte to two digits and formats negative bytes as unsigned, so -1
            // becomes FF; a 16-byte digest gives 32 characters.
            for (byte aMessageDigest : messageDigest)
                hexString.append(String.format("%02X", aMessageDigest));
            return hexString.toString().toLowerCase();
        } catch (Exception e) {

        }

        return "";
    }
}
