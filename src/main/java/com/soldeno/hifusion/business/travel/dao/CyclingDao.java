/*
 * Stores cycling trip records in the SQLite table "cycling" and reads them back as CyclingBean
 * objects, using the database handle that BaseDBHelper supplies when the DAO is built. Every read
 * that builds beans goes through query(), whose fixed SELECT column order is what COLUMNINDEXS
 * indexes, and queryToList turns each row into a bean, with NULL text becoming "". Writes go
 * through tranEntity2CV, which maps a bean to ContentValues, and through private static helpers
 * that the single-row and bulk methods share. syncCycling combines these pieces: it looks up each
 * trip by App_trip_id, then sends the batch to bulkInsert or bulkUpdate. The static SYNC lock is
 * taken only by queryToList and queryTotalRows.
 */
package com.soldeno.hifusion.business.travel.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soldeno.hifusion.BaseDBHelper;
import com.soldeno.hifusion.business.travel.domain.CyclingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行Bean的Dao CyclingDao</br>
 */
public class CyclingDao {

	/**
	 * Fetched once in the constructor; every instance method, including the bulk transactions,
	 * runs on this one handle.
	 */
	private final SQLiteDatabase mDb;

	/**
	 * Every SQL string built here uses this name, so createTable, query and the write helpers all
	 * refer to the same table.
	 */
	public static final String TABLENAME = "cycling";

	/**
	 * Static, so it is shared by all CyclingDao instances; it serialises only queryToList and
	 * queryTotalRows, while the insert, update, delete and bulk methods run without it.
	 */
	public static final Object SYNC = new Object();

	public CyclingDao() {
		mDb = BaseDBHelper.getDatabase();
	}

	/**
	 * Upserts keyed by App_trip_id; for example, if trip "A" is stored and "B" and "C" are not, B
	 * and C are inserted and A updates the stored row. An empty list leaves both sublists empty;
	 * each bulk call then commits an empty transaction and returns true.
	 */
	public boolean syncCycling(List<CyclingBean> list) {
		List<CyclingBean> insertbeans = new ArrayList<CyclingBean>();
		List<CyclingBean> updatebeans = new ArrayList<CyclingBean>();
		for (int i = 0; i < list.size(); i++) {
			CyclingBean cyclingBean = list.get(i);
			// Each bean costs one COUNT query, so a list of n beans issues n reads before any
			// write. A bean whose App_trip_id already exists goes to the update list with the _id
			// of the stored row, which is what the update matches on.
			if (!isInfo(cyclingBean.getApp_trip_id())) {
				insertbeans.add(cyclingBean);
			} else {
				cyclingBean.setId(querybyId(cyclingBean.getApp_trip_id()).getId());
				updatebeans.add(cyclingBean);
			}
		}
		// Inserts run in their own transaction, before the updates and apart from them. If
		// bulkInsert fails, its rows roll back, yet bulkUpdate still runs; false is returned when
		// either failed.
		return bulkInsert(insertbeans) & bulkUpdate(updatebeans);
	}

