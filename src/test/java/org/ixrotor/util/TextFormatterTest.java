/*
 * Tests TextFormatter: account field rules, byte sizes, elapsed time and durations, video
 * extension matching, sorted insertion, and finding the file path behind a Uri. A minimal
 * ContentProvider registered under the media.test authority answers the content-Uri cases with a
 * single DATA column.
 */
package org.ixrotor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenletor.kit.play.config.Constants;
import com.zenletor.kit.play.util.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextFormatterTest {

	/**
	 * Returns a one-row DATA cursor only when the Uri ends in 7 and an empty cursor otherwise. The
	 * write methods all return null or 0.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
			if (uri.getLastPathSegment().equals("7")) {
				cursor.addRow(new Object[]{"/sdcard/Movies/clip.mp4"});
			}
			return cursor;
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
	public void validatesAccountFields() {
		// The rejected usernames are too short ("abc"), start with a digit, or hold a space.
		assertTrue(TextFormatter.isValidUsername("bobo_2018"));
		assertFalse(TextFormatter.isValidUsername("abc"));
		assertFalse(TextFormatter.isValidUsername("2bobo"));
		assertFalse(TextFormatter.isValidUsername("bo bo"));
		// Passwords may hold symbols, but a five-digit one and one with a space are rejected.
		assertTrue(TextFormatter.isValidPassword("pa$$w0rd"));
		assertFalse(TextFormatter.isValidPassword("12345"));
		assertFalse(TextFormatter.isValidPassword("pass word"));
		// Phone numbers need 11 digits with an accepted prefix: 138 passes, 128 does not, and 10
		// digits fail.
		assertTrue(TextFormatter.isValidPhone("13812345678"));
		assertFalse(TextFormatter.isValidPhone("12812345678"));
		assertFalse(TextFormatter.isValidPhone("1381234567"));
	}

	@Test
	public void formatsSizesAndTimes() {
		// Sizes step by 1024 and whole values drop the decimal: 1536 / 1024 gives 1.5KB, and 2 *
		// 1024^3 gives 2GB.
		assertEquals("512B", TextFormatter.format(512));
		assertEquals("1.5KB", TextFormatter.format(1536));
		assertEquals("2GB", TextFormatter.format(2L * 1024 * 1024 * 1024));

		// A fixed now of 10^12 ms keeps these cases independent of the real clock.
		long now = 1000L * 1000 * 1000 * 1000;
		// 59 s still counts as just now, 5 minutes shows minutes, 3 days shows days, and 800 days
		// counts as 2 years.
		assertEquals("刚刚", TextFormatter.formatElapsed(now - 59 * 1000, now));
		assertEquals("5分钟前", TextFormatter.formatElapsed(now - 5 * 60 * 1000, now));
		assertEquals("3天前", TextFormatter.formatElapsed(now - 3 * 24 * 3600 * 1000L, now));
		assertEquals("2年前", TextFormatter.formatElapsed(now - 800 * 24 * 3600 * 1000L, now));

		// Durations under an hour show mm:ss, and 3665 s, which is 1 h 1 min 5 s, shows the hour
		// unpadded.
		assertEquals("01:05", DateFormatter.formatDuration(65 * 1000));
		assertEquals("1:01:05", DateFormatter.formatDuration(3665 * 1000));
	}

	@Test
	public void matchesVideoExtensionsAndKeepsOrder() {
		// Matching ignores case, and a bare "mp4" with no dot before it does not count.
		assertTrue(TextFormatter.hasExtension("Clip.MP4", Constants.VideoConfig.videoExtensions));
		assertFalse(TextFormatter.hasExtension("notes.txt", Constants.VideoConfig.videoExtensions));
		assertFalse(TextFormatter.hasExtension("mp4", Constants.VideoConfig.videoExtensions));

		List<Integer> list = new ArrayList<>();
		for (int i : new int[]{5, 1, 3, 3, 9}) {
			// Inserting 5, 1, 3, 3, 9 one at a time keeps the list sorted at every step, with the
			// duplicate kept.
			TextFormatter.insertSorted(list, i, Comparator.naturalOrder());
		}
		assertEquals(Arrays.asList(1, 3, 3, 5, 9), list);
	}

	@Test
	public void findsThePathBehindAUri() {
		Robolectric.setupContentProvider(MediaProvider.class, "media.test");

		// A file Uri gives back its plain path with the space intact.
		assertEquals("/sdcard/a b.mp4", TextFormatter.getPathFromUri(RuntimeEnvironment.getApplication(), Uri.fromFile(new File("/sdcard/a b.mp4"))));
		assertEquals("/sdcard/Movies/clip.mp4", TextFormatter.getPathFromUri(RuntimeEnvironment.getApplication(), Uri.parse("content://media.test/video/7")));
		// A content Uri without a row and an http Uri both yield null.
		assertNull(TextFormatter.getPathFromUri(RuntimeEnvironment.getApplication(), Uri.parse("content://media.test/video/8")));
		assertNull(TextFormatter.getPathFromUri(RuntimeEnvironment.getApplication(), Uri.parse("http://host/clip.mp4")));
	}
}
