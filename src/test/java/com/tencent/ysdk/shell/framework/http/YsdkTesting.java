package com.tencent.ysdk.shell.framework.http;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;

import backend.BackendServer;

import com.huix.game.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Test start of the game-service SDK against the backend stand-in. */
public final class YsdkTesting {
	private YsdkTesting() {
	}

	/** Points the debug domain (and the domain requests keep) at the stand-in, then launches the game. */
	public static Activity launch() throws Exception {
		String backend = BackendServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_data", Context.MODE_PRIVATE).edit()
				.putString("key_debug_http_domain", backend).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("pap_trans_sdk", Context.MODE_PRIVATE).edit()
				.putString("debug_server", backend).commit();
		BaseRequest.domain = backend;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Waits up to 10 s for the condition. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** The last request the stand-in saw on that path, or null. */
	public static BackendServer.Request lastRequest(String path) {
		BackendServer.Request found = null;
		for (BackendServer.Request request : BackendServer.requests()) {
			if (request.path.equals(path)) {
				found = request;
			}
		}
		return found;
	}
}
