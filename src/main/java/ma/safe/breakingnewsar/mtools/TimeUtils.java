package ma.safe.breakingnewsar.mtools;

/**
 * Short French "time ago" text for a date given in unix seconds.
 */
public class TimeUtils {

    public static String ago(long time) {
        // time is in seconds. A time in the future gives a negative difference and shows "à
        // l'instant".
        long diff = System.currentTimeMillis() / 1000 - time;
        if (diff < 60) return "\u00e0 l'instant";
        if (diff < 3600) return "il y a " + diff / 60 + " min";
        if (diff < 86400) return "il y a " + diff / 3600 + " h";
        // For example, a difference of 7200 s falls in the hours branch above and shows "il y a 2
        // h", and 200000 s shows "il y a 2 j".
        return "il y a " + diff / 86400 + " j";
    }
}
