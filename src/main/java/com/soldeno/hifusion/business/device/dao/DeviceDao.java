/*
 * Stores device records in the SQLite table named by TABLENAME, one row per device keyed by the
 * integer device_id, and maps them to and from DeviceInfoBean. Reads go through query, which
 * selects all thirteen columns. queryToList turns that cursor into beans, and queryFirst,
 * querybyId and queryPasswordbyDeviceNum take its first element. Writes go through the private
 * insert0, update0 and delete0 helpers, which get their values from tranEntity2CV, and the bulk
 * methods wrap those helpers in a transaction on the same connection. The static SYNC lock is held
 * only by the list and count reads.
 */
package com.soldeno.hifusion.business.device.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soldeno.hifusion.BaseDBHelper;
import com.soldeno.hifusion.business.device.domain.DeviceInfoBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao {
	
	/**
	 * Static, so one lock is shared by every instance of this class. Only queryToList and
	 * queryTotalRows take it; writes and query itself do not.
	 */
	public static final Object SYNC = new Object();
	/**
	 * Set once in the constructor, and every method, including the nested bulk transactions, runs
	 * on this one connection.
	 */
	private final SQLiteDatabase mDb;
	
	/**
	 * Replaces the whole table with the given list: every stored row is read, deleted by id, and
	 * then the new list is inserted, all in one transaction.
	 */
	public void syncDevicesInfo(List<DeviceInfoBean> devices){
		List<DeviceInfoBean> inserdevices = new ArrayList<DeviceInfoBean>();
		mDb.beginTransaction();
		try {
			// Unfiltered read of the whole table. Null means there are no rows or the read failed,
			// and in either case nothing is deleted.
			List<DeviceInfoBean> deletedevices = queryToListForLV();
			if (null != deletedevices){
			    // The delete shares the insert's transaction, so if the insert later fails the old
			    // rows stay.
			    bulkDelete(deletedevices);
			}
		
			// Every input bean is copied across unfiltered, so an empty input still commits and
			// leaves the table empty.
			for (int i = 0; i < devices.size(); i++) {
				DeviceInfoBean device = devices.get(i);
					inserdevices.add(device);
			}
			// bulkInsert begins a nested transaction on the same connection, so its commit only
			// takes effect once this outer one is marked successful.
			if (bulkInsert(inserdevices)) {
				mDb.setTransactionSuccessful();
			}
		} finally {
			// Runs on exceptions as well, and ends the transaction without success unless the line
			// above was reached.
			mDb.endTransaction();
		}
	}
	
	
	/**
	 * Looks up by device_id.
	 */
	public boolean isInfo(String deviceId){
		 // Counts rows whose device_id equals the argument. A failed count reads as 0, so an error
		 // looks the same as "not present".
		 int i = queryTotalRows (COLUMNS.DEVICEID + " =? ", new String[]{deviceId});
		 return i>0;
	}
	
	
	/**
	 * The empty where clause selects every row. The result is null, not an empty list, when the
	 * table has no rows.
	 */
	public List<DeviceInfoBean> queryToListForLV(){
		 return queryToList ("", new String[]{});
	}
	public String queryPasswordbyDeviceNum(String deviceNum){
		// Requires a row with this device_num, because queryFirst returns null when none matches.
		// With several matches, the first row SQLite returns is used, since there is no ORDER BY.
		DeviceInfoBean device = queryFirst (COLUMNS.DEVICENUM + " =? ", new String[]{deviceNum});
		return device.getDevice_password();
	}
	
	public DeviceInfoBean querybyId(String id){
		return queryFirst (COLUMNS.DEVICEID + " =? ", new String[]{id});
	}
	
	
    /**
     * The parameter is overwritten before use, so the result is always the row count of the whole
     * table, with a NULL sum read as 0.
     */
    public  int queryCount(String SQL ) {
        SQL = "select count(1) as sum from "
        		+ TABLENAME;
        int rlt = 0;
        
        Cursor cur = mDb.rawQuery(SQL, new String[]{});
        if (cur.moveToNext()) {
            rlt = cur.isNull(cur.getColumnIndex("sum")) == false ? 
                                    cur.getInt(cur.getColumnIndex("sum")) : 0;
        }
       cur.close();
       return rlt;
    }
    
    /**
     * The argument is replaced by a subquery over every device_id. Since device_id is the INTEGER
     * PRIMARY KEY and never NULL, the IN test matches each row and the table is emptied.
     */
    public void DELTable(String SQL){
    	SQL = "SELECT "+ COLUMNS.DEVICEID+ " FROM "+TABLENAME;

					mDb.execSQL("DELETE from "+ TABLENAME
							+ " where " + COLUMNS.DEVICEID + " in (" + SQL
							+ ")");
	}
	
	/**
	 * Column names used both in SQL text and as ContentValues keys; they must match the names
	 * written in createTable.
	 */
	public final  static class COLUMNS {
			public static final String DEVICEID = "device_id";
			public static final String DEVICENUM ="device_num";
			public static final String DEVICENAME ="device_name";
			public static final String DEVICEPASSWORD ="device_password";
			public static final String TOTALMILS ="total_miles";
			public static final String TOTALTIME ="total_times";			
			public static final String USERID ="user_id";
			public static final String EXT1 = "ext1";
			public static final String EXT2 = "ext2";
			public static final String EXT3 = "ext3";
			public static final String EXT4 = "ext4";
			public static final String EXT5 = "ext5";
			public static final String EXT6 = "ext6";
	}
	
	/**
	 * whereClause is appended verbatim after WHERE, and its ? placeholders are bound from
	 * whereArgs. For example, ("device_id =? ", {"5"}) reads FROM device WHERE device_id =? with 5
	 * bound. No lock is taken here, and the caller must close the returned cursor.
	 */
	public Cursor query(String whereClause, String[] whereArgs) {
		String sql = new StringBuilder()
             .append("SELECT ")
             .append(COLUMNS.DEVICEID).append(",")
             .append(COLUMNS.DEVICENUM).append(",")
             .append(COLUMNS.DEVICENAME).append(",")
             .append(COLUMNS.DEVICEPASSWORD).append(",")
            		 .append(COLUMNS.TOTALMILS).append(",")
            		 .append(COLUMNS.TOTALTIME).append(",")
                     .append(COLUMNS.USERID).append(",")
                     .append(COLUMNS.EXT1).append(",")
                		 .append(COLUMNS.EXT2).append(",")
                		 .append(COLUMNS.EXT3).append(",")
                		 .append(COLUMNS.EXT4).append(",")
                		 .append(COLUMNS.EXT5).append(",")
                		 .append(COLUMNS.EXT6)
                  .append(" FROM ").append(TextUtils.isEmpty(whereClause) ? TABLENAME : (TABLENAME+" WHERE ") + whereClause)
                  .toString();
       return mDb.rawQuery(sql, whereArgs);
       
	}
	
	/**
	 * Holds SYNC for the whole read and looks up every column by name as text, mapping SQL NULL to
	 * "", so beans built here never hold null fields. It returns null both for zero rows and after
	 * a caught SQLException.
	 */
	public List<DeviceInfoBean> queryToList(String whereClause, String[] whereArgs) {
		synchronized (SYNC) {
	        Cursor cur = null;
	        try {
	            cur = query(whereClause, whereArgs);
	            if (cur !=null && cur.getCount() >= 1) {
	                List<DeviceInfoBean> entitys = new ArrayList<DeviceInfoBean>( cur.getCount() );
	                while (cur.moveToNext()) {
	                	DeviceInfoBean entity = new DeviceInfoBean();
		                entity.setDevice_id(
		                        cur.isNull(cur.getColumnIndex(COLUMNS.DEVICEID)) == true ? 
		                        (""):(cur.getString(cur.getColumnIndex(COLUMNS.DEVICEID))));
		                entity.setDevice_name(
		                        cur.isNull(cur.getColumnIndex(COLUMNS.DEVICENAME)) == true ? 
		                        (""):(cur.getString(cur.getColumnIndex(COLUMNS.DEVICENAME))));
		                entity.setDevice_num(
		                        cur.isNull(cur.getColumnIndex(COLUMNS.DEVICENUM)) == true ? 
		                        (""):(cur.getString(cur.getColumnIndex(COLUMNS.DEVICENUM))));
		               
		                entity.setDevice_password(
		                        cur.isNull(cur.getColumnIndex(COLUMNS.DEVICEPASSWORD)) == true ? 
		                        (""):(cur.getString(cur.getColumnIndex(COLUMNS.DEVICEPASSWORD))));
		                entity.setTotal_miles(
			                        cur.isNull(cur.getColumnIndex(COLUMNS.TOTALMILS)) == true ? 
			                        (""):(cur.getString(cur.getColumnIndex(COLUMNS.TOTALMILS))));
		                entity.setTotal_time(
			                        cur.isNull(cur.getColumnIndex(COLUMNS.TOTALTIME)) == true ? 
			                        (""):(cur.getString(cur.getColumnIndex(COLUMNS.TOTALTIME))));
			         
			            entity.setUser_id(
			                    cur.isNull(cur.getColumnIndex(COLUMNS.USERID)) == true ? 
			                    (""):(cur.getString(cur.getColumnIndex(COLUMNS.USERID))));
		          
		            entity.setExt1(
			                    cur.isNull(cur.getColumnIndex(COLUMNS.EXT1)) == true ? 
			                    (""):(cur.getString(cur.getColumnIndex(COLUMNS.EXT1))));
			                entity.setExt2(
				                    cur.isNull(cur.getColumnIndex(COLUMNS.EXT2)) == true ? 
				                    (""):(cur.getString(cur.getColumnIndex(COLUMNS.EXT2))));
				            entity.setExt3(
					                    cur.isNull(cur.getColumnIndex(COLUMNS.EXT3)) == true ? 
					                    (""):(cur.getString(cur.getColumnIndex(COLUMNS.EXT3))));
					            entity.setExt4(
						                    cur.isNull(cur.getColumnIndex(COLUMNS.EXT4)) == true ? 
						                    (""):(cur.getString(cur.getColumnIndex(COLUMNS.EXT4))));
						            entity.setExt5(
							                    cur.isNull(cur.getColumnIndex(COLUMNS.EXT5)) == true ? 
							                    (""):(cur.getString(cur.getColumnIndex(COLUMNS.EXT5))));
							            entity.setExt6(
								                    cur.isNull(cur.getColumnIndex(COLUMNS.EXT6)) == true ? 
								                    (""):(cur.getString(cur.getColumnIndex(COLUMNS.EXT6))));
	               
	                    entitys.add(entity);
	                }
	                cur.close();
	                return entitys;
	            }
	        }
	        catch (SQLException e) {
	            e.printStackTrace();
	        }
	        finally {
	            if ( cur != null )
	                cur.close();
	        }
			return null;
		}
	}

	/**
	 * Builds the full matching list and keeps only its first bean; returns null when nothing
	 * matches.
	 */
	public DeviceInfoBean queryFirst(String whereClause, String[] whereArgs) {	
		List<DeviceInfoBean> result = queryToList(whereClause, whereArgs);
		return ( result != null && result.size() > 0 ) ? result.get(0) : null;
	}
	
	/**
	 * Uses the same WHERE handling as query but selects COUNT(*), reading the single result from
	 * column 0. It returns 0 when there is no row or an SQLException is caught.
	 */
	public int queryTotalRows(String whereClause, String[] whereArgs) {
		String sql = new StringBuilder()
             .append("SELECT ")
             .append("COUNT(*)")
             .append(" FROM ")
             .append(TextUtils.isEmpty(whereClause) ? TABLENAME : (TABLENAME+" WHERE ") + whereClause)
             .toString();
       
       Cursor c = null;
       try {
       	synchronized (SYNC) {
       		c = mDb.rawQuery(sql, whereArgs);

       		if (c != null && c.moveToFirst()) {
       			return c.getInt(0);
       		}
		}
           
       }
       catch (SQLException e) {
           e.printStackTrace();
       }
       finally {
           if ( c != null )
               c.close();
       }
       return 0;
	}
	
	/**
	 * SQLiteDatabase.insert returns -1 on failure instead of throwing, and insert0 turns that into
	 * false.
	 */
	public boolean insert(DeviceInfoBean entity) { 
      
		try {
		    return  DeviceDao.insert0(mDb, entity);
		}
		catch (SQLException e) {
		    e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Matches on device_id. tranEntity2CV leaves device_id out for updates, so the key of an
	 * existing row never changes here.
	 */
	public boolean update(DeviceInfoBean entity) {
        try {
            return  DeviceDao.update0(mDb, entity,
            		COLUMNS.DEVICEID + "=?",
                    new String[] { String.valueOf(entity.getDevice_id()) });
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
	}
	
	public boolean delete(DeviceInfoBean entity) {
          
        try {
            return  DeviceDao.delete0(mDb, 
            		COLUMNS.DEVICEID + "=?",new String[]{
                             String.valueOf(entity.getDevice_id())
                                        });
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
	}
	/**
	 * The int is bound as text, and SQLite's integer affinity on device_id still lets "12" match
	 * the row whose key is 12.
	 */
	public boolean delete(int  id) {
        
        try {
            return  DeviceDao.delete0(mDb, 
            		COLUMNS.DEVICEID + "=?",new String[]{
                             String.valueOf(id)
                                        });
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
	}
	private final static boolean insert0(SQLiteDatabase db, DeviceInfoBean entity) {
	    return db.insert(TABLENAME, null, DeviceDao.tranEntity2CV(entity, true)) > 0;
	}
	
	private final static boolean update0(SQLiteDatabase db, DeviceInfoBean entity, String whereClause, String[] whereArgs) {
	    return db.update(TABLENAME, DeviceDao.tranEntity2CV(entity, false), whereClause, whereArgs) > 0;
	}
	
	private final static boolean delete0(SQLiteDatabase db, String whereClause, String[] whereArgs) {
	    return db.delete(TABLENAME, whereClause, whereArgs) > 0;
	}
	
	/**
	 * The constructor argument is only an initial capacity hint. For inserts device_id is added,
	 * so the caller's id becomes the row key; for updates it is left out.
	 */
	private final static ContentValues tranEntity2CV(DeviceInfoBean entity, boolean forInsert) {
	   
		
		ContentValues cv = new ContentValues( 26 - (forInsert ? 0 : 1) );
        cv.put(COLUMNS.DEVICENUM, entity.getDevice_num());
        cv.put(COLUMNS.DEVICENAME, entity.getDevice_name());
        cv.put(COLUMNS.DEVICEPASSWORD, entity.getDevice_password());
        cv.put(COLUMNS.TOTALMILS, entity.getTotal_miles());
        cv.put(COLUMNS.TOTALTIME, entity.getTotal_time());
        cv.put(COLUMNS.USERID, entity.getUser_id());
        cv.put(COLUMNS.EXT1, entity.getExt1());
        cv.put(COLUMNS.EXT2, entity.getExt2());
        cv.put(COLUMNS.EXT3, entity.getExt3());
        cv.put(COLUMNS.EXT4, entity.getExt4());
       cv.put(COLUMNS.EXT5, entity.getExt5());
       cv.put(COLUMNS.EXT6, entity.getExt6());	
    
        if ( forInsert )
            cv.put(COLUMNS.DEVICEID, entity.getDevice_id());
		      
        return cv;
	}
	
	/**
	 * Inserts in list order inside one transaction. The first failed insert returns false, and the
	 * finally block ends the transaction without success, undoing the earlier rows of this batch.
	 * An empty list commits nothing and returns true.
	 */
	public boolean bulkInsert(List<DeviceInfoBean>  list) {
		SQLiteDatabase db = null;
        try {
            db = mDb;
            db.beginTransaction();
            for (int i=0, nlen=list.size(); i<nlen; i++) {
            	DeviceInfoBean entity = list.get(i);     
                if ( !DeviceDao.insert0(db, entity) ) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if ( db != null )
                db.endTransaction();
        }
        return false;
	}
	
	/**
	 * Same all-or-nothing pattern, keyed by device_id. An update that matches no row counts as a
	 * failure, so one unknown id rolls back the whole batch.
	 */
	public boolean bulkUpdate(List<DeviceInfoBean>  list) {
		SQLiteDatabase db = null;
        try {
            db = mDb;
            db.beginTransaction();
            for (int i=0, nlen=list.size(); i<nlen; i++) {
            	DeviceInfoBean entity = list.get(i);     
                if ( !DeviceDao.update0(db, entity, COLUMNS.DEVICEID + "=?",new String[] {String.valueOf(entity.getDevice_id()) }) ) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if ( db != null )
                db.endTransaction();
        }
        return false;
	}
	/**
	 * Ids are pasted unquoted and no arguments are bound; for example, ids 3 and 7 give device_id
	 * IN(3, 7 ). There is no transaction of its own, so the delete joins any open one, as in
	 * syncDevicesInfo. It returns true only if at least one row was removed.
	 */
	public boolean bulkDelete(List<DeviceInfoBean>  list) {
        try {
            // builds "device_id IN(id1, id2, ... )"
            StringBuffer where = new StringBuffer()
                                     .append(COLUMNS.DEVICEID)
                                     .append(" IN(")
                                     ;
            for (int i=0,max=list.size()-1; i<=max; i++) {
            	DeviceInfoBean entity = list.get(i);     
                where.append(entity.getDevice_id()).append((i==max) ? " )" : ", ");
            }
            return DeviceDao.delete0(mDb, where.toString(), null);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
	 }
	/**
	 * Removes the table definition itself, not just its rows, using whatever database handle is
	 * passed in.
	 */
	static final void dropTable(SQLiteDatabase db) {
		String drop = "DROP TABLE IF EXISTS " + TABLENAME + ";";
	    db.execSQL(drop);
	}
	
	
	/**
	 * Deletes every row but keeps the table, unlike dropTable.
	 */
	public void dropMyTable(){
		   mDb.execSQL("DELETE FROM " + TABLENAME+";");
	}
	
	
	/**
	 * device_id is INTEGER PRIMARY KEY, so it aliases the rowid and an insert with a non-integer
	 * id is rejected. IF NOT EXISTS makes repeated calls harmless.
	 */
	public static final void createTable(SQLiteDatabase db) {
		String create = 
				"CREATE TABLE IF NOT EXISTS " + TABLENAME +
				"("+
				"device_id INTEGER PRIMARY KEY," +
				"device_num TEXT," +
				"device_name TEXT," +
				"device_password TEXT," +
				"total_miles TEXT," +
				"total_times TEXT," +
				"user_id TEXT," +
				"ext1 TEXT," +
				"ext2 TEXT," +
				"ext3 TEXT," +
				"ext4 TEXT," +
				"ext5 TEXT," +
				"ext6 TEXT" +
				");";
		db.execSQL(create);

	}
	
	/**
	 * The handle is fetched once here and kept for the life of the instance.
	 */
	public DeviceDao()  {
	    mDb = BaseDBHelper.getDatabase();
	}
	
	
	public static final String TABLENAME = "device";
	
	}
