/*
 * Extracts a zip archive into destDirPath/destFolderName, creating directories as needed. It
 * rejects any entry whose path resolves outside that folder and reports rough progress to an
 * optional listener.
 */
package org.ixrotor.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
	
	public static interface ProgressListener{
		void onProgress(float progress);
	}
	
	public static String unzip(String zipPath, String destDirPath, String destFolderName, ProgressListener listener) throws IOException{
        // Progress is measured against the archive's size on disk, which is compared below with
        // the running sum of the compressed sizes of extracted files.
        long totalSize = new File(zipPath).length();
        long extractedSize = 0;
		ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
		BufferedInputStream bufferedInputStream = new BufferedInputStream(zipInputStream);
		int startPosition = zipPath.lastIndexOf(File.separator) + 1;
		int endPosition = zipPath.lastIndexOf(".");
		if(TextUtils.isEmpty(destFolderName)){
			// Defaults to the archive name without its extension, e.g. /sdcard/pack.zip gives
			// pack.
			destFolderName = zipPath.substring(startPosition, endPosition);
		}
		// The canonical form resolves .. and symbolic links, so entry paths can be compared
		// against it.
		String destCanonicalPath = new File(destDirPath + File.separator + destFolderName).getCanonicalPath();
		ZipEntry zipEntry;
		while ((zipEntry = zipInputStream.getNextEntry()) != null) {
			String entityName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				File targetDir = new File(destDirPath + File.separator + destFolderName + File.separator + entityName);
				checkInsideDestination(targetDir, destCanonicalPath, entityName);
				targetDir.mkdirs();
			} else {
				File targetFile = new File(destDirPath + File.separator + destFolderName + File.separator + entityName);
				checkInsideDestination(targetFile, destCanonicalPath, entityName);
				File parentDir = targetFile.getParentFile();
				// Entries may come without their directory entries, so the parent folders are
				// created here too.
				parentDir.mkdirs();
				FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
				byte data[] = new byte[4 * 1024];
				int readSize = 0;
				// Reading through the buffered wrapper still stops at the end of the current
				// entry, since the zip stream reports end of data per entry.
				while((readSize = bufferedInputStream.read(data)) != -1){
					bufferedOutputStream.write(data, 0, readSize);
				}
				zipInputStream.closeEntry();
				bufferedOutputStream.close();
				fileOutputStream.close();
				extractedSize += zipEntry.getCompressedSize(); 
				if(listener != null){
					listener.onProgress(extractedSize * 1.0f / totalSize);
				}
			}
		}
		bufferedInputStream.close();
		zipInputStream.close();
		if(listener != null){
			// Directory entries never report progress, so this final call always signals
			// completion.
			listener.onProgress(1);
		}
		return destDirPath + File.separator + destFolderName + File.separator;
	}

	private static void checkInsideDestination(File target, String destCanonicalPath, String entityName) throws IOException {
		String targetPath = target.getCanonicalPath();
		// The folder itself or anything beneath it passes; an entry such as ../x resolves
		// elsewhere and aborts the whole extraction.
		if (!targetPath.equals(destCanonicalPath)
				&& !targetPath.startsWith(destCanonicalPath + File.separator)) {
			throw new IOException("Zip entry is outside of the target dir: " + entityName);
		}
	}
}
