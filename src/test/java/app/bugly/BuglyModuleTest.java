/*
 * Raises an exception through the default uncaught-exception handler after setting a Bugly
 * listener. The last crash report must then carry the app id, the listener's extra bytes as
 * extraData, its message under "extmsg", and the SDK version under "ysdkver".
 */
package app.bugly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.module.ModuleManager;
import app.module.bugly.BuglyApi;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.shell.framework.http.YsdkTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BuglyModuleTest {

	@Test
	public void crashReportCarriesTheListenersExtraDataAndMessage() throws Exception {
		YsdkTesting.launch();
		ModuleManager.getInstance().startAll();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler is cleared first, so the handler found at the crash call below has
		// to be one installed during setBuglyListener. The earlier handler is restored in finally
		// for the rest of the run.
		Thread.setDefaultUncaughtExceptionHandler(null);
		try {
			BuglyApi.getInstance().setBuglyListener(new BuglyListener() {
				@Override
				public byte[] OnCrashExtDataNotify() {
					return "level=3".getBytes(StandardCharsets.UTF_8);
				}

				@Override
				public String OnCrashExtMessageNotify() {
					return "in battle";
				}
			});
			// Calling the handler directly produces the report without the exception escaping the
			// test thread.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}

		CrashReport.Report report = CrashReport.getLastReport();
		assertEquals("1000000001", report.appId);
		assertArrayEquals("level=3".getBytes(StandardCharsets.UTF_8), report.extraData);
		assertEquals("in battle", report.fields.get("extmsg"));
		assertEquals("1.0.0", report.fields.get("ysdkver"));
	}
}
