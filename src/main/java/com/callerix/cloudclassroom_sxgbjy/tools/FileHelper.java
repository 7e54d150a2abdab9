package com.callerix.cloudclassroom_sxgbjy.tools;

import android.content.Context;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作: 目录的创建与删除, 推送标签列表 (用户目录/uuidList.txt, 一行一个)
 */
public class FileHelper {

	public FileHelper() {
	}

	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** 删除文件或文件夹 */
	public static void deleteDirectory(String path) {
		FileUtil.delete(new File(path));
	}

	/** 追加一行到 uuidList.txt */
	public void SavedToText(Context context, String text) {
		try {
			Writer writer = new OutputStreamWriter(new FileOutputStream(getListFile(), true), "UTF-8");
			try {
				writer.write(text + "\n");
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读出 uuidList.txt 的各行, 文件不存在时返回 null */
	public List<String> readFromFile(Context context) {
		File file = getListFile();
		if (!file.exists()) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (String line : FileUtil.ReadTxtFile(file.getAbsolutePath()).split("\n")) {
			if (line.length() > 0) {
				list.add(line);
			}
		}
		return list;
	}

	private File getListFile() {
		return new File(MyApplication.getUserDir(), "uuidList.txt");
	}
}
