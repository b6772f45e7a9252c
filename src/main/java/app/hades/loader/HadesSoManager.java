/*
 * Makes a stored, encrypted native library ready and hands it to HadesManager. The constructor
 * runs downloadAndLoad at once. A file already in the app data directory is loaded directly;
 * otherwise a Downloader listener loads it once the download finishes. Loading sets the activity
 * on HadesManager first, then decrypts the file into a sibling whose name ends in "D" and passes
 * that path with the same key. report is a static pass-through to ReportHelper that adds a debug
 * log.
 */
package app.hades.loader;

import app.download.Downloader;
import app.hades.loader.crypto.FileCrypto;
import app.storage.Logger2;

import android.app.Activity;
import android.content.Context;

import com.tencent.ysdk.hadeslib.HadesManager;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.io.File;
import java.net.URL;
import java.util.Map;

import javax.crypto.Cipher;

public class HadesSoManager {
	public HadesSoManager(String url, final String fileName, final String key) {
		downloadAndLoad(url, fileName, key);
	}
	
	private void loadLibrary(File libFile, String key) {
		HadesManager.getInstance().setContext(getActivity());
		File decryptedLibFile = decryptLibrary(libFile, key);
		// A failed decryption returns null, and the load is skipped without any message.
		if (decryptedLibFile != null) {
			HadesManager.getInstance().load(decryptedLibFile.getAbsolutePath(), key);
		}
	}

	public static void report(String event, int result, String retDetail, Map dataMap) {
		Logger2.debug("Hades", event + ":" + retDetail);
		ReportHelper.report(event, result, retDetail, dataMap);
	}

	private void downloadAndLoad(String url, String fileName, final String key) {
		Logger2.debug("Hades", "init");
		try {
			// The file sits directly under the app's data directory; for example, dataDir
			// "/data/data/pkg" with fileName "h.so" gives "/data/data/pkg/h.so".
			final String path = getContext().getApplicationInfo().dataDir + "/" + fileName;

			final File file = new File(path);
			if (!file.exists()) {

				URL url1 = new URL(url);

				// download the library first, then load it once the download has finished
				final Downloader dl = Downloader.getInstance();
				dl.addListener(new Downloader.DownloadListener() {
					@Override
					public void onStart(Downloader.DownloadTask task) {
					}

					@Override
					public void onFinish(Downloader.DownloadTask task) {
						// The listener may be told of other downloads finishing. It acts when the
						// saved path matches or the target file now exists, then unregisters
						// itself so it loads only once.
						if (task.savePath.equals(path) || file.exists()) {
							loadLibrary(file, key);
							dl.removeListener(this);
						}
					}
				});
				dl.download(url1, path, fileName);
			} else {
				loadLibrary(file, key);
			}
			
		} catch (Exception e) {
			// A malformed url or a missing context ends here, and nothing is loaded.
			e.printStackTrace();
		}
	}
	
	private File decryptLibrary(File crypted, String key) {
		FileCrypto c = new FileCrypto();
		File decrypted = new File(crypted.getAbsolutePath() + "D");
		// A stale decrypted copy is removed first, because the output is opened in "rw" mode and
		// would not otherwise be truncated.
		if (decrypted.exists()) {
			decrypted.delete();
		}
		
		if (c.crypt(Cipher.DECRYPT_MODE, crypted, decrypted, key)) {
			return decrypted;
		}
		
		return null;
	}
	
	public Context getContext() {
		return ShellContext.getInstance().getContext();
	}
	
	public Activity getActivity() {
		return ShellContext.getInstance().getActivity();
	}
}
