/*
 * Builds storage paths at class load: the external storage root plus "/", a fixed data directory,
 * and "officesuite/" under each. The fields are not final, and reassigning ENV_PATH or DATA_PATH
 * later does not update the paths derived from them.
 */
package com.soldeno.hifusion.utils;

import android.os.Environment;

public class ConfigData {
	/**
	 * 手机SDCARD路径
	 */
	public static String ENV_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
	/**
	 * DATA路径
	 */
	public static String DATA_PATH = "/data/data/com.chucaiyun.ccy/";
	/**
	 * sdcard/officesuite/路径
	 */
	public static String SDCARD_PATH = ENV_PATH+"officesuite/";
	/**
	 * DATA路径下的officesuite/路径
	 */
	public static String STORAGE_PATH = DATA_PATH+"officesuite/";
	/**
	 * 存储文件目录名(officesuite/)
	 */
	public static String ASNAME = "officesuite/";
	
}
