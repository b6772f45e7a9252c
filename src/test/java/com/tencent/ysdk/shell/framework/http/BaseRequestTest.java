package com.tencent.ysdk.shell.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ad.info.AdInfoRequest;
import app.crypto.HexUtils2;
import app.crypto.Md5Utils;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

	@Test
	public void requestCarriesSignedCommonAndEncryptedExtraParams() throws Exception {
		YsdkTesting.launch();
		int before = BackendServer.requests().size();
		RequestManager.getInstance().enqueue(new AdInfoRequest(null));
		YsdkTesting.await(() -> BackendServer.requests().size() > before && YsdkTesting.lastRequest("/ad/getadinfo") != null);

		BackendServer.Request request = YsdkTesting.lastRequest("/ad/getadinfo");
		String timestamp = request.param("timestamp");
		assertEquals("1000000001", request.param("appid"));
		assertEquals("1000000001", request.param("openappid"));
		assertEquals(Md5Utils.md5(timestamp + "1000000001" + "Null" + "1.0.0"), request.param("sig"));
		assertEquals("default", request.param("sk"));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Md5Utils.md5Bytes(timestamp), "AES"), new IvParameterSpec(new byte[16]));
		String extras = new String(cipher.doFinal(HexUtils2.hexToBytes(request.param("sf"))), StandardCharsets.UTF_8);
		assertTrue(extras, extras.contains("qimei36=") && extras.contains("apn=") && extras.contains("imei="));
	}
}
