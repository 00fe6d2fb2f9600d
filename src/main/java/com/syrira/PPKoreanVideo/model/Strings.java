/*
 * Formats a duration in milliseconds as clock-style text.
 */
package com.syrira.PPKoreanVideo.model;

import java.util.Locale;

public class Strings {

    /**
     * 毫秒转为 m:ss，一小时以上为 h:mm:ss
     */
    public static String millisToString(long millis) {
        // Example: 3,725,000 ms gives 3725 s, so hours 1, minutes 2, seconds 5, and "1:02:05";
        // 65,000 ms gives "1:05". Integer division drops parts of a second.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
