/*
 * Enqueues an ad info request on the request manager and waits for its callback. The response must
 * have retCode 0, a picture URL on the test backend and a landing action for app 1000000001.
 */
package ad.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.tencent.ysdk.shell.framework.http.RequestManager;
import com.tencent.ysdk.shell.framework.http.YsdkTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdInfoRequestTest {

	@Test
	public void adInfoIsLoaded() throws Exception {
		YsdkTesting.launch();
		AtomicReference<AdInfoResponse> answer = new AtomicReference<>();

		// The callback hands its response to the AtomicReference, which the await below polls.
		RequestManager.getInstance().enqueue(new AdInfoRequest(response -> answer.set((AdInfoResponse) response)));

		YsdkTesting.await(() -> answer.get() != null);
		assertEquals(0, answer.get().retCode);
		assertEquals(BackendServer.baseUrl() + "/media/picture.png", answer.get().info.getPicUrl());
		assertTrue(answer.get().info.getAction().endsWith("/ad/landing?appid=1000000001"));
	}
}
