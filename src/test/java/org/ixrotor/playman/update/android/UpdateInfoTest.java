/*
 * Checks UpdateInfo.isValid. A record passes only when its time is recent and its cc is the MD5 of
 * the time, the force flag and the version code joined with underscores.
 */
package org.ixrotor.playman.update.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoTest {

	private UpdateInfo parse(long time, String cc) {
		return new Gson().fromJson("{\"version_code\":12,\"time\":" + time + ",\"isForceUpdate\":true,\"cc\":\"" + cc + "\"}", UpdateInfo.class);
	}

	@Test
	public void validOnlyWhenFreshAndSigned() {
		long now = System.currentTimeMillis();
		long old = now - 2 * 60 * 60 * 1000;

		// With time now, a force flag of true and version 12, the hash is over "<now>_true_12". A
		// false flag, a time two hours old or an empty cc each fail.
		assertTrue(parse(now, Md5Util.hash(now + "_true_12")).isValid());
		assertFalse(parse(now, Md5Util.hash(now + "_false_12")).isValid());
		assertFalse(parse(old, Md5Util.hash(old + "_true_12")).isValid());
		assertFalse(parse(now, "").isValid());
	}
}
