/*
 * Exercises the reward-video ad SDK against the local backend. setUp writes the server's base URL
 * into a preference, initialises the SDK and waits until the position config is decrypted.
 * Listener callbacks become short strings in one shared queue, so each test either polls outcomes
 * in order or compares the whole queue. Recorded server requests, matched by path and text, prove
 * which trackers fired. Further tests cover replay of pending reports, picture caching, trimming
 * of the video cache, a download cut off midway, and device-id fetchers chosen by manufacturer.
 */
package com.valdanor.rewardvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import backend.BackendServer;

import com.valdanor.advert.CacheDirUtils;
import com.valdanor.advert.FileCacheCleaner;
import com.valdanor.advert.FileDownloader;
import com.valdanor.advert.ImageCache;
import com.valdanor.advert.ImageCallback;
import com.valdanor.advert.ImageLoader;
import com.valdanor.amiibo.AdSlot;
import com.valdanor.amiibo.CloseType;
import com.valdanor.amiibo.rewardvideo.RewardVideoAdActivity;
import com.valdanor.amiibo.rewardvideo.RewardVideoAdListener;
import com.valdanor.amiibo.rewardvideo.RewardVideoListener;
import com.valdanor.amiibo.rewardvideo.RewardVideoRequest;
import com.valdanor.config.ConfigsManager;
import com.valdanor.oaid2.OaidManager;
import com.valdanor.report2.ReportManager;
import com.valdanor.report2.TrackInfo;
import com.valdanor.track.db.TrackInfoDao;
import com.valdanor.track.model.TrackDbInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	/**
	 * Every callback of this class appends here, and entries that are not polled stay. That is why
	 * the show test can compare the whole queue once the load outcomes have been polled.
	 */
	private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
	/**
	 * Turns each callback into plain text, e.g. onPriceChanged(150) into "price 150", so
	 * assertions compare strings.
	 */
	private final RewardVideoListener listener = new RewardVideoListener() {
		public void onReady() {
			results.add("ready");
		}

		public void onPriceChanged(int price) {
			results.add("price " + price);
		}

		public void onError(Exception e) {
			results.add("error " + e.getMessage());
		}
	};
	private Application app;
	private String server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		// The base URL is stored with a synchronous commit before init runs, so the SDK sends its
		// calls to the loopback server.
		app.getSharedPreferences("pap_trans_sdk", 0).edit().putString("debug_server", server).commit();
		AdManager.getInstance().init(app, "pdd0000001", "pddkey", true);
		// initialised: key fetched, then the position config it decrypts
		await(() -> ConfigsManager.getInstance().getRequestTimeout("pdd0000001_reward", 0) == 3000);
	}

	/**
	 * A query map prints as {k=v, k=v}, so text is matched in that form. For example, a call with
	 * ev=imp&ad=x&w=320 prints "{ev=imp, ad=x, w=320}", which matches "ev=imp, ad=x". The body
	 * text is appended so posted parameters match too.
	 */
	private static boolean seen(String path, String text) {
		return BackendServer.requests().stream().anyMatch(r -> r.path.equals(path) && (r.query + r.bodyText()).contains(text));
	}

	/**
	 * Polls up to 200 times with 50 ms pauses, about ten seconds in all. Each round idles the main
	 * looper so callbacks posted there run. The test fails if the condition never holds.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			if (done.getAsBoolean()) return;
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		fail();
	}

	/**
	 * Waits at most ten seconds for the first listener outcome. The server prices slot ids
	 * starting with "bid" at 150 and others at 0, so "bid-report" yields "price 150" while
	 * "reward" yields just "ready".
	 */
	private RewardVideoRequest load(String slotId, String outcome) throws InterruptedException {
		RewardVideoRequest request = new RewardVideoRequest();
		request.setListener(listener);
		AdManager.getInstance().load(request, new AdSlot(slotId, 8, 8, 1), 0);
		assertEquals(outcome, results.poll(10, TimeUnit.SECONDS));
		return request;
	}

	@Test
	public void initialisesLoadsCachesAndShowsRewardVideo() throws Exception {
		load("reward", "ready");

		RewardVideoRequest bid = new RewardVideoRequest();
		// Here the listener is handed over with the load call instead of being set on the request
		// first.
		AdManager.getInstance().loadWithListener(bid, new AdSlot("bid-reward", 8, 8, 1), listener, 0);
		assertEquals("price 150", results.poll(10, TimeUnit.SECONDS));
		// The ad id is the slot id plus "-1". The cached video is named after the URL's last path
		// segment with its query, so this file proves the video was downloaded.
		assertTrue(FileCacheCleaner.getCacheFile("video.mp4?ad=bid-reward-1").exists());

		bid.setAdListener(new RewardVideoAdListener() {
			public void onAdShow() {
				results.add("show");
			}

			public void onAdClose(CloseType closeType) {
				results.add("close " + closeType);
			}
		});
		AdManager.getInstance().show(bid);
		Intent[] started = new Intent[1];
		// A one-slot array holds the intent because the lambda cannot assign a local variable.
		await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(RewardVideoAdActivity.class.getName(), started[0].getComponent().getClassName());
		// Creating and then destroying the activity gives one show followed by a close of type
		// SKIP. The queue holds only these two because both load outcomes were already polled.
		Robolectric.buildActivity(RewardVideoAdActivity.class, started[0]).setup().destroy();
		assertEquals("[show, close SKIP]", results.toString());
		// Showing must have fired both the impression tracker and the win-notice tracker of the
		// shown ad.
		await(() -> seen("/track", "ev=imp, ad=bid-reward-1") && seen("/track", "ev=notice, ad=bid-reward-1"));
	}

	@Test
	public void reportsAreSentAndReplayedUntilAcknowledged() throws Exception {
		RewardVideoRequest ad = load("bid-report", "price 150");
		// The 320 by 480 size replaces the __WIDTH__ and __HEIGHT__ macros of the impression link.
		ReportManager.getInstance().reportExposure(ad, 320, 480, ad.getInfo().getPosId());
		ReportManager.getInstance().reportWin(ad, ad.getInfo().getPosId());
		ReportManager.getInstance().reportTrack("pdd0000001_reward", ad.getInfo().getPosId(), new TrackInfo().setLandingPageLoad(1));
		// The win notice must arrive with its price macro replaced, so no /track call may still
		// carry __WIN_PRICE__.
		await(() -> seen("/track", "ev=imp, ad=bid-report-1, w=320, h=480") && seen("/s.gif", "is_landing_page_load=1")
				&& !seen("/track", "__WIN_PRICE__") && seen("/track", "ev=notice, ad=bid-report-1"));

		TrackInfoDao store = TrackInfoDao.getInstance(app);
		// Two pending rows are added: one to a route the server answers with 200, one to an
		// unrouted path that gets 404.
		store.insert(TrackDbInfo.create("old", server + "/track?ev=imp&ad=old", 4));
		store.insert(TrackDbInfo.create("gone", server + "/no-such-tracker", 0));
		ReportManager.getInstance().flushPending();
		// The replay deletes only the acknowledged row, so exactly one row remains: the one that
		// failed.
		await(() -> seen("/track", "ad=old") && store.loadAll().size() == 1);
		assertEquals("gone", store.loadAll().get(0).getAdId());
		store.deleteByLogId(store.loadAll().get(0).getLogId());
	}

	@Test
	public void loadsPictureFromNetworkMemoryAndDisk() throws Exception {
		String url = server + "/media/picture.png?w=4&h=2";
		ImageCache.getInstance().init(app); // each test has an app of its own, with its own files dir
		ImageView view = new ImageView(app);
		ImageCallback callback = new ImageCallback() {
			public void onSuccess(long time) {
				results.add("shown");
			}

			public void onFail() {
				results.add("failed");
			}
		};
		// Nothing is cached yet, so this first load fetches the 4 by 2 picture from the server.
		ImageLoader.getInstance().load(url, view, callback);
		await(() -> !results.isEmpty());
		assertEquals("shown", results.poll());
		assertEquals(4, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		// Waiting for isCached makes sure the disk copy exists before it is deleted below.
		await(() -> ImageLoader.getInstance().isCached(url));

		ImageView again = new ImageView(app);
		// Asked for 8 by 4, the cached picture comes back at width 8 before load returns, so poll
		// needs no wait.
		ImageLoader.getInstance().load(url, again, 8, 4, callback);
		assertEquals("shown", results.poll());
		assertEquals(8, ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());

		// With the disk file gone, the next load still succeeds at width 4 without contacting the
		// server, as the single request counted below shows.
		assertTrue(new File(ImageLoader.getInstance().getFilePath(url)).delete());
		ImageLoader.getInstance().load(url, again, callback);
		assertEquals("shown", results.poll());
		assertEquals(4, ((BitmapDrawable) again.getDrawable()).getBitmap().getWidth());
		assertEquals(1, BackendServer.requests().stream().filter(r -> r.path.equals("/media/picture.png")).count());
	}

	@Test
	public void videoCacheCleanerKeepsTheNewestFiles() throws Exception {
		File dir = CacheDirUtils.getCacheDir(app);
		dir.mkdirs();
		long now = System.currentTimeMillis();
		for (int i = 0; i < 7; i++) {
			File video = new File(dir, "v" + i + ".mp4");
			video.createNewFile();
			// Modification times run from now minus 10 s for v0 to now minus 4 s for v6, so v4 to
			// v6 are the three newest.
			video.setLastModified(now - 1000 * (10 - i));
		}
		FileCacheCleaner.clean();
		// The directory listing has no set order, so names are sorted before comparing.
		assertEquals(Arrays.asList("v4.mp4", "v5.mp4", "v6.mp4"), Arrays.stream(dir.list()).sorted().collect(Collectors.toList()));
	}

	@Test
	public void videoCutOffMidwayIsNotKeptAsCached() throws Exception {
		// A backlog of one on an ephemeral loopback port is enough for the single hand-written
		// HTTP reply below.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket client = socket.accept()) {
				client.getInputStream().read(new byte[1024]);
				// The request is read first so the client can finish sending. The reply then
				// declares a chunk of 0x64 (100) bytes but sends only the 12 bytes of "video of
				// cut" and closes, so the body ends early.
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n64\r\nvideo of cut".getBytes());
			} catch (IOException ignored) {
			}
		}).start();
		// run() executes on the test thread, so the callback has fired by the time it returns and
		// poll needs no timeout.
		new FileDownloader.DownloadTask("http://127.0.0.1:" + socket.getLocalPort() + "/cut.mp4", new FileDownloader.DownloadCallback() {
			public void onSuccess() {
				results.add("ready");
			}

			public void onError(Exception e) {
				results.add("error");
			}
		}).run();
		socket.close();
		assertEquals("error", results.poll());
		// The partial file must not remain under its cache name.
		assertFalse(FileCacheCleaner.getCacheFile("cut.mp4").exists());
	}

	/** The vivo id provider a vivo phone has. */
	public static class VivoIds extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Whatever is asked, answers one row in a "value" column holding the id the test expects
		 * the fetcher to report.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
			cursor.addRow(new Object[]{"vivo-oaid"});
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void findsDeviceIdWithTheMakersFetcher() throws Exception {
		ShadowBuild.setManufacturer("vivo");
		// Registers VivoIds under this authority string, so queries to that authority reach it.
		Robolectric.setupContentProvider(VivoIds.class, "com.vivo.vms.IdProvider");
		OaidManager.getInstance().init(app);
		await(() -> "vivo-oaid".equals(OaidManager.getInstance().getOaid()));

		// a Huawei id service that is bound but never connects is let go after the fetcher's wait
		ShadowBuild.setManufacturer("HUAWEI");
		OaidManager.getInstance().init(app);
		// This passes only if the fetcher gives up on the silent service and unbinds it within
		// await's roughly ten seconds.
		await(() -> shadowOf(app).getUnboundServiceConnections().size() == 1);
	}
}
