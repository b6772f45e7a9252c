/*
 * Tests the PAPM crash path. CrashPlugin catches an exception thrown on a thread, writes a report
 * file, starts CrashReportIntentService and passes the throwable on to the earlier default
 * handler. The service uploads to /cmt/j.webp on BackendServer and deletes the file. Other cases
 * cover a handled throwable, saving to internal storage when shared storage is unavailable, and a
 * per-type limit when cached files upload after connectivity returns. The BackendServer log is
 * shared, so uploads are always counted as a difference from a "before" value.
 */
package com.valdanor.pinduoduo.apm4sdk.crash.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import backend.BackendServer;

import com.valdanor.crash2.CrashFiles;
import com.valdanor.crashplugin.CrashPlugin;
import com.valdanor.env.SdkEnvironment;
import com.valdanor.papm.PapmManager;
import com.valdanor.policy.Policy;
import com.valdanor.worker.WorkThread;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class CrashMonitorTest {
	private final List<Throwable> passedOn = new ArrayList<>();
	private Thread.UncaughtExceptionHandler original;
	private TimeZone zone;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Out of the skipped window after local midnight.
		zone = TimeZone.getDefault();
		// If the UTC hour is below 12 the zone is GMT+12, otherwise GMT, so the local hour is
		// always between 12 and 23. For example, 03:00 UTC becomes 15:00.
		TimeZone.setDefault(TimeZone.getTimeZone(java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour() < 12 ? "GMT+12:00" : "GMT"));
		original = Thread.getDefaultUncaughtExceptionHandler();
		// The recorder is installed before PapmManager and CrashPlugin start, so it becomes the
		// handler they pass crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		app = RuntimeEnvironment.getApplication();
		// The server address must be stored before PapmManager.init so the SDK sends its uploads
		// to the local BackendServer.
		app.getSharedPreferences("pap_trans_sdk", 0).edit().putString("debug_server", BackendServer.start()).commit();
		PapmManager.getInstance().init(app, new SdkEnvironment() {
			public String getAppId() {
				return "device";
			}

			public String getAppName() {
				return "124";
			}

			public String getProcessName() {
				return "3.4.0";
			}
		});
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(original);
		TimeZone.setDefault(zone);
	}

	private static void crashOnThread(String message) throws InterruptedException {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		thread.start();
		// join returns only after the thread has died, so the uncaught-exception handler has
		// finished before the assertions run.
		thread.join();
	}

	private static void idleWorker() {
		// Runs everything pending on the WorkThread looper on the test thread.
		shadowOf(WorkThread.getInstance().getHandler().getLooper()).idle();
	}

	private static int uploads() {
		return (int) BackendServer.requests().stream().filter(r -> r.path.equals("/cmt/j.webp")).count();
	}

	private File[] crashFiles() {
		return CrashFiles.getReportDir(app).listFiles();
	}

	@Test
	public void crashIsSavedHandedToTheReportServiceAndPassedOn() throws Exception {
		// The filter returns false for every backtrace, and with it the crash is expected to be
		// saved and reported.
		CrashPlugin.getInstance().start(backtrace -> false);
		int before = uploads();
		crashOnThread("boom");

		assertEquals("boom", passedOn.get(0).getMessage());
		assertEquals(1, crashFiles().length);
		// Robolectric only records the started service, so the test calls onHandleIntent itself
		// with the recorded intent.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals("papm.crash.service.action.crashReport", intent.getAction());
		new CrashReportIntentService().onHandleIntent(intent);
		assertEquals(before + 1, uploads());
		assertEquals(0, crashFiles().length);

		CrashPlugin.getInstance().logHandledThrowable(new RuntimeException("handled"));
		// The handled throwable is processed on the worker, so its upload only happens once that
		// looper is idled.
		idleWorker();
		assertEquals(before + 2, uploads());
	}

	@Test
	public void crashIsKeptInInternalStorageWhenSharedStorageIsUnavailable() throws Exception {
		// MEDIA_UNKNOWN makes shared storage unavailable, so the report is expected under
		// filesDir/papm/app_crash_report.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		CrashPlugin.getInstance().start(backtrace -> false);
		int before = uploads();
		crashOnThread("no shared storage");

		File[] saved = new File(app.getFilesDir(), "papm/app_crash_report").listFiles();
		// listFiles returns null when the directory is missing; that is counted as 0, so the
		// assertion fails on the count instead of throwing.
		assertEquals(1, saved == null ? 0 : saved.length);
		new CrashReportIntentService().onHandleIntent(shadowOf(app).getNextStartedService());
		assertEquals(before + 1, uploads());
	}

	@Test
	public void cachedCrashFilesAreUploadedWhenTheNetworkIsBackWithinTheDailyQuota() throws Exception {
		// A limit of 2 for every type and no delay let the quota, not timing, decide how many
		// cached files upload.
		CrashPlugin.getInstance().start(new Policy() {
			public boolean onFilter(List<String> backtrace) {
				return false;
			}

			public int getLimit(int type) {
				return 2;
			}

			public long getDelay(int type) {
				return 0;
			}
		});
		// Drains the worker, then the main looper, then the worker again, and advances the clock
		// 10 s, so work queued and delayed at start has run before the crashes.
		idleWorker();
		shadowOf(Looper.getMainLooper()).idle();
		idleWorker();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		idleWorker();
		crashOnThread("one");
		crashOnThread("two");
		// Three crashes against a limit of 2: the broadcast below is expected to upload two and
		// leave one file behind.
		crashOnThread("three");
		int before = uploads();

		// The connectivity broadcast runs on the main looper and hands the upload to the worker,
		// which is why both are idled in that order.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		idleWorker();
		assertEquals(before + 2, uploads());
		assertEquals(1, crashFiles().length);
	}
}
