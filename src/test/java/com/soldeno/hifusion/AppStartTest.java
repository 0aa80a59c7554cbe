package com.soldeno.hifusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.soldeno.hifusion.baseui.MainActivity;
import com.soldeno.hifusion.baseui.fragment.FragmentDevice;
import com.soldeno.hifusion.baseui.fragment.FragmentHistory;
import com.soldeno.hifusion.baseui.fragment.FragmentMY;
import com.soldeno.hifusion.baseui.fragment.FragmentTravel;
import com.soldeno.hifusion.business.sys.view.activity.StartActivity;
import com.soldeno.hifusion.receiver.ReceiverConstants;
import com.soldeno.hifusion.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void signInOpensTheTravelTabAndEachTabShowsItsPage() {
		BackendServer.start().reset();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		EditText phone = (EditText) start.findViewById(R.id.et_phone);
		phone.setText("2380000000");
		start.findViewById(R.id.btn_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(start.getString(R.string.input_right_phone), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(start).getNextStartedActivity());
		assertFalse(SharedUtil.isLogin());

		phone.setText("13800000000");
		start.findViewById(R.id.btn_login).performClick();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
		assertEquals("13800000000", SharedUtil.getAccountID());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertShown(main, FragmentTravel.class, R.id.bottom_text_one);
		main.findViewById(R.id.bottom_view_two).performClick();
		assertShown(main, FragmentHistory.class, R.id.bottom_text_two);
		main.findViewById(R.id.bottom_view_three).performClick();
		assertShown(main, FragmentDevice.class, R.id.bottom_text_three);
		main.findViewById(R.id.bottom_view_four).performClick();
		assertShown(main, FragmentMY.class, R.id.bottom_text_four);
		main.findViewById(R.id.bottom_view_one).performClick();
		assertShown(main, FragmentTravel.class, R.id.bottom_text_one);
		main.onBackPressed(); // Back leaves the app; it does not undo the tab switches
		assertTrue(main.isFinishing());
	}

	private static void assertShown(MainActivity main, Class<? extends Fragment> page, int tabText) {
		shadowOf(Looper.getMainLooper()).idle();
		int shown = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && !f.isHidden()) {
				assertEquals(page, f.getClass());
				shown++;
			}
		}
		assertEquals(1, shown);
		int[] tabs = {R.id.bottom_text_one, R.id.bottom_text_two, R.id.bottom_text_three, R.id.bottom_text_four};
		for (int tab : tabs) {
			int colour = main.getResources().getColor(tab == tabText ? R.color.blue_tab : R.color.white);
			assertEquals(colour, ((TextView) main.findViewById(tab)).getCurrentTextColor());
		}
	}

	@Test
	public void loginCheckBroadcastBringsUpTheStartScreen() {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(ReceiverConstants.RECEIVER_LOGIN_CHECK).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
	}
}
