/*
 * Logs one event and checks that it reaches the beacon reporter twice: once under the app key with
 * the full report parameters, and once under a shared key with a shortened code. Modules are
 * started first, and the reports already made are counted so that only reports made after the call
 * are examined.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.module.ModuleManager;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.shell.framework.AppProcess;
import com.tencent.ysdk.shell.framework.http.YsdkTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

	@Test
	public void eventReachesStatsSdkTwiceWithReportParams() throws Exception {
		YsdkTesting.launch();
		ModuleManager.getInstance().startAll();
		int before = BeaconReport.getInstance().getReportedEvents().size();
		Map<String, String> params = new HashMap<>();
		params.put("scene", "menu");

		// The first report keeps the full code YSDK_Test_Event and the second drops the YSDK_
		// prefix, so a filter on the Test_Event ending catches both.
		EventLogger.logEvent("YSDK_Test_Event", 0, "done", 1, "open1", params, System.currentTimeMillis(), true);

		// other tests' background work may report too: only this event's two reports count
		List<BeaconEvent> events = BeaconReport.getInstance().getReportedEvents().subList(before, BeaconReport.getInstance().getReportedEvents().size())
				.stream().filter(e -> e.code.endsWith("Test_Event")).collect(Collectors.toList());
		assertEquals(2, events.size());
		BeaconEvent own = events.get(0);
		assertEquals("1000000001", own.appKey);
		assertEquals("YSDK_Test_Event", own.code);
		assertTrue(own.succeed);
		assertEquals("menu", own.params.get("scene"));
		assertEquals("open1", own.params.get("open_id"));
		assertEquals("qq", own.params.get("login_type"));
		assertEquals("ysdk", own.params.get("biz_id"));
		assertEquals(AppProcess.getSessionId(), own.params.get("session_id"));
		// event_value is checked only for containing the scene value, not for its whole text.
		assertTrue(own.params.get("event_value").contains("menu"));
		// The second report goes under the shared key instead of the app key.
		BeaconEvent shared = events.get(1);
		assertEquals("YOUR_BEACON_APP_KEY", shared.appKey);
		assertEquals("Test_Event", shared.code);
	}
}
