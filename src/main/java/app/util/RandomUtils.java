/*
 * Returns a rounded random integer in the range from..to inclusive, or simply to when to is below
 * from.
 */
package app.util;

public class RandomUtils {

    public static int randomInt(int from, int to) {
        int result = to;

        if (to >= from) {
            // Rounding makes the two end values half as likely as the inner ones. For 0..2, the
            // values 0 and 2 each come up about 25% of the time and 1 about 50%.
            result = (int) Math.round((Math.random() * (to - from) + from));
        }

        return result;
    }
}
