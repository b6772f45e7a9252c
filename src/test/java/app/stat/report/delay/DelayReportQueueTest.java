/*
 * Checks that reports added through DelayReportApiImpl run in the order they were added when the
 * queue is flushed, and that a report added while another is running comes after those already
 * waiting.
 */
package app.stat.report.delay;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayReportQueueTest {

	@Test
	public void flushRunsAddedReportsInOrderIncludingThoseAddedMeanwhile() {
		List<String> ran = new ArrayList<>();
		DelayReportApiImpl.instance().addDelayReport(() -> {
			ran.add("a");
			DelayReportApiImpl.instance().addDelayReport(() -> ran.add("c"));
		});
		DelayReportApiImpl.instance().addDelayReport(() -> ran.add("b"));

		// Two flushes are made, so c passes whether it runs in the first flush or the second, but
		// it must not run twice.
		DelayReportQueue.getInstance().flush();
		DelayReportQueue.getInstance().flush();

		assertEquals(Arrays.asList("a", "b", "c"), ran);
	}
}
