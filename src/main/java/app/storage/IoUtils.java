package app.storage;

import java.io.Closeable;

public final class IoUtils {
	private IoUtils() {
	}

	/** Closes when not null; a failure to close is ignored. */
	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			Logger2.w("YSDK_IO", e);
		}
	}
}
