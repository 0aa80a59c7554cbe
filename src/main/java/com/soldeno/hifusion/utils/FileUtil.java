package com.soldeno.hifusion.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	/** A new file path in the app's picture folder on external storage, the folder made. */
	public static String getTempFileName() {
		File dir = new File(Environment.getExternalStorageDirectory(), "hifusion");
		dir.mkdirs();
		return new File(dir, "temp_" + System.currentTimeMillis() + ".jpg").getPath();
	}
}
