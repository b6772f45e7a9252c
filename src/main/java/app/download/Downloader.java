/*
 * Runs each download on a ThreadManager worker. Every registered listener first hears onStart,
 * then the body is streamed into a savePath + ".part" file. Listeners hear onFinish only when the
 * status is 200, the copy ends without an exception and the rename to savePath succeeds. Any
 * failure stops after onStart with no further listener call. The one shared instance keeps its
 * listeners in a copy-on-write list, so adding or removing a listener during a notification loop
 * leaves that loop's snapshot unchanged.
 */
package app.download;

import app.storage.IoUtils;
import app.storage.Logger2;
import app.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Downloads files in the background and tells its listeners when each one starts and is saved. */
public class Downloader {
	private static final Downloader INSTANCE = new Downloader();
	/**
	 * Worker threads iterate this list while other threads may add or remove listeners; each loop
	 * walks a snapshot taken when it starts.
	 */
	private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

	public static Downloader getInstance() {
		return INSTANCE;
	}

	public void addListener(DownloadListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	/** The file is written beside savePath first and renamed once whole; a failed download is logged. */
	public void download(final URL url, final String savePath, final String fileName) {
		final DownloadTask task = new DownloadTask(url, savePath, fileName);
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				for (DownloadListener listener : listeners) {
					listener.onStart(task);
				}
				// A failed fetch skips onFinish, so an onStart has no matching end call.
				if (fetch(task)) {
					for (DownloadListener listener : listeners) {
						listener.onFinish(task);
					}
				}
			}
		});
	}

	private boolean fetch(DownloadTask task) {
		// The partial file sits beside the target, e.g. /sdcard/a.apk is written as
		// /sdcard/a.apk.part, so a file at savePath appears only through the final rename.
		File part = new File(task.savePath + ".part");
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) task.url.openConnection();
			// Any status other than 200, such as 204 or 206, counts as a failure. The error stream
			// is closed before disconnecting.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger2.e("Downloader", task.url + ": HTTP " + connection.getResponseCode());
				IoUtils.close(connection.getErrorStream());
				connection.disconnect();
				return false;
			}
			in = connection.getInputStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			// Closed before the rename so every byte is in the part file. The second close in
			// finally is allowed by FileOutputStream.
			out.close();
			// A false return from renameTo reports failure without a log line, unlike the other
			// failure paths.
			return part.renameTo(new File(task.savePath));
		} catch (Exception e) {
			Logger2.e("Downloader", task.url + ": " + e);
			return false;
		} finally {
			IoUtils.close(in);
			IoUtils.close(out);
		}
	}

	public interface DownloadListener {
		void onStart(DownloadTask task);

		void onFinish(DownloadTask task);
	}

	public static class DownloadTask {
		public final URL url;
		public final String savePath;
		public final String fileName;

		DownloadTask(URL url, String savePath, String fileName) {
			this.url = url;
			this.savePath = savePath;
			this.fileName = fileName;
		}
	}
}
