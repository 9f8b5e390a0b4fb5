package org.ixrotor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsMultiByteTextAcrossItsChunks() throws IOException {
		// The leading x shifts every three-byte character by one byte, and about 18000 bytes of
		// text span many chunks. A reader that decodes each chunk on its own would therefore cut
		// characters.
		StringBuilder text = new StringBuilder("x");
		while (text.length() < 6000) {
			text.append("版权声明");
		}
		File file = folder.newFile("text.txt");
		Files.write(file.toPath(), text.toString().getBytes("utf-8"));

		assertEquals(text.toString(), TextReader.readText(RuntimeEnvironment.getApplication(), "file://" + file.getPath()));
		assertEquals(text.toString(), TextReader.readText(RuntimeEnvironment.getApplication(), file.getPath()));
		// A missing file returns null rather than throwing.
		assertNull(TextReader.readText(RuntimeEnvironment.getApplication(), "file://" + file.getPath() + ".missing"));
	}

	@Test
	public void readsAnAsset() throws IOException {
		// The expected text is read straight from the module's assets folder on disk, resolved
		// against the test's working directory.
		String expected = new String(Files.readAllBytes(Paths.get("src/main/assets/copyright.txt")), "utf-8");
		String text = TextReader.readText(RuntimeEnvironment.getApplication(), "assets://copyright.txt");
		assertTrue(text.contains("版权"));
		assertEquals(expected, text);
	}
}
