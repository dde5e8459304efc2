package com.tibco.ps.anttasks.utils;

import java.io.File;
import java.io.FileFilter;

public class AntTaskUtils {
	/** Deletes the files and folders in dir that the filter accepts (all with none), keeping dir. */
	public static void deleteDirContent(File dir, FileFilter filter) {
		File[] files = dir.listFiles(filter);
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				deleteDirContent(files[i], null);
			}
			files[i].delete();
		}
	}
}
