package com.soldeno.hifusion.business.my;

import static org.junit.Assert.*;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.business.my.view.activity.UserEditActivity;
import com.soldeno.hifusion.utils.SharedUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import standin.BackendServer;

/** J15: the profile editor uploads a picked avatar and saves the nickname. */
@RunWith(RobolectricTestRunner.class)
public class UserEditActivityTest {
	@Test
	public void uploadsThePickedAvatarAndSavesTheNickname() throws Exception {
		BackendServer server = BackendServer.start();
		UserEditActivity a = Robolectric.buildActivity(UserEditActivity.class).setup().get();
		File picture = new File(a.getCacheDir(), "face.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		a.findViewById(R.id.btn_avatar).performClick();
		Intent pick = Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Shadows.shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		for (int i = 0; i < 200 && SharedUtil.getUserAvatar() == null; i++, Thread.sleep(50)) {
			Shadows.shadowOf(Looper.getMainLooper()).idle(); // the upload answers on the main thread
		}
		assertArrayEquals(Files.readAllBytes(picture.toPath()), server.file(SharedUtil.getUserAvatar()));
		((EditText) a.findViewById(R.id.et_nickname)).setText("骑士");
		a.findViewById(R.id.btn_save).performClick();
		assertEquals("骑士", SharedUtil.getLoginName());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
