package com.soldeno.hifusion.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {
	/** The whole divisor that brings width x height within maxWidth x maxHeight, at least 1. */
	public static int reckonThumbnail(int width, int height, int maxWidth, int maxHeight) {
		int scale = (int) Math.ceil(Math.max((double) width / maxWidth, (double) height / maxHeight));
		return Math.max(scale, 1);
	}

	public static Bitmap PicZoom(Bitmap bmp, int width, int height) {
		return Bitmap.createScaledBitmap(bmp, Math.max(width, 1), Math.max(height, 1), true);
	}

	/** Saves the photo as a JPEG in the app's picture folder; its path, or null on failure. */
	public static String savaPhotoToLocal(Intent data, Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "hifusion");
		dir.mkdirs();
		File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
