package com.soldeno.hifusion.business.sys;

import static org.junit.Assert.*;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.business.sys.view.activity.AboutActivity;
import com.soldeno.hifusion.business.sys.view.activity.SettingActivity;
import com.soldeno.hifusion.utils.SharedUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J15: settings' auto-connect switch, and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Test
	public void theSwitchTogglesAutoConnect() {
		SharedUtil.setIsAutoConncet(true);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CompoundButton autoConnect = (CompoundButton) a.findViewById(R.id.btn_auto_connect);
		assertTrue(autoConnect.isChecked());
		autoConnect.performClick();
		assertFalse(SharedUtil.isAutoConnect());
		autoConnect.performClick();
		assertTrue(SharedUtil.isAutoConnect());
	}

	@Test
	public void aboutShowsTheNameAndVersion() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("HiFusion", ((TextView) a.findViewById(R.id.tv_app_name)).getText().toString());
		assertEquals("版本：1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
	}
}
