/*
 * Enqueues an update-config request and waits for the Hades loader to report a loaded file. The
 * file's bytes must equal the backend's plain payload for the app, so the download has been
 * decrypted before it is loaded.
 */
package app.hades;

import static org.junit.Assert.assertArrayEquals;

import backend.BackendServer;

import com.tencent.ysdk.hadeslib.HadesManager;
import com.tencent.ysdk.shell.framework.http.RequestManager;
import com.tencent.ysdk.shell.framework.http.YsdkTesting;

import app.update.config.UpdateConfigParams;
import app.update.config.UpdateConfigRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class HadesLoaderTest {

	@Test
	public void payloadIsDownloadedDecryptedAndHandedToTheLoader() throws Exception {
		YsdkTesting.launch();
		UpdateConfigParams params = new UpdateConfigParams();
		params.appId = "1000000001";
		params.scene = 0;

		// No callback is passed; the result is seen only through HadesManager's loaded path.
		RequestManager.getInstance().enqueue(new UpdateConfigRequest(params, null));

		YsdkTesting.await(() -> HadesManager.getInstance().getLoadedPath() != null);
		assertArrayEquals(BackendServer.hadesPlain("1000000001"),
				Files.readAllBytes(Paths.get(HadesManager.getInstance().getLoadedPath())));
	}
}
