/*
 * Stores cycling trip points in the SQLite table cycling_info and reads them back. Each
 * CyclingInfoBean field maps to a TEXT column, and the id maps to the INTEGER primary key [_id].
 * Writes turn a bean into ContentValues through tranEntity2CV and pass them to the private
 * insert0, update0 and delete0 wrappers. Reads build one SELECT in query(), whose column order
 * COLUMNINDEXS mirrors, and copy each row into a new bean with NULL read as "". syncCyclingInfo
 * splits incoming points into an insert batch and an update batch, and bulkInsert and bulkUpdate
 * run each batch in its own transaction. queryToList, queryToListInterval and queryTotalRows
 * serialize on the static SYNC lock.
 */
package com.soldeno.hifusion.business.travel.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soldeno.hifusion.BaseDBHelper;
import com.soldeno.hifusion.business.travel.domain.CyclingInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CyclingInfoDao {
	
	/**
	 * Only the row-reading and counting methods above take this lock; query, queryCount and every
	 * insert, update and delete method run without it.
	 */
	public static final Object SYNC= new Object();
	
	/**
	 * Every SQL string in this class is built from this name, so renaming it renames the table for
	 * all of them.
	 */
	public static final  String TABLENAME = "cycling_info";
	
	/**
	 * These are cursor positions in the SELECT list that query() builds, not positions in the
	 * table. Reordering or adding a column in query() needs the matching change here, or each bean
	 * field is filled from the wrong column.
	 */
	public static final class COLUMNINDEXS {
		public final static int FAULT_CODE = 0;
		public final static int USER_ID = 1;
		public final static int USE_TIME = 2;
		public final static int CREATE_TIME = 3;
		public final static int XH = 4;
		public final static int EXT2 = 5;
		public final static int ALTITUDE = 6;
		public final static int APP_TRIP_ID = 7;
		public final static int LAST_UPDATE_TIME = 8;
		public final static int EXT1 = 9;
		public final static int SPEED = 10;
		public final static int USE_CALORI = 11;
		public final static int RMP = 12;
		public final static int EXT6 = 13;
		public final static int VOLTAGE = 14;
		public final static int DEVICE_NUM = 15;
		public final static int WATER_TEMP = 16;
		public final static int APP_REMOTE_ID = 17;
		public final static int LIGHT = 18;
		public final static int TRIP_DISTANCE = 19;
		public final static int LATITUDEANDLONGITUDE = 20;
		public final static int GEAR = 21;
		public final static int EXT5 = 22;
		public final static int EXT3 = 23;
		public final static int EXT4 = 24;
		public final static int OIL_LEVEL = 25;
		public final static int ID = 26;
		public final static int FINISHED_TIME = 27;
	}
	
	/**
	 * The column names are bracket-quoted for SQLite. The methods here write the same names as
	 * string literals, so a rename must change both this class and those literals.
	 */
	public static final class COLUMNS {
		public final static String FAULT_CODE = "[Fault_code]";
		public final static String USER_ID = "[User_id]";
		public final static String USE_TIME = "[Use_time]";
		public final static String CREATE_TIME = "[Create_time]";
		public final static String XH = "[Xh]";
		public final static String EXT2 = "[Ext2]";
		public final static String ALTITUDE = "[Altitude]";
		public final static String APP_TRIP_ID = "[App_trip_id]";
		public final static String LAST_UPDATE_TIME = "[Last_update_time]";
		public final static String EXT1 = "[Ext1]";
		public final static String SPEED = "[Speed]";
		public final static String USE_CALORI = "[Use_calori]";
		public final static String RMP = "[RMP]";
		public final static String EXT6 = "[Ext6]";
		public final static String VOLTAGE = "[Voltage]";
		public final static String DEVICE_NUM = "[Device_num]";
		public final static String WATER_TEMP = "[Water_temp]";
		public final static String APP_REMOTE_ID = "[App_remote_id]";
		public final static String LIGHT = "[Light]";
		public final static String TRIP_DISTANCE = "[Trip_distance]";
		public final static String LATITUDEANDLONGITUDE = "[LatitudeAndLongitude]";
		public final static String GEAR = "[Gear]";
		public final static String EXT5 = "[Ext5]";
		public final static String EXT3 = "[Ext3]";
		public final static String EXT4 = "[Ext4]";
		public final static String OIL_LEVEL = "[Oil_level]";
		public final static String ID = "[_id]";
		public final static String FINISHED_TIME = "[Finished_time]";
	}
	
	/**
	 * This is the single handle that every instance method uses; it is taken once in the
	 * constructor.
	 */
	private final SQLiteDatabase mDb;
	
	/**
	 * Builds the map used by insert0 (forInsert true) and update0 (false). Each of the 27 non-key
	 * columns is written every time, so an update overwrites the whole row with the bean's current
	 * values, not only the fields that changed.
	 */
	private static final ContentValues tranEntity2CV(CyclingInfoBean entity,boolean forInsert) {
		// [_id] is put only on insert, and only when the entity has one (a synced point), so the
		// next sync finds it; a new point gets SQLite's next key. An update leaves the key of the
		// matched row unchanged.
		ContentValues cv = new ContentValues(27);
		if (forInsert && entity.getId() > 0) {
			cv.put("[_id]", entity.getId());
		}
		cv.put("[Fault_code]", entity.getFault_code());
		cv.put("[User_id]", entity.getUser_id());
		cv.put("[Use_time]", entity.getUse_time());
		cv.put("[Create_time]", entity.getCreate_time());
		cv.put("[Xh]", entity.getXh());
		cv.put("[Ext2]", entity.getExt2());
		cv.put("[Altitude]", entity.getAltitude());
		cv.put("[App_trip_id]", entity.getApp_trip_id());
		cv.put("[Last_update_time]", entity.getLast_update_time());
		cv.put("[Ext1]", entity.getExt1());
		cv.put("[Speed]", entity.getSpeed());
		cv.put("[Use_calori]", entity.getUse_calori());
		cv.put("[RMP]", entity.getRMP());
		cv.put("[Ext6]", entity.getExt6());
		cv.put("[Voltage]", entity.getVoltage());
		cv.put("[Device_num]", entity.getDevice_num());
		cv.put("[Water_temp]", entity.getWater_temp());
		cv.put("[App_remote_id]", entity.getApp_remote_id());
		cv.put("[Light]", entity.getLight());
		cv.put("[Trip_distance]", entity.getTrip_distance());
		cv.put("[LatitudeAndLongitude]", entity.getLatitudeAndLongitude());
		cv.put("[Gear]", entity.getGear());
		cv.put("[Ext5]", entity.getExt5());
		cv.put("[Ext3]", entity.getExt3());
		cv.put("[Ext4]", entity.getExt4());
		cv.put("[Oil_level]", entity.getOil_level());
		cv.put("[Finished_time]", entity.getFinished_time());
		return cv;
	}
	
	
	/** Wraps SQLiteDatabase.update; true if any row changed. */
	private static final boolean update0(SQLiteDatabase db, CyclingInfoBean entity, String whereClause, String[] whereArgs) {
		// With "[_id]=?" as the clause, at most one row can match because [_id] is the primary
		// key.
		return db.update(TABLENAME, tranEntity2CV(entity, false), whereClause, whereArgs) > 0;
	}
	
	/** Wraps SQLiteDatabase.delete; true if any row was removed. */
	private static final boolean delete0(SQLiteDatabase db, String whereClause, String[] whereArgs) {
		return db.delete(TABLENAME, whereClause, whereArgs) > 0;
	}
	
	public CyclingInfoDao() {
		super();
		// The table is not created here; createTable must already have run on this database, or
		// the first query fails.
		this.mDb = BaseDBHelper.getDatabase();
	}

	/**
	 * Rows whose id already exists for the same trip are updated; all others are inserted, each
	 * group in its own transaction.
	 */
	public boolean syncCyclingInfo(List<CyclingInfoBean> list){
		
		List<CyclingInfoBean> insertList = new ArrayList<CyclingInfoBean>();
		List<CyclingInfoBean> updateList = new ArrayList<CyclingInfoBean>();
		// Each point costs one or two COUNT queries before any write. These reads run outside both
		// transactions, so the split reflects the table as it stood while the loop ran.
		for(int i = 0; i < list.size(); i++){
			CyclingInfoBean entity = list.get(i);
			// Example: a point with id 12 and trip "T1". If no row 12 exists, the point is
			// inserted and keeps key 12. If row 12 exists with trip "T1", it is updated. If row 12
			// belongs to trip "T2", its id is reset below.
			if(!isInfo(entity.getId()+"")){
				// Two points in one list that share a new id both land here. The second insert
				// hits the primary key, SQLiteDatabase.insert returns -1, and the whole insert
				// batch rolls back.
				insertList.add(entity);
			}else if(queryTotalRows("[_id] =? AND [App_trip_id] =?", new String[]{entity.getId()+"", entity.getApp_trip_id()+""}) == 0){
				// The id is another trip's point here: this point is new and gets a key of its own.
				entity.setId(0);
				// setId(0) changes the caller's bean. The key SQLite assigns is not written back,
				// so the bean still reads 0 after the call.
				insertList.add(entity);
			}else{
				updateList.add(entity);
			}
		}
		// Inserts run before updates; a failure in the insert batch does not stop the update
		// batch, and false is returned when either failed.
		return bulkInsert(insertList) & bulkUpdate(updateList);
	}
	
	/**
	 * This matches the id in any trip. The id string is bound as an argument, and SQLite compares
	 * it against the INTEGER column.
	 */
	public boolean isInfo(String _id){
		int total =queryTotalRows("[_id] =? ", new String[]{_id});
		return total>0;
	}
	/**
	 * There is no filter and no ORDER BY, so the rows come back in whatever order SQLite scans
	 * them. It returns null, not an empty list, when the table is empty.
	 */
	public List<CyclingInfoBean> queryToListForLV(){
		return queryToList("",new String[]{});
	}
	
	public List<CyclingInfoBean> queryToListbyActivityId(String acivityId){
		// The ORDER BY clause travels inside whereClause because query() appends it verbatim after
		// WHERE.
		return queryToList("[App_trip_id] =? order by [Create_time] asc",new String[]{acivityId});
	}
	/**
	 * Down-sampled trip points: keeps every interval-th row.
	 * @param acivityId
	 * @param interval row step
	 * @return
	 */
	public List<CyclingInfoBean> queryToListbyActivityId(String acivityId,int interval){
		// Example: with interval 3 and seven points, only the 3rd and 6th in creation order are
		// returned.
		return queryToListInterval("[App_trip_id] =? order by [Create_time] asc",new String[]{acivityId},interval);
	}
	/**
	 * Returns false both when no row has this trip id and when the delete throws.
	 */
	public boolean deletebyActivityId(String activityId){
		boolean ret=false;
		try {
			ret=delete0(mDb, "[App_trip_id]=?", new String[] { activityId});
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return ret;
	}
	/**
	 * The argument is matched against [App_trip_id], not [_id]. With no ORDER BY, which of the
	 * trip's rows comes first depends on SQLite's scan order.
	 */
	public CyclingInfoBean querybyId(String activityid){
		return queryFirst("[App_trip_id] =? ", new String[]{activityid});
	}
	
	/** Number of rows in the table; the argument is not used. */
	public int queryCount(String whereClause) {
		int rlt = 0;
		String sql = "select count(1) as sum from "+TABLENAME;
		// Unlike the other readers, this neither takes SYNC nor catches SQLException, so a
		// database error reaches the caller.
		Cursor cursor = mDb.rawQuery(sql, new String[]{} );
		if (cursor.moveToNext())    
        {    
			if (cursor.isNull(cursor.getColumnIndex("sum"))) {
				rlt = 0;
			}else{
				rlt = cursor.getInt(cursor.getColumnIndex("sum"));
			}
			
        } 
		cursor.close();
        return rlt;
	}
	public void DELTable(String whereClause) {
        String nsql="SELECT [App_trip_id] FROM "+TABLENAME;
        // The subquery reads [App_trip_id] from this same table, so the IN test matches each row
        // whose [App_trip_id] is not NULL. whereClause is not read.
        mDb.execSQL("DELETE from "+TABLENAME+" where [App_trip_id] in ("+nsql+")");
	}
	
	/** Selects all columns, in COLUMNINDEXS order, optionally filtered by whereClause. */
	public Cursor query(String whereClause, String[] whereArgs) {
		StringBuilder sb = new StringBuilder("SELECT ");
		// whereClause is pasted into the SQL text as given, with values bound only through
		// whereArgs. Example: "[App_trip_id] =? order by [Create_time] asc" yields "... FROM
		// cycling_info WHERE [App_trip_id] =? order by ...". An empty clause drops WHERE entirely.
		sb.append("[Fault_code],[User_id],[Use_time],[Create_time],[Xh],[Ext2],").append("[Altitude],[App_trip_id],[Last_update_time],[Ext1],").append("[Speed],[Use_calori],[RMP],[Ext6],").append("[Voltage],[Device_num],[Water_temp],[App_remote_id],").append("[Light],[Trip_distance],[LatitudeAndLongitude],[Gear],").append("[Ext5],[Ext3],[Ext4],[Oil_level],").append("[_id],[Finished_time]").append(" FROM ").append(TextUtils.isEmpty(whereClause) ? TABLENAME : TABLENAME + " WHERE " + whereClause);
		return mDb.rawQuery(sb.toString(), whereArgs);
	}
	/**
	 * Like queryToList, but keeps only every intervalNum-th row.
	 * @param intervalNum row step
	 * */
	public List<CyclingInfoBean> queryToListInterval(String whereClause, String[] whereArgs, int intervalNum){
		Cursor cursor =null;
		try {
			synchronized (SYNC) {
				cursor = query(whereClause, whereArgs);
				// No matching rows, like a caught SQLException, ends at the final return null, so
				// callers must check for null rather than for an empty list.
				if(cursor != null && cursor.getCount() >= 1){
					int i=0;
					// The list is sized for every row, although only about one row in intervalNum
					// is kept.
					final List<CyclingInfoBean> entitys = new ArrayList<CyclingInfoBean>(cursor.getCount());
					while(cursor.moveToNext()){
						i++;
						// i counts rows from 1, so the first kept row is row intervalNum. Example:
						// with intervalNum 2, rows 2, 4, 6 and so on are kept. With 1, every row
						// is kept.
						if (i%intervalNum != 0) {
							continue;
						}
						CyclingInfoBean entity = new CyclingInfoBean();
						entity.setFault_code(cursor.isNull(COLUMNINDEXS.FAULT_CODE) ? "" : cursor.getString(COLUMNINDEXS.FAULT_CODE));
						entity.setUser_id(cursor.isNull(COLUMNINDEXS.USER_ID) ? "" : cursor.getString(COLUMNINDEXS.USER_ID));
						entity.setUse_time(cursor.isNull(COLUMNINDEXS.USE_TIME) ? "" : cursor.getString(COLUMNINDEXS.USE_TIME));
						entity.setCreate_time(cursor.isNull(COLUMNINDEXS.CREATE_TIME) ? "" : cursor.getString(COLUMNINDEXS.CREATE_TIME));
						entity.setXh(cursor.isNull(COLUMNINDEXS.XH) ? "" : cursor.getString(COLUMNINDEXS.XH));
						entity.setExt2(cursor.isNull(COLUMNINDEXS.EXT2) ? "" : cursor.getString(COLUMNINDEXS.EXT2));
						entity.setAltitude(cursor.isNull(COLUMNINDEXS.ALTITUDE) ? "" : cursor.getString(COLUMNINDEXS.ALTITUDE));
						entity.setApp_trip_id(cursor.isNull(COLUMNINDEXS.APP_TRIP_ID) ? "" : cursor.getString(COLUMNINDEXS.APP_TRIP_ID));
						entity.setLast_update_time(cursor.isNull(COLUMNINDEXS.LAST_UPDATE_TIME) ? "" : cursor.getString(COLUMNINDEXS.LAST_UPDATE_TIME));
						entity.setExt1(cursor.isNull(COLUMNINDEXS.EXT1) ? "" : cursor.getString(COLUMNINDEXS.EXT1));
						entity.setSpeed(cursor.isNull(COLUMNINDEXS.SPEED) ? "" : cursor.getString(COLUMNINDEXS.SPEED));
						entity.setUse_calori(cursor.isNull(COLUMNINDEXS.USE_CALORI) ? "" : cursor.getString(COLUMNINDEXS.USE_CALORI));
						entity.setRMP(cursor.isNull(COLUMNINDEXS.RMP) ? "" : cursor.getString(COLUMNINDEXS.RMP));
						entity.setExt6(cursor.isNull(COLUMNINDEXS.EXT6) ? "" : cursor.getString(COLUMNINDEXS.EXT6));
						entity.setVoltage(cursor.isNull(COLUMNINDEXS.VOLTAGE) ? "" : cursor.getString(COLUMNINDEXS.VOLTAGE));
						entity.setDevice_num(cursor.isNull(COLUMNINDEXS.DEVICE_NUM) ? "" : cursor.getString(COLUMNINDEXS.DEVICE_NUM));
						entity.setWater_temp(cursor.isNull(COLUMNINDEXS.WATER_TEMP) ? "" : cursor.getString(COLUMNINDEXS.WATER_TEMP));
						entity.setApp_remote_id(cursor.isNull(COLUMNINDEXS.APP_REMOTE_ID) ? "" : cursor.getString(COLUMNINDEXS.APP_REMOTE_ID));
						entity.setLight(cursor.isNull(COLUMNINDEXS.LIGHT) ? "" : cursor.getString(COLUMNINDEXS.LIGHT));
						entity.setTrip_distance(cursor.isNull(COLUMNINDEXS.TRIP_DISTANCE) ? "" : cursor.getString(COLUMNINDEXS.TRIP_DISTANCE));
						entity.setLatitudeAndLongitude(cursor.isNull(COLUMNINDEXS.LATITUDEANDLONGITUDE) ? "" : cursor.getString(COLUMNINDEXS.LATITUDEANDLONGITUDE));
						entity.setGear(cursor.isNull(COLUMNINDEXS.GEAR) ? "" : cursor.getString(COLUMNINDEXS.GEAR));
						entity.setExt5(cursor.isNull(COLUMNINDEXS.EXT5) ? "" : cursor.getString(COLUMNINDEXS.EXT5));
						entity.setExt3(cursor.isNull(COLUMNINDEXS.EXT3) ? "" : cursor.getString(COLUMNINDEXS.EXT3));
						entity.setExt4(cursor.isNull(COLUMNINDEXS.EXT4) ? "" : cursor.getString(COLUMNINDEXS.EXT4));
						entity.setOil_level(cursor.isNull(COLUMNINDEXS.OIL_LEVEL) ? "" : cursor.getString(COLUMNINDEXS.OIL_LEVEL));
						// [_id] is read without a NULL check because the INTEGER PRIMARY KEY
						// column always holds a value.
						entity.setId(cursor.getInt(COLUMNINDEXS.ID));
						entity.setFinished_time(cursor.isNull(COLUMNINDEXS.FINISHED_TIME) ? "" : cursor.getString(COLUMNINDEXS.FINISHED_TIME));
						entitys.add(entity);
					}
					cursor.close();
					return entitys;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if(null != cursor){
				cursor.close();
				cursor=null;
			}
		}
		// Returns null on both an empty result and an error; the two cases are not told apart.
		return null;
	}
	
	public List<CyclingInfoBean> queryToList(String whereClause, String[] whereArgs){
		Cursor cursor =null;
		try {
			synchronized (SYNC) {
				cursor = query(whereClause, whereArgs);
				// Returns null instead of an empty list when nothing matches. queryFirst and the
				// public list methods pass that null through.
				if(cursor != null && cursor.getCount() >= 1){
					final List<CyclingInfoBean> entitys = new ArrayList<CyclingInfoBean>(cursor.getCount());
					while(cursor.moveToNext()){
						CyclingInfoBean entity = new CyclingInfoBean();
						entity.setFault_code(cursor.isNull(COLUMNINDEXS.FAULT_CODE) ? "" : cursor.getString(COLUMNINDEXS.FAULT_CODE));
						entity.setUser_id(cursor.isNull(COLUMNINDEXS.USER_ID) ? "" : cursor.getString(COLUMNINDEXS.USER_ID));
						entity.setUse_time(cursor.isNull(COLUMNINDEXS.USE_TIME) ? "" : cursor.getString(COLUMNINDEXS.USE_TIME));
						entity.setCreate_time(cursor.isNull(COLUMNINDEXS.CREATE_TIME) ? "" : cursor.getString(COLUMNINDEXS.CREATE_TIME));
						entity.setXh(cursor.isNull(COLUMNINDEXS.XH) ? "" : cursor.getString(COLUMNINDEXS.XH));
						entity.setExt2(cursor.isNull(COLUMNINDEXS.EXT2) ? "" : cursor.getString(COLUMNINDEXS.EXT2));
						entity.setAltitude(cursor.isNull(COLUMNINDEXS.ALTITUDE) ? "" : cursor.getString(COLUMNINDEXS.ALTITUDE));
						entity.setApp_trip_id(cursor.isNull(COLUMNINDEXS.APP_TRIP_ID) ? "" : cursor.getString(COLUMNINDEXS.APP_TRIP_ID));
						entity.setLast_update_time(cursor.isNull(COLUMNINDEXS.LAST_UPDATE_TIME) ? "" : cursor.getString(COLUMNINDEXS.LAST_UPDATE_TIME));
						entity.setExt1(cursor.isNull(COLUMNINDEXS.EXT1) ? "" : cursor.getString(COLUMNINDEXS.EXT1));
						entity.setSpeed(cursor.isNull(COLUMNINDEXS.SPEED) ? "" : cursor.getString(COLUMNINDEXS.SPEED));
						entity.setUse_calori(cursor.isNull(COLUMNINDEXS.USE_CALORI) ? "" : cursor.getString(COLUMNINDEXS.USE_CALORI));
						entity.setRMP(cursor.isNull(COLUMNINDEXS.RMP) ? "" : cursor.getString(COLUMNINDEXS.RMP));
						entity.setExt6(cursor.isNull(COLUMNINDEXS.EXT6) ? "" : cursor.getString(COLUMNINDEXS.EXT6));
						entity.setVoltage(cursor.isNull(COLUMNINDEXS.VOLTAGE) ? "" : cursor.getString(COLUMNINDEXS.VOLTAGE));
						entity.setDevice_num(cursor.isNull(COLUMNINDEXS.DEVICE_NUM) ? "" : cursor.getString(COLUMNINDEXS.DEVICE_NUM));
						entity.setWater_temp(cursor.isNull(COLUMNINDEXS.WATER_TEMP) ? "" : cursor.getString(COLUMNINDEXS.WATER_TEMP));
						entity.setApp_remote_id(cursor.isNull(COLUMNINDEXS.APP_REMOTE_ID) ? "" : cursor.getString(COLUMNINDEXS.APP_REMOTE_ID));
						entity.setLight(cursor.isNull(COLUMNINDEXS.LIGHT) ? "" : cursor.getString(COLUMNINDEXS.LIGHT));
						entity.setTrip_distance(cursor.isNull(COLUMNINDEXS.TRIP_DISTANCE) ? "" : cursor.getString(COLUMNINDEXS.TRIP_DISTANCE));
						entity.setLatitudeAndLongitude(cursor.isNull(COLUMNINDEXS.LATITUDEANDLONGITUDE) ? "" : cursor.getString(COLUMNINDEXS.LATITUDEANDLONGITUDE));
						entity.setGear(cursor.isNull(COLUMNINDEXS.GEAR) ? "" : cursor.getString(COLUMNINDEXS.GEAR));
						entity.setExt5(cursor.isNull(COLUMNINDEXS.EXT5) ? "" : cursor.getString(COLUMNINDEXS.EXT5));
						entity.setExt3(cursor.isNull(COLUMNINDEXS.EXT3) ? "" : cursor.getString(COLUMNINDEXS.EXT3));
						entity.setExt4(cursor.isNull(COLUMNINDEXS.EXT4) ? "" : cursor.getString(COLUMNINDEXS.EXT4));
						entity.setOil_level(cursor.isNull(COLUMNINDEXS.OIL_LEVEL) ? "" : cursor.getString(COLUMNINDEXS.OIL_LEVEL));
						entity.setId(cursor.getInt(COLUMNINDEXS.ID));
						entity.setFinished_time(cursor.isNull(COLUMNINDEXS.FINISHED_TIME) ? "" : cursor.getString(COLUMNINDEXS.FINISHED_TIME));
						entitys.add(entity);
					}
					cursor.close();
					return entitys;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if(null != cursor){
				cursor.close();
				cursor=null;
			}
		}
		return null;
	}
	
	/** First matching row, or null. */
	public CyclingInfoBean queryFirst(String whereClause, String[] whereArgs) {
		// Every matching row is loaded and mapped just to return the first one.
		List<CyclingInfoBean> entitys = queryToList(whereClause, whereArgs);
		if(entitys != null && entitys.size() > 0){
			return entitys.get(0);
		}
		return null;
	}
	
	/** Number of rows matching whereClause; 0 on error. */
	public int queryTotalRows(String whereClause, String[] whereArgs) {
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder("SELECT COUNT(*) FROM ").append(TextUtils.isEmpty(whereClause) ? TABLENAME : TABLENAME + " WHERE " + whereClause);
			synchronized (SYNC) {
				cursor = mDb.rawQuery(sb.toString(), whereArgs);
				// COUNT(*) always yields exactly one row, so moveToFirst fails only if the cursor
				// is missing. Example: two matching rows return 2.
				if(cursor != null && cursor.moveToFirst()){
					return cursor.getInt(0);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if(null != cursor){
				cursor.close();
				cursor=null;
			}
		}
		return 0;
	}
	
	
	
	/*************************增删改******************************/ 
	public boolean insert(CyclingInfoBean entity) {
		boolean result=false;
		try {
			result=insert0(mDb, entity);
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return result;
	}
	public boolean update(CyclingInfoBean entity) {
		boolean ret=false;
		try {
			// The row is found by the bean's id alone; its trip id is not checked. It returns
			// false when no row has that id.
			ret= update0(mDb, entity, "[_id]=?", new String[] { String.valueOf(entity.getId())});
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return ret;
	}
	/**
	 * 单个删除
	 * @param entity
	 * @return
	 */
	public boolean delete(CyclingInfoBean entity) {
		boolean ret=false;
		try {
			// Only the bean's id is used; the other fields are ignored.
			ret= delete0(mDb, "[_id]=?", new String[] { String.valueOf(entity.getId()) });
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return ret;
	}
	
	
	
	/**
	 * insert into
	 * @param db
	 * @param entity
	 * @return true/false
	 */
	private static final boolean insert0(SQLiteDatabase db, CyclingInfoBean entity) {
		// The new row id is positive whenever the insert succeeds, so "> 0" is false only for the
		// -1 error result.
		return db.insert(TABLENAME, null, tranEntity2CV(entity, true)) > 0;
	}
	
	/*******************************批量操作******************************************/
	public boolean bulkInsert(List<CyclingInfoBean> entityList){
		SQLiteDatabase db=null;
		try {
			db=mDb;
			db.beginTransaction();
			final int nlen = entityList.size();
			for (int i = 0; i < nlen; i++) {
				if (!insert0(db, entityList.get(i))){
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		}  catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if(null != db){
				db.endTransaction();
				db=null;
			}
		}
		return false;
	}
	
	/**
	 * This uses the same rollback rule as bulkInsert. A bean whose id has no row makes update0
	 * return false, which discards every update already made in the batch.
	 */
	public boolean bulkUpdate(List<CyclingInfoBean> entityList){
		SQLiteDatabase db=null;
		try {
			db=mDb;
			db.beginTransaction();
			// One argument array is refilled for each bean. This works because each update binds
			// its arguments as it runs.
			final String[] array = new String[1];
			final int nlen = entityList.size();
			for (int i = 0; i < nlen; i++) {
				final CyclingInfoBean entity = entityList.get(i);
				array[0] = String.valueOf(entity.getId());

				if (!update0(db, entity, "[_id]=?", array)){
					return false;
				}
			}
			db.setTransactionSuccessful();
			return true;
		}  catch (SQLException e) {
			e.printStackTrace();
		}finally{
			if(null != db){
				db.endTransaction();
				db=null;
				}
		}
		return false;
	}
	
	/**
	 * The ids are written into the clause as plain integers, without binding. Example: ids 3 and 7
	 * give "[_id] IN(3, 7 )". For an empty list the clause stays unclosed, the delete throws
	 * SQLException, and the method returns false.
	 */
	public boolean bulkDelete(List<CyclingInfoBean> entityList){
		try {
			StringBuffer clause = new StringBuffer().append("[_id]").append(" IN(");
			final int nlen = entityList.size() - 1;
			for (int i = 0; i <= nlen; i++) {
				clause.append(entityList.get(i).getId()).append(i == nlen ? " )" : ", ");
			}
			return delete0(mDb, clause.toString(), null);
		}  catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * This removes the table and its schema, so createTable must run again before the class can be
	 * used.
	 */
	static final void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME+";");
	}
	
	public void dropMyTable() {
		// This clears every row but keeps the table and its schema.
		mDb.execSQL("DELETE FROM "+TABLENAME+";");
	}
	
	/**
	 * Because of IF NOT EXISTS, repeated calls are harmless, but a changed column list does not
	 * reach a table that already exists unless it is dropped first. Every data column is TEXT, so
	 * numeric values are stored as text, and the readers fetch them with getString. [_id] as
	 * INTEGER PRIMARY KEY lets SQLite pick a key when an insert omits it.
	 */
	public static final void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME + "(" 
						+ "[Fault_code] TEXT,"
						+ "[User_id] TEXT,"
						+ "[Use_time] TEXT,"
						+ "[Create_time] TEXT,"
						+ "[Xh] TEXT,"
						+ "[Ext2] TEXT,"
						+ "[Altitude] TEXT,"
						
						+ "[App_trip_id] TEXT,"
						+ "[Last_update_time] TEXT,"
						+ "[Ext1] TEXT,"
						+ "[Speed] TEXT,"
						+ "[Use_calori] TEXT,"
						+ "[RMP] TEXT,"
						+ "[Ext6] TEXT,"
						+ "[Voltage] TEXT,"
						+ "[Device_num] TEXT,"
						+ "[Water_temp] TEXT,"
						+ "[App_remote_id] TEXT,"
						+ "[Light] TEXT,"
						+ "[Trip_distance] TEXT,"
						+ "[LatitudeAndLongitude] TEXT,"
						+ "[Gear] TEXT,"
						+ "[Ext5] TEXT,"
						+ "[Ext3] TEXT,"
						+ "[Ext4] TEXT,"
						+ "[Oil_level] TEXT,"
						+ "[_id] INTEGER PRIMARY KEY,"
						+ "[Finished_time] TEXT"
		+ ");");
	}
}
