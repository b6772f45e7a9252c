/*
 * Tests the QQ login channel by building its module the way the registry does and feeding it
 * stored cloud login records, then checking what the game's Recorder hears. saveCloudRecord sets
 * both token expiries relative to the current time in seconds and waits until one more login
 * notice arrives. It therefore relies on setUp having run init2 and set the listener first.
 */
package app.login.qq;

import static org.junit.Assert.assertEquals;

import app.user.LoginTestSupport;
import app.user.LoginTestSupport.Recorder;

import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QQ channel, created as the module registry creates it. */
@RunWith(RobolectricTestRunner.class)
public class QqUserModuleTest {
	private final Recorder game = new Recorder();
	private QqUserModule module;

	@Before
	public void setUp() throws Exception {
		LoginTestSupport.startGame();
		// Created by reflection through its no-argument constructor, then initialised with init2
		// before the listener is attached.
		module = QqUserModule.class.newInstance();
		module.init2();
		module.setUserListener(game);
	}

	/**
	 * Returns the login notice that the record produces, with token values derived from the open
	 * id so each record can be told apart.
	 */
	private UserLoginRet saveCloudRecord(String openId, long accessExpiresIn, long payExpiresIn) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		QqUserLoginRet record = new QqUserLoginRet();
		record.open_id = openId;
		record.accessToken = "at-" + openId;
		record.accessTokenExpire = now + accessExpiresIn;
		record.payToken = "pt-" + openId;
		record.payTokenExpire = now + payExpiresIn;
		// Counting notices before the save lets the wait end on this record's notice, not on one
		// that was already recorded.
		int heard = game.logins.size();
		module.setLoginRecord(record);
		LoginTestSupport.await(() -> game.logins.size() > heard);
		return game.lastLogin();
	}

	@Test
	public void cloudRecordIsStoredAndNotifiedWithItsTokens() throws Exception {
		UserLoginRet ret = saveCloudRecord("qq-fresh", 7 * 86400, 6 * 86400);

		assertEquals(0, ret.flag);
		assertEquals(1, ret.platform);
		assertEquals("qq-fresh", ret.open_id);
		assertEquals("at-qq-fresh", ret.getAccessToken());
		assertEquals("pt-qq-fresh", ret.getPayToken());
		assertEquals("qq-fresh", pritedor.db.QQUserDao.getLatestUser().open_id);
	}

	@Test
	public void tokensCloseToExpiryAreFlagged() throws Exception {
		// An access token one hour from expiry gives flag 101001, and a pay token one hour from
		// expiry gives 101002; seven and six days give flag 0, as in the test above.
		assertEquals(101001, saveCloudRecord("qq-old-access", 3600, 6 * 86400).flag);
		assertEquals(101002, saveCloudRecord("qq-old-pay", 7 * 86400, 3600).flag);
	}

	@Test
	public void relationQueryAnswersTheStoredUser() throws Exception {
		saveCloudRecord("qq-friend", 7 * 86400, 6 * 86400);

		// The answer arrives on the Recorder's relations list, and its first person is the user
		// stored by saveCloudRecord.
		module.queryRelation(null);
		LoginTestSupport.await(() -> !game.relations.isEmpty());

		assertEquals(0, game.relations.get(0).ret);
		assertEquals("qq-friend", ((PersonInfo) game.relations.get(0).persons.firstElement()).openId);
	}
}
