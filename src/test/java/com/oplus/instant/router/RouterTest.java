/*
 * Tests two things. First, UriMapper must turn a parameter map into a route URI and back. Second,
 * UriChangeObserver must answer a content change on its URI by querying the provider behind it.
 * HostProvider is registered under instant.host and returns two fixed rows. The observer's
 * callback is expected to get the original params together with one map holding the second row's
 * values and no null column. The observer is then expected to unregister itself from the content
 * resolver.
 */
package com.oplus.instant.router;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.oplus.instant.router.observer.UriChangeObserver;
import com.oplus.instant.router.uri.UriMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

	/** The host side: answers every query with two rows. */
	public static class HostProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {"code", "ratio", "msg", "data", "none"});
			cursor.addRow(new Object[] {1L, 0.5, "first", new byte[] {7}, null});
			cursor.addRow(new Object[] {2L, 0.25, "second", new byte[] {8}, null});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void buildsAndParsesARouteUri() {
		Map<String, Object> params = new HashMap<>();
		params.put("scheme", "oaps");
		params.put("host", "instant");
		params.put("path", "/app");
		params.put("id", "a b&c");
		String uri = UriMapper.buildUri(params);
		// The space in the id becomes '+' and '&' becomes %26, so the query keeps one parameter.
		// Parsing gives back the full map, including scheme, host and path.
		assertEquals("oaps://instant/app?id=a+b%26c", uri);
		assertEquals(params, UriMapper.parseUri(uri));
		params.remove("host");
		// With host removed, buildUri is expected to return an empty string rather than a partial
		// URI.
		assertEquals("", UriMapper.buildUri(params));
	}

	@Test
	public void observerAnswersOnceWithTheHostsMergedRows() throws Exception {
		// The authority matches the content URI on the next line, so the observer's query reaches
		// HostProvider.
		Robolectric.setupContentProvider(HostProvider.class, "instant.host");
		Uri uri = Uri.parse("content://instant.host/response");
		Map<String, Object> params = Map.of("id", "42");
		LinkedBlockingQueue<Map<String, Object>> answers = new LinkedBlockingQueue<>();
		UriChangeObserver observer = new UriChangeObserver(RuntimeEnvironment.getApplication(), params, (p, response) -> {
			assertEquals(params, p);
			answers.add(response);
		}, uri);
		// notifyForDescendants is false, so only changes to this exact URI reach the observer.
		RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(uri, false, observer);

		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(uri, null);
		// The answer may come from another thread, so the poll waits up to 5 s; a null result
		// makes the next line fail.
		Map<String, Object> response = answers.poll(5, TimeUnit.SECONDS);
		// Code, ratio, msg and data are all the second row's values (2, 0.25, "second", {8}), so
		// the later row is expected to win when rows are merged.
		assertEquals(2L, response.get("code"));
		assertEquals(0.25, response.get("ratio"));
		assertEquals("second", response.get("msg"));
		assertArrayEquals(new byte[] {8}, (byte[]) response.get("data"));
		// The null column is expected to be left out of the map, not stored with a null value.
		assertFalse(response.containsKey("none"));

		ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
		// Unregistering may happen after the answer, so this polls up to 100 times at 10 ms before
		// the assertion.
		for (int i = 0; i < 100 && !resolver.getContentObservers(uri).isEmpty(); i++) {
			Thread.sleep(10);
		}
		assertTrue(resolver.getContentObservers(uri).isEmpty());
	}
}
