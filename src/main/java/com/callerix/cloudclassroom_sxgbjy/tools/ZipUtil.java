/*
 * Extracts a zip archive into the folder that holds it, streaming each entry through one 8 KB
 * buffer and refusing any entry whose resolved path leaves that folder.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具
 */
public class ZipUtil {

	/** 解压到 zip 文件所在的文件夹; a file that holds no entry is not an archive and throws */
	public static void unZip(String zipFilePath) throws IOException {
		File dir = new File(zipFilePath).getParentFile();
		// The trailing separator makes the prefix check exact: with the folder /a/course, an entry
		// resolving to /a/course2/x does not start with /a/course/ and is rejected.
		String dirPath = dir.getCanonicalPath() + File.separator;
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFilePath));
		try {
			byte[] buf = new byte[8192];
			ZipEntry entry = in.getNextEntry();
			// An empty or non-zip file yields no entry at all, so it raises an error here instead
			// of extracting nothing.
			if (entry == null) {
				throw new IOException("not a zip archive: " + zipFilePath);
			}
			for (; entry != null; entry = in.getNextEntry()) {
				File out = new File(dir, entry.getName());
				if (!out.getCanonicalPath().startsWith(dirPath)) {
					throw new IOException("bad zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// An entry can arrive before any entry for its folder, so its parent folders are
				// created here.
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
