/*
 * Keeps a second table, device_obd, that pairs a device_num with a device_obd value under an
 * integer _id assigned by SQLite, and maps rows to DeviceInfoBeanOBD. Reads follow the same query,
 * queryToList and queryFirst chain as DeviceDao, but read columns by fixed position rather than by
 * name. Updates and deletes match on _id, while syncDevicesInfo and the lookups match on
 * device_num. The static SYNC lock guards only the list and count reads.
 */
package com.soldeno.hifusion.business.device.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soldeno.hifusion.BaseDBHelper;
import com.soldeno.hifusion.business.device.domain.DeviceInfoBeanOBD;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoDao {
	
	public static final Object SYNC = new Object();
	private final SQLiteDatabase mDb ;
	
	/**
	 * Adds only devices whose device_num is not stored yet, checking each one with its own count
	 * query before any insert. Two inputs sharing a new device_num are therefore both inserted,
	 * and the bulkInsert result is not returned.
	 */
	public void syncDevicesInfo(List<DeviceInfoBeanOBD> devices){
		List<DeviceInfoBeanOBD> inserdevices = new ArrayList<DeviceInfoBeanOBD>();
		
		for (int i = 0; i < devices.size(); i++) {
			DeviceInfoBeanOBD device = devices.get(i);
			if (!isInfo(device.getDevice_num())){
				
				inserdevices.add(device);
			}
		}
		bulkInsert(inserdevices);
		
	}
	
	/**
	 * True when at least one row has this device_num; a failed count reads as 0.
	 */
	public boolean isInfo(String deviceNum){
		 int i = queryTotalRows (COLUMNS.DEVICE_NUM + " =? ", new String[]{deviceNum});
		 return i>0;
	}
	
	
	/**
	 * Returns null, not an empty list, when the table has no rows.
	 */
	public List<DeviceInfoBeanOBD> queryToListForLV(){
		 return queryToList ("", new String[]{});
	}
	public DeviceInfoBeanOBD querybyDeviceNum(String deviceNum){
		return queryFirst (COLUMNS.DEVICE_NUM + " =? ", new String[]{deviceNum});
	}
	/**
	 * Requires a row with this device_num, because queryFirst returns null when none matches.
	 */
	public String queryOBDbyDeviceNum(String deviceNum){
		DeviceInfoBeanOBD device = queryFirst (COLUMNS.DEVICE_NUM + " =? ", new String[]{deviceNum});
		return device.getDevice_obd();
	}

	
	
    /**
     * The argument is overwritten, so this always counts the whole table.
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
     * The argument is replaced by a subquery over all device_num values. A row whose device_num is
     * NULL fails the IN test and stays.
     */
    public void DELTable(String SQL){
    	SQL = "SELECT "+ COLUMNS.DEVICE_NUM+ " FROM "+TABLENAME;

					mDb.execSQL("DELETE from "+ TABLENAME
							+ " where " + COLUMNS.DEVICE_NUM + " in (" + SQL
							+ ")");
	}
	/**
	 * Names are wrapped in square brackets, which SQLite accepts as identifier quoting, so they
	 * work unchanged in SELECT lists, CREATE TABLE and ContentValues keys.
	 */
	public final  static class COLUMNS {
			public static final String DEVICE_NUM = "[device_num]";
			public static final String DEVICE_OBD ="[device_obd]";
			public static final String ID = "[_id]";
			}
	/**
	 * Positions in the SELECT built by query. They must follow its column order, or queryToList
	 * fills the wrong fields.
	 */
	public final static class COLUMNINDEXS {
    	public static final int  DEVICE_NUM		= 0;
        public static final int  DEVICE_OBD		= 1;
        public static final int  ID				= 2;
    }
	
	/**
	 * Selects the three columns in the order COLUMNINDEXS expects. whereClause is appended
	 * verbatim, and the caller closes the cursor.
	 */
	public Cursor query(String whereClause, String[] whereArgs) {
		String sql = new StringBuilder()
             .append("SELECT ")
             .append(COLUMNS.DEVICE_NUM).append(",")
             .append(COLUMNS.DEVICE_OBD).append(",") 
              .append(COLUMNS.ID)
             .append(" FROM ")
             .append(TextUtils.isEmpty(whereClause) ? TABLENAME : (TABLENAME+" WHERE ") + whereClause)
             .toString();
       return mDb.rawQuery(sql, whereArgs);
       
	}
	
	/**
	 * Holds SYNC for the whole read and maps NULL text columns to "". It returns null both for
	 * zero rows and after a caught SQLException.
	 */
	public List<DeviceInfoBeanOBD> queryToList(String whereClause, String[] whereArgs) {
		synchronized (SYNC) {
	        Cursor cur = null;
	        try {
	            cur = query(whereClause, whereArgs);
	            if (cur !=null && cur.getCount() >= 1) {
	                List<DeviceInfoBeanOBD> entitys = new ArrayList<DeviceInfoBeanOBD>( cur.getCount() );
	                while (cur.moveToNext()) {
	                	DeviceInfoBeanOBD entity = new DeviceInfoBeanOBD();
		                entity.setDevice_num(
		                        cur.isNull(COLUMNINDEXS.DEVICE_NUM) == true ? 
		                        (""):(cur.getString(COLUMNINDEXS.DEVICE_NUM)));
		                entity.setDevice_obd(
		                        cur.isNull(COLUMNINDEXS.DEVICE_OBD) == true ? 
		                        (""):(cur.getString(COLUMNINDEXS.DEVICE_OBD)));
		               
		                // Read as an int with no NULL check; as the INTEGER PRIMARY KEY, _id
		                // always holds a value.
		                entity.setId(cur.getInt(COLUMNINDEXS.ID));
		    
	               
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

	public DeviceInfoBeanOBD queryFirst(String whereClause, String[] whereArgs) {	
		List<DeviceInfoBeanOBD> result = queryToList(whereClause, whereArgs);
		return ( result != null && result.size() > 0 ) ? result.get(0) : null;
	}
	
	/**
	 * COUNT(*) with the same WHERE handling as query. It returns 0 when there is no row or an
	 * SQLException is caught.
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
	
	public boolean insert(DeviceInfoBeanOBD entity) { 
      
		try {
		    return  DeviceInfoDao.insert0(mDb, entity);
		}
		catch (SQLException e) {
		    e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Matches on _id, so the bean must carry the id read back from a query; tranEntity2CV never
	 * writes _id.
	 */
	public boolean update(DeviceInfoBeanOBD entity) {
        try {
            return  DeviceInfoDao.update0(mDb, entity,
            		COLUMNS.ID + "=?",
                    new String[] { String.valueOf(entity.getId()) });
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
	}
	
	public boolean delete(DeviceInfoBeanOBD entity) {
          
        try {
            return  DeviceInfoDao.delete0(mDb, 
            		COLUMNS.ID + "=?",new String[]{
                             String.valueOf(entity.getId())
                                        });
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
	}
	
	private final static boolean insert0(SQLiteDatabase db, DeviceInfoBeanOBD entity) {
	    return db.insert(TABLENAME, null, DeviceInfoDao.tranEntity2CV(entity, true)) > 0;
	}
	
	private final static boolean update0(SQLiteDatabase db, DeviceInfoBeanOBD entity, String whereClause, String[] whereArgs) {
	    return db.update(TABLENAME, DeviceInfoDao.tranEntity2CV(entity, false), whereClause, whereArgs) > 0;
	}
	
	private final static boolean delete0(SQLiteDatabase db, String whereClause, String[] whereArgs) {
	    return db.delete(TABLENAME, whereClause, whereArgs) > 0;
	}
	
	/**
	 * forInsert is not consulted. _id is never put, so on insert SQLite assigns the next rowid,
	 * and on update the key is left alone.
	 */
	private final static ContentValues tranEntity2CV(DeviceInfoBeanOBD entity, boolean forInsert) {
	   
		
		ContentValues cv = new ContentValues( 2 );
        cv.put(COLUMNS.DEVICE_NUM, entity.getDevice_num());
        cv.put(COLUMNS.DEVICE_OBD, entity.getDevice_obd());
		      
        return cv;
	}
	
	/**
	 * Inserts in order within one transaction. The first failure returns false and undoes the
	 * batch, while an empty list returns true.
	 */
	public boolean bulkInsert(List<DeviceInfoBeanOBD>  list) {
		SQLiteDatabase db = null;
        try {
            db = mDb;
            db.beginTransaction();
            for (int i=0, nlen=list.size(); i<nlen; i++) {
            	DeviceInfoBeanOBD entity = list.get(i);     
                if ( !DeviceInfoDao.insert0(db, entity) ) {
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
	 * An update that matches no _id returns false and rolls back the whole batch.
	 */
	public boolean bulkUpdate(List<DeviceInfoBeanOBD>  list) {
		SQLiteDatabase db = null;
        try {
            db = mDb;
            db.beginTransaction();
            for (int i=0, nlen=list.size(); i<nlen; i++) {
            	DeviceInfoBeanOBD entity = list.get(i);     
                if ( !DeviceInfoDao.update0(db, entity, COLUMNS.ID + "=?",new String[] {String.valueOf(entity.getId()) }) ) {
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
	 * Builds the clause from the integer ids; for example, ids 4 and 9 give [_id] IN(4, 9 ). It
	 * returns true only if at least one row was removed.
	 */
	public boolean bulkDelete(List<DeviceInfoBeanOBD>  list) {
        try {    
            StringBuffer where = new StringBuffer()
                                     .append(COLUMNS.ID).append(" IN(")
                                     ;
            for (int i=0,max=list.size()-1; i<=max; i++) {
            	DeviceInfoBeanOBD entity = list.get(i);     
                where.append(entity.getId()).append((i==max) ? " )" : ", ");
            }
            return DeviceInfoDao.delete0(mDb, where.toString(), null);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
	}
	
	static final void dropTable(SQLiteDatabase db) {
		String drop = "DROP TABLE IF EXISTS " + TABLENAME + ";";
	    db.execSQL(drop);
	}
	/**
	 * IF NOT EXISTS leaves an existing table, and its columns, as they are.
	 */
	public static final void createTable(SQLiteDatabase db) {
		String create = 
				"CREATE TABLE IF NOT EXISTS " + TABLENAME +
				"("+
				COLUMNS.DEVICE_NUM+" TEXT," +
				COLUMNS.DEVICE_OBD+" TEXT," +
				COLUMNS.ID+" INTEGER PRIMARY KEY" +
				");";
		db.execSQL(create);

	}

	/**
	 * Fetches the database handle once for all later calls.
	 */
	public DeviceInfoDao()  {
		mDb = BaseDBHelper.getDatabase();
	}




	public static final String TABLENAME = "device_obd";}
