/*
 * Converts short duration strings such as "30m" or "2d" to milliseconds and back, using fixed unit
 * sizes. Both methods use -1 to mean no valid duration, and formatMillis prints "0" for it.
 */
package hu.solrebex.vortexDailyChests.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtil {

    /**
     * Digits followed by exactly one case-sensitive unit letter, so "m" is minutes and "M" is
     * months; spaces inside, like "5 m", fail.
     */
    private static final Pattern DURATION = Pattern.compile("^(\\d+)([smhdwMy])$");

    public static long parseToMillis(String input) {
        // The "0" check runs before trimming, but a padded value still fails the pattern because
        // it has no unit.
        if (input == null || input.isEmpty() || input.equals("0")) return -1;
        Matcher m = DURATION.matcher(input.trim());
        if (!m.matches()) return -1;

        long amount = Long.parseLong(m.group(1));
        // Months count as 30 days, years as 365 days
        return switch (m.group(2)) {
            case "s" -> amount * 1000L;
            case "m" -> amount * 60_000L;
            case "h" -> amount * 3_600_000L;
            case "d" -> amount * 86_400_000L;
            case "w" -> amount * 604_800_000L;
            case "M" -> amount * 2_592_000_000L;
            case "y" -> amount * 31_536_000_000L;
            default -> -1;
        };
    }

    public static String formatMillis(long ms) {
        // Picks the largest unit that fits and truncates the rest: 90,000,000 ms is 1d, with the
        // remaining 3.6 hours dropped.
        if (ms >= 31_536_000_000L) return (ms / 31_536_000_000L) + "y";
        if (ms >= 2_592_000_000L) return (ms / 2_592_000_000L) + "M";
        if (ms >= 604_800_000L) return (ms / 604_800_000L) + "w";
        if (ms >= 86_400_000L) return (ms / 86_400_000L) + "d";
        if (ms >= 3_600_000L) return (ms / 3_600_000L) + "h";
        if (ms >= 60_000L) return (ms / 60_000L) + "m";
        if (ms >= 1000L) return (ms / 1000L) + "s";
        return "0";
    }
}
