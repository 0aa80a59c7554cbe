package com.soldeno.hifusion.utils;

import android.util.Log;

public class LogX {
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
