/*
 * Tests three logging parts. JsonFormatter turns a tag, message and level into JSON that adds the
 * package name and pid. CrashReporter reports an uncaught exception to a LogListener, then
 * forwards it to the handler that was installed before it. ConnectivityReceiver logs a
 * connectivity broadcast with the active NetworkInfo. The shared listener puts onLog messages in a
 * blocking queue so they can be polled. onCrash messages go into a plain list that is read right
 * after the synchronous handler call.
 */
package com.oplus.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.oplus.log.format.JsonFormatter;
import com.oplus.log.handler.LogListener;
import com.oplus.log.message.LogMessage;
import com.oplus.log.monitor.ConnectivityReceiver;
import com.oplus.log.monitor.CrashReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogMonitorTest {

	private final LinkedBlockingQueue<LogMessage> logs = new LinkedBlockingQueue<>();
	private final List<LogMessage> crashes = new ArrayList<>();
	private final LogListener listener = new LogListener() {
		@Override
		public void onLog(LogMessage message) {
			logs.add(message);
		}

		@Override
		public void onCrash(LogMessage message) {
			crashes.add(message);
		}
	};

	@Test
	public void formatsALineAsJson() throws Exception {
		// Level 3 is passed as a byte; the keys checked below are m for message, t for tag, l for
		// level, p for package and pid.
		JSONObject line = new JSONObject(new JsonFormatter().format("pay", "done", (byte) 3));
		assertEquals("done", line.getString("m"));
		assertEquals("pay", line.getString("t"));
		assertEquals(3, line.getInt("l"));
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), line.getString("p"));
		assertEquals(Process.myPid(), line.getInt("pid"));
	}

	@Test
	public void crashIsReportedThenHandedToThePreviousHandler() {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> previous = new ArrayList<>();
		// The recorder must be set before install so CrashReporter picks it up as the previous
		// handler; the last assertion depends on that order.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
		try {
			new CrashReporter(listener).install(RuntimeEnvironment.getApplication());
			IllegalStateException crash = new IllegalStateException("boom");
			// Calling the installed handler directly keeps the current thread alive and makes the
			// report synchronous, so crashes.get(0) needs no waiting.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

			LogMessage message = crashes.get(0);
			assertEquals("crash_info", message.tag);
			// Crashes are logged at level 5, while the network change below is logged at level 4.
			assertEquals(5, message.level);
			assertTrue(message.payload.toString().startsWith("java.lang.IllegalStateException: boom"));
			assertEquals(Thread.currentThread().getName(), message.threadName);
			assertEquals(List.of(crash), previous);
		} finally {
			// Restoring the handler keeps the recorder and CrashReporter from staying on as the
			// JVM-wide default for later tests.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void networkChangeIsLoggedWithTheActiveNetwork() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new ConnectivityReceiver(listener).register(context);
		context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// The broadcast is delivered on the main looper, so the receiver only runs once the looper
		// is idled.
		shadowOf(Looper.getMainLooper()).idle();

		LogMessage message = logs.poll(5, TimeUnit.SECONDS);
		assertEquals("Network_Info", message.tag);
		assertEquals(4, message.level);
		// assertSame requires the payload to be the very NetworkInfo object that
		// ConnectivityManager returns, not an equal copy.
		assertSame(context.getSystemService(android.net.ConnectivityManager.class).getActiveNetworkInfo(), message.payload);
	}
}
