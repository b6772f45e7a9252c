/*
 * Exercises the WeChat user module and the QR-code login screen against BackendServer. One test
 * seeds an active wx_user_info row, runs clearLoginRecord and reads the row back expecting empty
 * tokens and is_active 0. The other two put the QR layout into a launched Activity, start the
 * presenter's auth and watch the loading view. It stays visible while the scan-code request with
 * the configured app id reaches the server, and turns invisible once WX_APP_ID is emptied.
 */
package app.wxuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;

import a.a.a.a.c.s.f.wxqrcode.WxQrCodePresenter;
import app.user.LoginTestSupport;
import app.wxuser.db.WxUserDbHelper;
import backend.BackendServer;

import com.huix.game.R;
import com.tencent.ysdk.shell.framework.ShellContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WxChannelTest {

	@Test
	public void logoutBlanksTheStoredTokens() throws Exception {
		LoginTestSupport.startGame();
		ContentValues row = new ContentValues();
		row.put("open_id", "wx-user");
		row.put("access_token", "at");
		row.put("refresh_token", "rt");
		row.put("is_active", 1);
		WxUserDbHelper.getInstance().getWritableDatabase().insert("wx_user_info", null, row);
		// The module is created reflectively and given init2 before clearLoginRecord runs.
		WxUserModule module = WxUserModule.class.newInstance();
		module.init2();

		module.clearLoginRecord();

		try (Cursor cursor = WxUserDbHelper.getInstance().getReadableDatabase().rawQuery(
				"SELECT access_token, refresh_token, is_active FROM wx_user_info WHERE open_id = ?", new String[] {"wx-user"})) {
			// moveToFirst succeeding shows the row is still there: the record is blanked, not
			// deleted.
			assertTrue(cursor.moveToFirst());
			assertEquals("", cursor.getString(0));
			assertEquals("", cursor.getString(1));
			assertEquals(0, cursor.getInt(2));
		}
	}

	/**
	 * Sets the QR layout as content, creates the presenter for this activity and starts auth, then
	 * returns that layout's loading view for the caller to watch.
	 */
	private View qrScreenProgress(Activity activity) throws Exception {
		activity.setContentView(R.layout.com_tencent_ysdk_wx_qrcode);
		WxQrCodePresenter.create(activity).auth();
		return activity.findViewById(R.id.com_tencent_ysdk_loadingIm);
	}

	@Test
	public void qrScreenAsksTheBackendWhileShowingProgress() throws Exception {
		Activity activity = LoginTestSupport.startGame();
		View progress = qrScreenProgress(activity);

		assertEquals(View.VISIBLE, progress.getVisibility());
		// Matches on both the scan-code path and the wx_appid parameter. The following visibility
		// check shows the progress is still shown after the request went out.
		LoginTestSupport.await(() -> BackendServer.requests().stream().anyMatch(r -> r.path.equals("/auth/wx_scan_code_login")
				&& "wx0000000000000001".equals(r.param("wx_appid"))));
		assertEquals(View.VISIBLE, progress.getVisibility());
	}

	@Test
	public void qrScreenHidesProgressWithoutAWeChatAppId() throws Exception {
		Activity activity = LoginTestSupport.startGame();
		// Emptied before the screen is built, so auth starts without an app id. The test passes
		// only when the loading view becomes INVISIBLE; otherwise await fails on timeout.
		ShellContext.getInstance().getSettings().setProperty("WX_APP_ID", "");
		View progress = qrScreenProgress(activity);

		LoginTestSupport.await(() -> progress.getVisibility() == View.INVISIBLE);
	}
}
