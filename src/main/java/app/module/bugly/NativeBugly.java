package app.module.bugly;

/** The game's native crash extras, through JNI; without the game's library the calls throw UnsatisfiedLinkError. */
public class NativeBugly {
	public static native byte[] nativeExtData();

	public static native String nativeExtMessage();
}
