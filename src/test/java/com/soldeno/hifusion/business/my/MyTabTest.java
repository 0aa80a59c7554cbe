/*
 * Drives the app's my tab under Robolectric with native graphics, against a BackendServer that is
 * reset before each test, with a signed-in user whose phone and login name are both ME. The first
 * test goes from the main screen into the profile editor, which uploads a picked avatar and saves
 * a new nickname. It hands the editor's result back to the main activity through its shadow, then
 * opens settings and the about screen. The second test shows that the auto-connect switch decides
 * whether a start of MainActivity fetches the user's bikes into the local DeviceDao.
 */
package com.soldeno.hifusion.business.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import com.soldeno.hifusion.MyApplication;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.MainActivity;
import com.soldeno.hifusion.business.device.dao.DeviceDao;
import com.soldeno.hifusion.business.device.request.DeviceRequest;
import com.soldeno.hifusion.business.my.view.activity.UserEditActivity;
import com.soldeno.hifusion.business.sys.view.activity.AboutActivity;
import com.soldeno.hifusion.business.sys.view.activity.SettingActivity;
import com.soldeno.hifusion.http.HttpSetting;
import com.soldeno.hifusion.listener.ResponseHandler;
import com.soldeno.hifusion.utils.SharedUtil;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import standin.BackendServer;

/** The my tab's profile, its editor, the settings' auto-connect switch and the about screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTabTest {
	private static final String ME = "13800000001";
	/**
	 * One server per test instance; signIn resets it so nothing stored by one test is seen by the
	 * next.
	 */
	private final BackendServer server = BackendServer.start();

	/**
	 * Runs before any activity is built, so the tab shows ME as the nickname until the editor
	 * changes it.
	 */
	@Before public void signIn() {
		server.reset();
		SharedUtil.setIsLogin(true);
		SharedUtil.setPhone(ME);
		SharedUtil.setLoginName(ME);
	}

	/**
	 * MyApplication.test is static, so it is put back to 0 after every test; the second test sets
	 * it to 1.
	 */
	@After public void tearDown() { MyApplication.test = 0; }

	/** The centre pixel of what a view draws. */
	private static int centre(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	@Test
	public void showsTheProfileEditsItAndOpensSettingsAndAbout() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		// The fourth bottom entry opens the my tab; idling the main looper lets its views fill in
		// before they are read.
		main.findViewById(R.id.bottom_view_four).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView nickname = (TextView) main.findViewById(R.id.tv_nickname);
		View face = main.findViewById(R.id.userface);
		// No nickname has been saved yet, so the login name, which is the phone number, is what
		// appears.
		assertEquals(ME, nickname.getText().toString());

		main.findViewById(R.id.user_layout_user_setting).performClick();
		// The editor is started for a result; the main activity is paused and stopped as if
		// covered, and the editor is built from the very intent it was sent.
		IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		c.pause().stop();
		UserEditActivity e = Robolectric.buildActivity(UserEditActivity.class, edit.intent).setup().get();
		// A 40 by 40 all-red PNG in the editor's cache serves as the picked photo, so the centre
		// pixel of the avatar reads red once it has loaded.
		File picture = new File(e.getCacheDir(), "face.png");
		Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		e.findViewById(R.id.btn_avatar).performClick();
		Intent pick = shadowOf(e).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Answers the content picker as the system would, with the file's URI as the chosen item.
		shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Polls up to 200 times with 50 ms real sleeps, about ten seconds, until the upload has
		// stored the server's name for the avatar.
		for (int i = 0; i < 200 && SharedUtil.getUserAvatar() == null; i++, Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();// the upload answers on the main thread
		}
		// The stored avatar value must name a file the server really received.
		assertNotNull(server.file(SharedUtil.getUserAvatar()));
		((EditText) e.findViewById(R.id.et_nickname)).setText("骑士");
		e.findViewById(R.id.btn_save).performClick();
		assertTrue(e.isFinishing());
		// The editor's result is delivered to the main activity by hand; restarting the main
		// activity then makes the tab show the new nickname and avatar.
		shadowOf(main).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		c.restart().resume();
		assertEquals("骑士", nickname.getText().toString());
		for (int i = 0; i < 200 && centre(face) != Color.RED; i++, Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();// the avatar loads from the server
		}
		assertEquals(Color.RED, centre(face));

		main.findViewById(R.id.user_layout_soft_setting).performClick();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		CompoundButton autoConnect = (CompoundButton) s.findViewById(R.id.btn_auto_connect);
		// Auto-connect starts checked; one click turns it off and SharedUtil reports the change at
		// once.
		assertTrue(autoConnect.isChecked());
		autoConnect.performClick();
		assertFalse(SharedUtil.isAutoConnect());
		main.findViewById(R.id.user_layout_about).performClick();
		// About is opened with a plain startActivity, unlike the editor and settings, which are
		// started for a result.
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("HiFusion", ((TextView) a.findViewById(R.id.tv_app_name)).getText().toString());
		assertEquals("版本：1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
	}

	@Test
	public void theAutoConnectSwitchDecidesWhetherTheNextStartFetchesTheBikes() {
		MyApplication.test = 1;
		// Registers HF0003 for ME on the server and records it as the last device, so a start that
		// fetches bikes has one to find.
		DeviceRequest.addDelDevice(ME, "HF0003", "1", new ResponseHandler() {
			@Override public void handleResponse(Object obj) {}
		}, RuntimeEnvironment.getApplication(), new HttpSetting(false));
		SharedUtil.setLastDeviceName("HF0003");
		CompoundButton autoConnect = (CompoundButton) Robolectric.buildActivity(SettingActivity.class).setup().get()
				.findViewById(R.id.btn_auto_connect);
		// The same switch is clicked twice: off before the first MainActivity start, and on again
		// before the second.
		autoConnect.performClick();
		Robolectric.buildActivity(MainActivity.class).setup();
		// With auto-connect off, the start leaves the local device table empty, which
		// queryToListForLV reports as null.
		assertNull(new DeviceDao().queryToListForLV());
		autoConnect.performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With it on, the start fetches the bike list and stores HF0003 locally.
		assertEquals("HF0003", new DeviceDao().queryToListForLV().get(0).getDevice_num());
		main.cancelAutooConnect();
	}
}
