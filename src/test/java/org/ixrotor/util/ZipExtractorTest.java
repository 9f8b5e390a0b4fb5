/*
 * Tests ZipExtractor.unzip. It extracts into a folder named after the zip, including nested
 * entries, with progress reaching 1. It must also refuse an entry whose name climbs out of the
 * target.
 */
package org.ixrotor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each entry's content is its own name, so every extracted file can be checked against its
	 * path.
	 */
	private File zip(String name, String... entries) throws IOException {
		File zip = new File(folder.getRoot(), name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				out.write(entry.getBytes("utf-8"));
				out.closeEntry();
			}
		}
		return zip;
	}

	@Test
	public void unzipsIntoAFolderNamedAfterTheZip() throws IOException {
		File zip = zip("bbcore_x86.zip", "libijkplayer.so", "sub/v3");
		float[] last = new float[1];
		// With a null folder name, the output goes under the target into a folder named after the
		// zip without .zip. The returned path ends in a slash.
		String dir = ZipExtractor.unzip(zip.getPath(), folder.getRoot().getPath(), null, p -> last[0] = p);

		assertEquals(folder.getRoot().getPath() + "/bbcore_x86/", dir);
		assertEquals("libijkplayer.so", new String(Files.readAllBytes(new File(dir, "libijkplayer.so").toPath()), "utf-8"));
		assertEquals("sub/v3", new String(Files.readAllBytes(new File(dir, "sub/v3").toPath()), "utf-8"));
		// The last progress value reported must be exactly 1.
		assertEquals(1f, last[0], 0f);
	}

	@Test
	public void refusesAnEntryThatClimbsOutOfTheTarget() throws IOException {
		// Written as named, the entry ../escaped.txt would land beside the target root.
		File zip = zip("evil.zip", "../escaped.txt");
		try {
			ZipExtractor.unzip(zip.getPath(), folder.getRoot().getPath(), "out", null);
			fail("an entry outside the target was written");
		} catch (IOException expected) {
			// The failure must come before anything is written outside the target.
			assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
		}
	}
}
