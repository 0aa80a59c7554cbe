/*
 * Draws an activity's whole window into a bitmap and writes it as a PNG file under target/screens,
 * overwriting any earlier file of that name, then prints and returns its path.
 */
package com.soldeno.hifusion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Saves what an activity shows as target/screens/NAME.png (with GraphicsMode NATIVE). */
public class Screens {
	public static File save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Each size is clamped to at least 1 pixel because Bitmap.createBitmap throws on a zero
		// width or height, as a window has before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
		return file;
	}
}
