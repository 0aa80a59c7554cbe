package com.soldeno.hifusion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.BackendServer;

/**
 * The start command (see README): starts the stand-in server, launches the manifest's launcher
 * activity, signs in with -Dstart.phone when the sign-in screen shows, follows the activities
 * that start, and saves each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
	@Test
	public void start() throws Exception {
		BackendServer.start();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The walk ends when a screen starts nothing or after ten screens, so a cycle of
		// activities cannot run forever.
		for (int screen = 1; intent != null && screen <= 10; screen++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Three seconds of main-looper time let delayed posts run before the screen is saved
			// and its next start is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Screens.save(activity, screen + "-" + cls.getSimpleName());
			intent = shadowOf(activity).getNextStartedActivity();
			// A screen that starts nothing but has a phone field is signed in. The default number
			// is used when -Dstart.phone is not set.
			if (intent == null && activity.findViewById(R.id.et_phone) != null) {
				((EditText) activity.findViewById(R.id.et_phone))
						.setText(System.getProperty("start.phone", "13800000000"));
				activity.findViewById(R.id.btn_login).performClick();
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}
}
