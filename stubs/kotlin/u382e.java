package kotlin;

/** Stand-in for the Kotlin runtime's annotation that com.bytedance.applog's ErrorCallback carries; it marks only. */
public @interface u382e {
}
