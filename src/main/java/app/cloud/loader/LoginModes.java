/*
 * Predicates over integer login modes. isSupportedMode accepts exactly modes 1, 5 and 7, so mode
 * 6, for example, returns false.
 */
package app.cloud.loader;

public class LoginModes {
    public static boolean isMode7(int loginMode) {
        return loginMode == 7;
    }

    public static boolean isMode5(int loginMode) {
        return loginMode == 5;
    }

    public static boolean isMode1(int loginMode) {
        return loginMode == 1;
    }

    public static boolean isSupportedMode(int loginMode) {
        return isMode1(loginMode) || isMode5(loginMode) || isMode7(loginMode);
    }
}
