/*
 * Tests text helpers: pinyin conversion and sorting by it, splitting a path into parent and name,
 * and charset detection for the same text written in UTF-8 and in GBK.
 */
package com.zenletor.kit.play.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenletor.kit.play.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextHelpersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void pinyinOrdersChineseNamesBySound() {
		assertEquals("zhang san", PinyinUtil.toPinyin("张三"));
		List<String> names = Arrays.asList("张三", "李四", "Apple", "王五");
		// Comparing the pinyin forms puts Latin text and Chinese names on one alphabet, so "Apple"
		// sorts first, ahead of the names whose pinyin starts with l, w and z.
		names.sort((a, b) -> PinyinUtil.toPinyin(a).compareToIgnoreCase(PinyinUtil.toPinyin(b)));
		assertEquals(Arrays.asList("Apple", "李四", "王五", "张三"), names);

		// The trailing slash is dropped, the parent keeps its own slash and the last segment
		// becomes the name, while the root alone yields null.
		assertEquals(Arrays.asList("/sdcard/Movies/", "clip"), Arrays.asList(FileUtils.parsePath("/sdcard/Movies/clip/")));
		assertNull(FileUtils.parsePath("/"));
	}

	@Test
	public void detectsUtf8AndGbkText() throws IOException {
		String text = "中央电视台综合频道,http://127.0.0.1/cctv1.m3u8\n湖南卫视,http://127.0.0.1/hunan.m3u8\n";
		File utf8 = folder.newFile("utf8.txt");
		Files.write(utf8.toPath(), text.getBytes("UTF-8"));
		File gbk = folder.newFile("gbk.txt");
		Files.write(gbk.toPath(), text.getBytes("GBK"));

		assertEquals("UTF-8", FileUtils.detectCharset(utf8));
		try (FileInputStream in = new FileInputStream(gbk)) {
			// Detection through the file descriptor must leave the stream at position 0, so the
			// same stream can then be read whole and decoded with the detected charset.
			String charset = FileUtils.detectCharset(in.getFD());
			// GBK text may be reported under any GB-family name, so only the prefix is checked and
			// the name is shown if the check fails.
			assertTrue(charset, charset.startsWith("GB"));
			assertEquals(0, in.getChannel().position());
			assertEquals(text, new String(in.readAllBytes(), charset));
		}
	}
}
