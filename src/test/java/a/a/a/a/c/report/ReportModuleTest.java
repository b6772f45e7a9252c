/*
 * Checks that ReportModule sends stored and new reports in one request and then removes the stored
 * ones. Reports are first written to the table, and the report URL is pointed at the test backend.
 * sendReports is then called after init2, with one fresh item queued.
 */
package a.a.a.a.c.report;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import app.report.storage.ReportTableModel;

import backend.BackendServer;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.YsdkTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportModuleTest {

	/**
	 * Builds a report from a Bundle holding only appid and commandid; the commandid is what the
	 * sent request shows under "<index>_3".
	 */
	private static ReportItem item(String commandId) {
		Bundle bundle = new Bundle();
		bundle.putString("appid", "1000000001");
		bundle.putString("commandid", commandId);
		return new ReportItem(bundle);
	}

	@Test
	public void storedReportsAreQueriedSentAndThenDeleted() throws Exception {
		YsdkTesting.launch();
		ShellContext.getInstance().getSettings().setProperty("YSDK_REPORT_URL", BackendServer.baseUrl() + "/w.cgi");
		List<ReportItem> stored = new ArrayList<>();
		for (int i = 0; i < 25; i++) {
			stored.add(item("cmd" + i));
		}
		ReportTableModel.insertReports("report_cgi", stored);
		// Twenty-five rows are stored but the query returns 20, so the query is capped at twenty
		// reports.
		assertEquals(20, ReportTableModel.queryByType("report_cgi").size());

		ReportModule module = new ReportModule();
		module.init2();
		module.reportItems.add(item("now"));
		module.sendReports();

		// Waits until a query finds no stored reports of this type, then reads the last request
		// sent to /w.cgi.
		YsdkTesting.await(() -> ReportTableModel.queryByType("report_cgi").isEmpty());
		BackendServer.Request sent = YsdkTesting.lastRequest("/w.cgi");
		// The stored reports fill indexes 0 to 19 in insertion order, and the item queued on the
		// module takes the next index, 20.
		assertEquals("cmd0", sent.param("0_3"));
		assertEquals("cmd19", sent.param("19_3"));
		// The report made now goes out with the stored ones.
		assertEquals("now", sent.param("20_3"));
	}
}