	/**
	 * Goes through queryTotalRows, which returns 0 when the count query throws, so a failed lookup
	 * reads as "not stored" and syncCycling would route that bean to insert.
	 */
	public boolean isInfo(String id) {
		int count = queryTotalRows(" [App_trip_id] =? ", new String[] { id });
		if (count > 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * The empty where makes query() read the whole table with no ORDER BY; an empty table gives
	 * null, not an empty list.
	 */
	public List<CyclingBean> queryToListForLV() {
		return queryToList("", new String[0]);
	}

	public List<CyclingBean> queryToListbyTime() {
		// query() always prefixes a non-empty clause with WHERE, so a condition is needed before ORDER BY
		return queryToList("1=1 order by [Create_time] asc",
				new String[] {});
	}

	/**
	 * Both bounds are inclusive and the newest row comes first; Create_time is a TEXT column, so
	 * the bounds are compared as strings and must use the same format as the stored values.
	 */
	public List<CyclingBean> queryToListInTime(String startstring, String endstring) {
		return queryToList("[Create_time] >=? AND [Create_time] <=? order by [Create_time] desc",
				new String[] { startstring,endstring	});
	}
	/**
	 * 根据行程id删除
	 */
	public boolean deletebyActivityId(String activityId) {
		boolean result = false;
		try {
			result = delete0(mDb, " [App_trip_id] =? ", new String[] { activityId });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when no row has this trip id; with several matching rows, the query has no
	 * ORDER BY, so it does not decide which row comes first.
	 */
	public CyclingBean querybyId(String activityid) {
		return queryFirst(" [App_trip_id] =? ", new String[] { activityid });
	}

	/**
	 * Reads mDb directly, without the SYNC lock, and unlike queryTotalRows it lets an SQLException
	 * reach the caller. COUNT yields one row, so the loop runs once.
	 */
	public int queryCount(String activityid) {
		int rlt = 0;
		String sql = "select count(1) as sum from cycling where [App_trip_id] =?";
		// Counts the rows of the trip activityid.
		Cursor cursor = mDb.rawQuery(sql, new String[] { activityid });
		while (cursor.moveToNext()) {
			rlt = cursor.isNull(cursor.getColumnIndex("sum")) ? 0 : cursor
					.getInt(cursor.getColumnIndex("sum"));
		}
		cursor.close();
		return rlt;
	}

	/**
	 * Runs through execSQL, so nothing reports how many rows went, and SQL errors are not caught
	 * here.
	 */
	public void DELTable(String activityid) {
		String sql = "SELECT [App_trip_id] FROM cycling WHERE [App_trip_id] =?";
		// The subquery selects the trip activityid, so this removes that trip's row only.
		mDb.execSQL("DELETE from cycling where [App_trip_id] in (" + sql + ")",
				new Object[] { activityid });
	}

	/**
	 * The where text is pasted after WHERE as it is, so it may carry an ORDER BY, as
	 * queryToListInTime does; only args are bound. The caller owns the returned cursor and must
	 * close it.
	 */
	public Cursor query(String where, String[] args) {
		StringBuilder sb = new StringBuilder()
				.append("SELECT [Uphill_miles],[Trip_distance],[Trip_moto_distance],[Max_speed],[Downhill_miles],[User_id],[Ext3],[Last_update_time],[App_trip_id],[Ext1],[Ext2],[Gear1_fre],[Average_speed],[Gear2_fre],[Gear4_fre],[Gear6_fre],[Device_num],[Neutral_gear_time],[Use_time],[Finished_time],[Gear3_fre],[Ext6],[Ext4],[Ext5],[Gear5_fre],[_id],[Create_time] FROM ")
				.append(TextUtils.isEmpty(where) ? TABLENAME : TABLENAME
						+ " WHERE " + where);

		return mDb.rawQuery(sb.toString(), args);
	}

	/**
	 * Returns null in three cases: a null cursor, zero rows, or an SQLException. Otherwise every
	 * row becomes a bean, so callers must check for null before they iterate.
	 */
	public List<CyclingBean> queryToList(String where, String[] args) {
		
		Cursor cursor = null;
		try {
			// The lock is held while the whole cursor is read, so two reads through queryToList or
			// queryTotalRows never overlap.
			synchronized (SYNC) {
				cursor = query(where, args);
				if (cursor == null) {
					return null;
				}
				// The count both sizes the list and detects the empty case, which returns null;
				// the finally block still closes the cursor on that early return.
				int count = cursor.getCount();
				if (count < 1) {
					return null;
				}
				List<CyclingBean> list = new ArrayList<CyclingBean>(count);

				while (cursor.moveToNext()) {
					CyclingBean entity = new CyclingBean();
					entity.setUphill_miles(cursor.isNull(COLUMNINDEXS.UPHILL_MILES) ? ""
							: cursor.getString(COLUMNINDEXS.UPHILL_MILES));
					entity.setTrip_distance(cursor.isNull(COLUMNINDEXS.TRIP_DISTANCE) ? ""
							: cursor.getString(COLUMNINDEXS.TRIP_DISTANCE));
					entity.setTrip_moto_distance(cursor
							.isNull(COLUMNINDEXS.TRIP_MOTO_DISTANCE) ? ""
							: cursor.getString(COLUMNINDEXS.TRIP_MOTO_DISTANCE));
					entity.setMax_speed(cursor.isNull(COLUMNINDEXS.MAX_SPEED) ? ""
							: cursor.getString(COLUMNINDEXS.MAX_SPEED));
					entity.setDownhill_miles(cursor
							.isNull(COLUMNINDEXS.DOWNHILL_MILES) ? "" : cursor
							.getString(COLUMNINDEXS.DOWNHILL_MILES));
					entity.setUser_id(cursor.isNull(COLUMNINDEXS.USER_ID) ? ""
							: cursor.getString(COLUMNINDEXS.USER_ID));
					entity.setExt3(cursor.isNull(COLUMNINDEXS.EXT3) ? ""
							: cursor.getString(COLUMNINDEXS.EXT3));
					entity.setLast_update_time(cursor
							.isNull(COLUMNINDEXS.LAST_UPDATE_TIME) ? ""
							: cursor.getString(COLUMNINDEXS.LAST_UPDATE_TIME));
					entity.setApp_trip_id(cursor.isNull(COLUMNINDEXS.APP_TRIP_ID) ? ""
							: cursor.getString(COLUMNINDEXS.APP_TRIP_ID));
					entity.setExt1(cursor.isNull(COLUMNINDEXS.EXT1) ? ""
							: cursor.getString(COLUMNINDEXS.EXT1));
					entity.setExt2(cursor.isNull(COLUMNINDEXS.EXT2) ? ""
							: cursor.getString(COLUMNINDEXS.EXT2));
					entity.setGear1_fre(cursor.isNull(COLUMNINDEXS.GEAR1_FRE) ? ""
							: cursor.getString(COLUMNINDEXS.GEAR1_FRE));
					entity.setAverage_speed(cursor
							.isNull(COLUMNINDEXS.AVERAGE_SPEED) ? "" : cursor
							.getString(COLUMNINDEXS.AVERAGE_SPEED));
					entity.setGear2_fre(cursor.isNull(COLUMNINDEXS.GEAR2_FRE) ? ""
							: cursor.getString(COLUMNINDEXS.GEAR2_FRE));
					entity.setGear4_fre(cursor.isNull(COLUMNINDEXS.GEAR4_FRE) ? ""
							: cursor.getString(COLUMNINDEXS.GEAR4_FRE));
					entity.setGear6_fre(cursor.isNull(COLUMNINDEXS.GEAR6_FRE) ? ""
							: cursor.getString(COLUMNINDEXS.GEAR6_FRE));
					entity.setDevice_num(cursor.isNull(COLUMNINDEXS.DEVICE_NUM) ? ""
							: cursor.getString(COLUMNINDEXS.DEVICE_NUM));
					entity.setNeutral_gear_time(cursor
							.isNull(COLUMNINDEXS.NEUTRAL_GEAR_TIME) ? ""
							: cursor.getString(COLUMNINDEXS.NEUTRAL_GEAR_TIME));
					entity.setUse_time(cursor.isNull(COLUMNINDEXS.USE_TIME) ? ""
							: cursor.getString(COLUMNINDEXS.USE_TIME));
					entity.setFinished_time(cursor
							.isNull(COLUMNINDEXS.FINISHED_TIME) ? "" : cursor
							.getString(COLUMNINDEXS.FINISHED_TIME));
					entity.setGear3_fre(cursor.isNull(COLUMNINDEXS.GEAR3_FRE) ? ""
							: cursor.getString(COLUMNINDEXS.GEAR3_FRE));
					entity.setExt6(cursor.isNull(COLUMNINDEXS.EXT6) ? ""
							: cursor.getString(COLUMNINDEXS.EXT6));
					entity.setExt4(cursor.isNull(COLUMNINDEXS.EXT4) ? ""
							: cursor.getString(COLUMNINDEXS.EXT4));
					entity.setExt5(cursor.isNull(COLUMNINDEXS.EXT5) ? ""
							: cursor.getString(COLUMNINDEXS.EXT5));
					entity.setGear5_fre(cursor.isNull(COLUMNINDEXS.GEAR5_FRE) ? ""
							: cursor.getString(COLUMNINDEXS.GEAR5_FRE));
					// [_id] is the INTEGER PRIMARY KEY, so the code reads it with no NULL check,
					// unlike the TEXT columns.
					entity.setId(cursor.getInt(COLUMNINDEXS.ID));
					entity.setCreate_time(cursor.isNull(COLUMNINDEXS.CREATE_TIME) ? ""
							: cursor.getString(COLUMNINDEXS.CREATE_TIME));
					list.add(entity);
				}
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Builds the full list, then keeps only the first element, so it costs the same as
	 * queryToList; it gives null when that list is null or empty.
	 */
	public CyclingBean queryFirst(String where, String[] args) {
		List<CyclingBean> list = queryToList(where, args);
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Uses the same where convention as query(); it gives 0 both for "no match" and for a thrown
	 * SQLException, so callers cannot tell the two apart.
	 */
	public int queryTotalRows(String where, String[] args) {
		StringBuilder sb = new StringBuilder("SELECT COUNT(*) FROM ").append(
				TextUtils.isEmpty(where) ? TABLENAME : TABLENAME + " WHERE "
						+ where);
		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				cursor = mDb.rawQuery(sb.toString(), args);
				// A valid COUNT(*) always returns exactly one row, so moveToFirst fails only when
				// the cursor has no rows.
				return cursor != null && cursor.moveToFirst() ? cursor.getInt(0)
						: 0;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return 0;
	}

	/**
	 * SQLiteDatabase.insert returns the new rowid, or -1 on failure, so "> 0" in insert0 means a
	 * row was added; the new _id is not written back to the bean.
	 */
	public boolean insert(CyclingBean entity) {
		try {
			return insert0(mDb, entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Matches on the bean's _id, so the bean must come from a query or have its id set first, as
	 * syncCycling does; true means at least one row changed.
	 */
	public boolean update(CyclingBean entity) {
		boolean result = false;
		try {
			result = update0(mDb, entity, "[_id]=?",
					new String[] { String.valueOf(entity.getId()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Like update, this keys on _id, so a bean whose id was never set from the table removes
	 * nothing and returns false.
	 */
	public boolean delete(CyclingBean entity) {
		boolean result = false;
		try {
			result = delete0(mDb, "[_id]=?",
					new String[] { String.valueOf(entity.getId()) });
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Static and given the database explicitly, so the bulk methods can run it inside their own
	 * transaction; SQL errors reach the caller.
	 */
	private static final boolean insert0(SQLiteDatabase db, CyclingBean entity) {
		return db.insert(TABLENAME, null, tranEntity2CV(entity, true)) > 0;
	}

	private static final boolean update0(SQLiteDatabase db, CyclingBean entity,
			String where, String[] args) {
		// db.update returns the number of changed rows; zero matches counts as failure.
		return db.update(TABLENAME, tranEntity2CV(entity, false), where, args) > 0;
	}

	private static final boolean delete0(SQLiteDatabase db, String where,
			String[] args) {
		// True when db.delete removed at least one row.
		return db.delete(TABLENAME, where, args) > 0;
	}

	/**
	 * Copies 26 bean fields, every column except _id, so an insert lets SQLite assign the key and
	 * an update never changes it. A null getter value is stored as SQL NULL, which queryToList
	 * reads back as "".
	 */
	private static final ContentValues tranEntity2CV(CyclingBean entity,
			boolean isInsert) {
		ContentValues cv = new ContentValues(26);
		cv.put(COLUMNS.UPHILL_MILES, entity.getUphill_miles());
		cv.put(COLUMNS.TRIP_DISTANCE, entity.getTrip_distance());
		cv.put(COLUMNS.TRIP_MOTO_DISTANCE, entity.getTrip_moto_distance());
		cv.put(COLUMNS.MAX_SPEED, entity.getMax_speed());
		cv.put(COLUMNS.DOWNHILL_MILES, entity.getDownhill_miles());
		cv.put(COLUMNS.USER_ID, entity.getUser_id());
		cv.put(COLUMNS.EXT3, entity.getExt3());
		cv.put(COLUMNS.LAST_UPDATE_TIME, entity.getLast_update_time());
		cv.put(COLUMNS.APP_TRIP_ID, entity.getApp_trip_id());
		cv.put(COLUMNS.EXT1, entity.getExt1());
		cv.put(COLUMNS.EXT2, entity.getExt2());
		cv.put(COLUMNS.GEAR1_FRE, entity.getGear1_fre());
		cv.put(COLUMNS.AVERAGE_SPEED, entity.getAverage_speed());
		cv.put(COLUMNS.GEAR2_FRE, entity.getGear2_fre());
		cv.put(COLUMNS.GEAR4_FRE, entity.getGear4_fre());
		cv.put(COLUMNS.GEAR6_FRE, entity.getGear6_fre());
		cv.put(COLUMNS.DEVICE_NUM, entity.getDevice_num());
		cv.put(COLUMNS.NEUTRAL_GEAR_TIME, entity.getNeutral_gear_time());
		cv.put(COLUMNS.USE_TIME, entity.getUse_time());
		cv.put(COLUMNS.FINISHED_TIME, entity.getFinished_time());
		cv.put(COLUMNS.GEAR3_FRE, entity.getGear3_fre());
		cv.put(COLUMNS.EXT6, entity.getExt6());
		cv.put(COLUMNS.EXT4, entity.getExt4());
		cv.put(COLUMNS.EXT5, entity.getExt5());
		cv.put(COLUMNS.GEAR5_FRE, entity.getGear5_fre());
		cv.put(COLUMNS.CREATE_TIME, entity.getCreate_time());
		return cv;
	}

	/**
	 * Runs every insert in one transaction. The first insert that fails returns false before
	 * setTransactionSuccessful, so endTransaction in finally rolls back the rows added earlier in
	 * this batch; an empty list commits nothing and returns true.
	 */
	public boolean bulkInsert(List<CyclingBean> list) {
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			for (int i = 0, nlen = list.size(); i < nlen; i++) {
				if (!insert0(db, list.get(i))) {
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
		return false;
	}

	/**
	 * A bean whose _id matches no row changes zero rows, which counts as failure and rolls back
	 * the whole batch. One bind array is reused, and its single slot holds each bean's id in turn.
	 */
	public boolean bulkUpdate(List<CyclingBean> list) {
		boolean result = false;
		SQLiteDatabase db = null;
		try {
			db = mDb;
			db.beginTransaction();
			String[] array = new String[1];
			for (int i = 0, nlen = list.size(); i < nlen; i++) {
				CyclingBean entity = list.get(i);
				array[0] = String.valueOf(entity.getId());
				if (!update0(db, entity, "[_id]=?", array)) {
					return result;
				}
			}
			db.setTransactionSuccessful();
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
		return result;
	}

	/**
	 * Writes the ids straight into the SQL: for ids 1, 2 and 5, nlen is 2, and the loop gives
	 * "[_id] IN(1, 2, 5 )". It runs as one delete without a transaction and returns true if any
	 * row went.
	 */
	public boolean bulkDelete(List<CyclingBean> list) {
		try {
			StringBuffer sb = new StringBuffer()
					.append(COLUMNS.ID).append(" IN(");
			for (int i = 0, nlen = list.size() - 1; i <= nlen; i++) {
				sb.append(list.get(i).getId()).append(i == nlen ? " )" : ", ");
			}
			return delete0(mDb, sb.toString(), null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes the table and all its rows; createTable must run again before the DAO can be used.
	 */
	static final void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME + ";");
	}

	/**
	 * Empties the table with DELETE but keeps its schema, unlike dropTable.
	 */
	public void dropMyTable() {
		mDb.execSQL("DELETE FROM " + TABLENAME + ";");
	}

	/**
	 * IF NOT EXISTS makes repeated calls do nothing and never changes an existing table's columns.
	 * [_id] INTEGER PRIMARY KEY aliases the rowid, so SQLite assigns it on insert; every other
	 * column is TEXT, so numbers such as speeds are stored and compared as text.
	 */
	public static final void createTable(SQLiteDatabase db) {
		db.execSQL(new StringBuilder()
				.append("CREATE TABLE IF NOT EXISTS ")
				.append(TABLENAME)
				.append("([Uphill_miles] TEXT,[Trip_distance] TEXT,[Trip_moto_distance] TEXT,[Max_speed] TEXT,[Downhill_miles] TEXT,[User_id] TEXT,[Ext3] TEXT,[Last_update_time] TEXT,[App_trip_id] TEXT,[Ext1] TEXT,[Ext2] TEXT,[Gear1_fre] TEXT,[Average_speed] TEXT,[Gear2_fre] TEXT,[Gear4_fre] TEXT,[Gear6_fre] TEXT,[Device_num] TEXT,[Neutral_gear_time] TEXT,[Use_time] TEXT,[Finished_time] TEXT,[Gear3_fre] TEXT,[Ext6] TEXT,[Ext4] TEXT,[Ext5] TEXT,[Gear5_fre] TEXT,[_id] INTEGER PRIMARY KEY,[Create_time] TEXT);")
				.toString());
	}

	/**
	 * Bracket-quoted names, used as ContentValues keys and in the bulkDelete clause; they must
	 * match the names in createTable.
	 */
	public static final class COLUMNS {
		/**
		 * The bracket quoting is part of the constant, so code that builds SQL from these names
		 * needs no extra quoting.
		 */
		public static final String UPHILL_MILES = "[Uphill_miles]";
		public static final String TRIP_DISTANCE = "[Trip_distance]";
		public static final String TRIP_MOTO_DISTANCE = "[Trip_moto_distance]";
		public static final String MAX_SPEED = "[Max_speed]";
		public static final String DOWNHILL_MILES = "[Downhill_miles]";
		public static final String USER_ID = "[User_id]";
		public static final String EXT3 = "[Ext3]";
		public static final String LAST_UPDATE_TIME = "[Last_update_time]";
		public static final String APP_TRIP_ID = "[App_trip_id]";
		public static final String EXT1 = "[Ext1]";
		public static final String EXT2 = "[Ext2]";
		public static final String GEAR1_FRE = "[Gear1_fre]";
		public static final String AVERAGE_SPEED = "[Average_speed]";
		public static final String GEAR2_FRE = "[Gear2_fre]";
		public static final String GEAR4_FRE = "[Gear4_fre]";
		public static final String GEAR6_FRE = "[Gear6_fre]";
		public static final String DEVICE_NUM = "[Device_num]";
		public static final String NEUTRAL_GEAR_TIME = "[Neutral_gear_time]";
		public static final String USE_TIME = "[Use_time]";
		public static final String FINISHED_TIME = "[Finished_time]";
		public static final String GEAR3_FRE = "[Gear3_fre]";
		public static final String EXT6 = "[Ext6]";
		public static final String EXT4 = "[Ext4]";
		public static final String EXT5 = "[Ext5]";
		public static final String GEAR5_FRE = "[Gear5_fre]";
		public static final String ID = "[_id]";
		public static final String CREATE_TIME = "[Create_time]";
	}

	/**
	 * 指示表字段对应的index
	 */
	public static final class COLUMNINDEXS {
		/**
		 * Positions in query()'s SELECT list, 0 through 26; if that list is reordered without
		 * renumbering these, queryToList fills bean fields from the wrong columns.
		 */
		public static final int UPHILL_MILES = 0;
		public static final int TRIP_DISTANCE = 1;
		public static final int TRIP_MOTO_DISTANCE = 2;
		public static final int MAX_SPEED = 3;
		public static final int DOWNHILL_MILES = 4;
		public static final int USER_ID = 5;
		public static final int EXT3 = 6;
		public static final int LAST_UPDATE_TIME = 7;
		public static final int APP_TRIP_ID = 8;
		public static final int EXT1 = 9;
		public static final int EXT2 = 10;
		public static final int GEAR1_FRE = 11;
		public static final int AVERAGE_SPEED = 12;
		public static final int GEAR2_FRE = 13;
		public static final int GEAR4_FRE = 14;
		public static final int GEAR6_FRE = 15;
		public static final int DEVICE_NUM = 16;
		public static final int NEUTRAL_GEAR_TIME = 17;
		public static final int USE_TIME = 18;
		public static final int FINISHED_TIME = 19;
		public static final int GEAR3_FRE = 20;
		public static final int EXT6 = 21;
		public static final int EXT4 = 22;
		public static final int EXT5 = 23;
		public static final int GEAR5_FRE = 24;
		/**
		 * [_id] is the 26th selected column, so its zero-based index is 25, and Create_time,
		 * selected last, is 26.
		 */
		public static final int ID = 25;
		public static final int CREATE_TIME = 26;
	}
}
