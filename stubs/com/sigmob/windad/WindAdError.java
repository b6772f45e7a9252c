package com.sigmob.windad;

/** Stand-in for the Sigmob ad SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is started a load answers the shared ad's listener at once (an error for an empty placement id), a show of a ready placement runs the ad's callbacks in order. */
public class WindAdError {
    private final int code;
    private final String message;

    public WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
