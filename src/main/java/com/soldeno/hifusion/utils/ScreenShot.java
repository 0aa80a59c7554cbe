package com.soldeno.hifusion.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShot {
	/** Writes the picture to snyPic/snyShare.png on external storage, which sharing reads. */
	public static void snyshoot(Bitmap bitmap, Activity activity) {
		snyshoot(bitmap, activity, "snyShare");
	}

	/** Writes the picture to snyPic/&lt;name&gt;.png on external storage; its path, or null. */
	public static String snyshoot(Bitmap bitmap, Activity activity, String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "snyPic");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
