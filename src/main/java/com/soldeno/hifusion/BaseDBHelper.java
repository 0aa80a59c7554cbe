/*
 * Holds the app's single SQLite database, which every DAO reaches through getDatabase. getDatabase
 * builds one helper lazily and hands out its writable database, and builds a new helper whenever
 * MyApplication's context differs from the one it saved. The first time the database file is
 * created, onCreate has each of the five DAOs create its own table, so a new table needs a
 * createTable call there.
 */
package com.soldeno.hifusion;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldeno.hifusion.business.device.dao.DeviceDao;
import com.soldeno.hifusion.business.device.dao.DeviceInfoDao;
import com.soldeno.hifusion.business.travel.dao.CyclingDao;
import com.soldeno.hifusion.business.travel.dao.CyclingInfoDao;
import com.soldeno.hifusion.business.travel.dao.MediaRecordDao;

/** The app's one database, shared by every DAO. */
public class BaseDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "hifusion.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on databases that already exist instead
	 * of onCreate.
	 */
	private static final int DB_VERSION = 1;
	private static BaseDBHelper helper;
	private static Context helperContext;

	private BaseDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/** Opened once per application context. */
	public static synchronized SQLiteDatabase getDatabase() {
		// Checks by reference, so a new application context, or a null one before
		// MyApplication.onCreate has run, gets a fresh helper.
		if (helper == null || helperContext != MyApplication.getContext()) {
			helperContext = MyApplication.getContext();
			helper = new BaseDBHelper(helperContext);
		}
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DeviceDao.createTable(db);
		DeviceInfoDao.createTable(db);
		CyclingDao.createTable(db);
		CyclingInfoDao.createTable(db);
		MediaRecordDao.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
