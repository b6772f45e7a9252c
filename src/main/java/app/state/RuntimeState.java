/*
 * Read-only static accessors for two values that nothing in this class changes.
 */
package app.state;

public class RuntimeState {

    private static boolean enabled = false;
    private static String tag = "";

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getTag() {
        return tag;
    }
}
