/*
 * Static helper whose resolveMap ignores both arguments and returns null.
 */
package app.state.util;

import java.util.Map;

public class MapHelper {

    public static Map resolveMap(int mode, Map input) {
        return null;
    }
}
