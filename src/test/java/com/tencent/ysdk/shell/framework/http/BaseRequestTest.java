/*
 * Checks request building in the game-service HTTP layer. An AdInfoRequest queued on
 * RequestManager must carry appid, openappid, an MD5 sig, sk, and an sf field that decrypts with
 * AES/CBC keyed by the MD5 of the request's own timestamp. A separate test shows that a response
 * with an empty body ends a request through onFailure with code 100104. The first test reads the
 * BackendServer request log through YsdkTesting; the second runs its own JDK HttpServer on
 * loopback.
 */
package com.tencent.ysdk.shell.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ad.info.AdInfoRequest;
import app.crypto.HexUtils2;
import app.crypto.Md5Utils;
import app.util.SafeJsonObject;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

	@Test
	public void requestCarriesSignedCommonAndEncryptedExtraParams() throws Exception {
		YsdkTesting.launch();
		// The count taken before enqueueing makes the await below need a new request, not one
		// logged during launch.
		int before = BackendServer.requests().size();
		RequestManager.getInstance().enqueue(new AdInfoRequest(null));
		YsdkTesting.await(() -> BackendServer.requests().size() > before && YsdkTesting.lastRequest("/ad/getadinfo") != null);

		BackendServer.Request request = YsdkTesting.lastRequest("/ad/getadinfo");
		String timestamp = request.param("timestamp");
		assertEquals("1000000001", request.param("appid"));
		assertEquals("1000000001", request.param("openappid"));
		// The sig is the MD5 of the timestamp, the app id, "Null" and "1.0.0" joined in that order
		// with no separators.
		assertEquals(Md5Utils.md5(timestamp + "1000000001" + "Null" + "1.0.0"), request.param("sig"));
		assertEquals("default", request.param("sk"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key is the MD5 bytes of the timestamp sent in the same request, so each request is
		// encrypted under a different key.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Md5Utils.md5Bytes(timestamp), "AES"), new IvParameterSpec(new byte[16]));
		// sf arrives as hex; it is turned into bytes, decrypted and read as UTF-8 text that must
		// hold the qimei36, apn and imei fields.
		String extras = new String(cipher.doFinal(HexUtils2.hexToBytes(request.param("sf"))), StandardCharsets.UTF_8);
		assertTrue(extras, extras.contains("qimei36=") && extras.contains("apn=") && extras.contains("imei="));
	}

	@Test
	public void emptyAnswerEndsTheRequestAsAFailure() throws Exception {
		YsdkTesting.launch();
		// Port 0 lets the system pick a free port, which getRequestUrl reads back through
		// getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// A response length of -1 tells HttpServer to send no body, which is the empty answer
			// under test.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			AtomicInteger failure = new AtomicInteger();
			RequestManager.getInstance().enqueue(new BaseRequest(null) {
				@Override
				protected String getRequestUrl() {
					return "http://127.0.0.1:" + server.getAddress().getPort() + "/empty";
				}

				@Override
				protected void onResult(int ret, SafeJsonObject json) {
				}

				@Override
				protected void onFailure(int errCode, String errMsg) {
					failure.set(errCode);
				}
			});
			// Zero means onFailure has not run yet; the await ends once any nonzero code is
			// stored.
			YsdkTesting.await(() -> failure.get() != 0);
			assertEquals(100104, failure.get());
		} finally {
			// The server is stopped in finally, so a failed assertion does not leave it holding
			// the port.
			server.stop(0);
		}
	}
}
