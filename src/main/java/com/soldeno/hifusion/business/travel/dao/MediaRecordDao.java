/*
 * Maps MediaRecordBean objects to rows of the media_record SQLite table, using the database handle
 * taken from BaseDBHelper when the DAO is built. Reads go through query, which selects fourteen
 * columns in the order COLUMNINDEXS numbers them; queryToList turns each row into a bean, and
 * queryFirst and the trip lookups build on it, while queryTotalRows counts matching rows. Writes
 * go through insert0, update0 and delete0, which convert beans with tranEntity2CV; the bulk
 * methods wrap them in a transaction. syncMediaRecord uses the counts to split a list into inserts
 * and updates. Reads and counts lock the shared static SYNC object; the write methods do not.
 */
package com.soldeno.hifusion.business.travel.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.soldeno.hifusion.BaseDBHelper;
import com.soldeno.hifusion.business.travel.domain.MediaRecordBean;

import java.util.ArrayList;
import java.util.List;

public class MediaRecordDao{
    /**
     * One connection for every method, so the bulk methods' transactions run on the same handle
     * that the plain reads and writes use.
     */
    private final SQLiteDatabase mDb;

    /**
     * Static lock, so queryToList and queryTotalRows are serialized across all DAO instances, not
     * just within one.
     */
    public static final Object SYNC=new Object();
    public static final String TABLENAME="media_record";
    public static final String SEQUENCETABLENAME="media_record";
    
    public MediaRecordDao(){
        mDb=BaseDBHelper.getDatabase();
    }
    
    // Inserts records whose id is not stored yet for their trip and updates the others
    public boolean syncMediaRecord(List<MediaRecordBean> list){
    	List<MediaRecordBean>  insertlist = new ArrayList<MediaRecordBean>();
    	List<MediaRecordBean>  updatelist = new ArrayList<MediaRecordBean>();
    	MediaRecordBean  bean ;
    	for(int i = 0; i<list.size(); i++){
    		bean = list.get(i);
    		// The int id is turned into a string for the bound argument. A bean with id 5 is
    		// checked with "[_id] = ?" and "5"; a row of its own trip with that id sends it to the
    		// update list.
    		if(!isInfo(bean.getId()+"")){
    			insertlist.add(bean);
    		}else if(queryTotalRows(COLUMNS.ID+" =? AND "+COLUMNS.APP_TRIP_ID+" =?", new String[]{bean.getId()+"", bean.getApp_trip_id()+""}) == 0){
    			// The id is another trip's record here: this one is new and gets a key of its own.
    			bean.setId(0);
    			insertlist.add(bean);
    		}else{
    			updatelist.add(bean);
    		}
    	}
    	// Inserts and updates run in separate transactions, so a failed update batch does not undo
    	// inserts already committed; false is returned when either failed.
    	return bulkInsert(insertlist) & bulkUpdate(updatelist);
    }

    
    /**
     * True when a row of any trip has this _id. The trip is not checked here, which is why
     * syncMediaRecord runs a second count with the trip added.
     */
    public boolean isInfo(String id){
    	 int i=queryTotalRows("[_id] =? ", new String[]{id});
    	 return i>0;
     }
    
    /**
     * The empty where clause makes query select the whole table. As with every queryToList caller,
     * an empty table gives null, not an empty list.
     */
    public List<MediaRecordBean> queryToListForLV(){
        return queryToList("",new String[]{});
    }
    /**
     * The ORDER BY rides inside the where clause, because query appends the clause verbatim after
     * WHERE; rows come back oldest create_time first.
     */
    public List<MediaRecordBean> queryToListbyActivityId(String acivityId){
        return queryToList("[app_trip_id] =? order by [create_time] asc",new String[]{acivityId});
    }
    
    /**
     * Removes every row of the trip. Returns false both when no row matched and when an
     * SQLException was caught.
     */
    public boolean deletebyActivityId(String activityId){
        boolean rlt=false;
        try{
            rlt = delete0(mDb, COLUMNS.APP_TRIP_ID+"=?", new String[]{activityId});
        }catch(SQLException ex){
            ex.printStackTrace();
        }
        return rlt;
    }
    
    /**
     * Matches on app_trip_id, not _id. It returns the first row of that trip in whatever order
     * SQLite yields, since no ORDER BY is given, or null when the trip has no rows.
     */
    public MediaRecordBean querybyId(String activityid){
        return queryFirst("[app_trip_id] =? ",new String[]{activityid});
    }
    
    /**
     * Counts every row of the table with count(1), aliased as sum so the column can be found by
     * name; a null in that column gives 0.
     */
    public int queryCount(String id){
        int rlt=0;
        String sql = "select count(1) as sum from media_record";  
        Cursor cursor = mDb.rawQuery(sql, new String[]{});  
          
        if(cursor.moveToNext()){  
            if(cursor.isNull(cursor.getColumnIndex("sum")))   
                rlt=0;
            else 
                rlt = cursor.getInt(cursor.getColumnIndex("sum")); 
        }  
        cursor.close();
        return rlt;
    }
    

    
    /**
     * Deletes each row whose app_trip_id appears among the table's own app_trip_id values. A row
     * with a null app_trip_id stays, because IN never matches null.
     */
    public void DELTable(String id){
        String sql = "SELECT [app_trip_id] FROM media_record"; 
        mDb.execSQL("DELETE from media_record where [app_trip_id] in ("+sql+")");
    }
    /**
     * The select list must keep the order COLUMNINDEXS numbers, from media_img at 0 to _id at 13,
     * or queryToList reads the wrong columns. The where clause is pasted in as text; only the
     * values are bound through whereArgs.
     */
    public Cursor query(String whereClause, String[] whereArgs){
        String sql="SELECT [media_img],[ext1],[ext5],[create_time],[user_id],[device_num],[media_text],[app_trip_id],[ext2],[latitudeAndLongitude],[ext4],[ext3],[ext6],[_id] FROM " + (TextUtils.isEmpty(whereClause) ? "media_record" : "media_record WHERE " + whereClause);
        return mDb.rawQuery(sql, whereArgs);
    }
    
    /**
     * Runs the query and reads the rows under SYNC, turning null text columns into "". It returns
     * null both for no rows and on an SQLException, so callers must check for null, as queryFirst
     * does.
     */
    public List<MediaRecordBean> queryToList(String whereClause, String[] whereArgs){
        Cursor cursor=null;
        try{
            synchronized(SYNC){
                cursor=query(whereClause, whereArgs);
                if(cursor!=null&&cursor.getCount()>=1){
                    final List<MediaRecordBean> beanList=new ArrayList<MediaRecordBean>(cursor.getCount());
                    MediaRecordBean bean=null;
                    while(cursor.moveToNext()){
                        bean=new MediaRecordBean();
                        bean.setMedia_img(cursor.isNull(COLUMNINDEXS.MEDIA_IMG) ? "" : cursor.getString(COLUMNINDEXS.MEDIA_IMG));
                        bean.setExt1(cursor.isNull(COLUMNINDEXS.EXT1) ? "" : cursor.getString(COLUMNINDEXS.EXT1));
                        bean.setExt5(cursor.isNull(COLUMNINDEXS.EXT5) ? "" : cursor.getString(COLUMNINDEXS.EXT5));
                        bean.setCreate_time(cursor.isNull(COLUMNINDEXS.CREATE_TIME) ? "" : cursor.getString(COLUMNINDEXS.CREATE_TIME));
                        bean.setUser_id(cursor.isNull(COLUMNINDEXS.USER_ID) ? "" : cursor.getString(COLUMNINDEXS.USER_ID));
                        bean.setDevice_num(cursor.isNull(COLUMNINDEXS.DEVICE_NUM) ? "" : cursor.getString(COLUMNINDEXS.DEVICE_NUM));
                        bean.setMedia_text(cursor.isNull(COLUMNINDEXS.MEDIA_TEXT) ? "" : cursor.getString(COLUMNINDEXS.MEDIA_TEXT));
                        bean.setApp_trip_id(cursor.isNull(COLUMNINDEXS.APP_TRIP_ID) ? "" : cursor.getString(COLUMNINDEXS.APP_TRIP_ID));
                        bean.setExt2(cursor.isNull(COLUMNINDEXS.EXT2) ? "" : cursor.getString(COLUMNINDEXS.EXT2));
                        bean.setLatitudeAndLongitude(cursor.isNull(COLUMNINDEXS.LATITUDEANDLONGITUDE) ? "" : cursor.getString(COLUMNINDEXS.LATITUDEANDLONGITUDE));
                        bean.setExt4(cursor.isNull(COLUMNINDEXS.EXT4) ? "" : cursor.getString(COLUMNINDEXS.EXT4));
                        bean.setExt3(cursor.isNull(COLUMNINDEXS.EXT3) ? "" : cursor.getString(COLUMNINDEXS.EXT3));
                        bean.setExt6(cursor.isNull(COLUMNINDEXS.EXT6) ? "" : cursor.getString(COLUMNINDEXS.EXT6));
                        // No null check is needed for _id: as an INTEGER PRIMARY KEY it is the
                        // rowid and is always set.
                        bean.setId(cursor.getInt(COLUMNINDEXS.ID));
                        beanList.add(bean);
                    }
                    cursor.close();
                    return beanList;
                }else{
                    return null;
                }
            }
        }catch(SQLException ex){
            ex.printStackTrace();
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Null when queryToList gives null or an empty list; otherwise the first row in cursor order.
     */
    public MediaRecordBean queryFirst(String whereClause, String[] whereArgs){
        List<MediaRecordBean> beanList=queryToList(whereClause, whereArgs);
        return beanList==null||beanList.size()==0? null : beanList.get(0);
    }

    /**
     * Counts under the same optional where clause that query uses. It gives 0 both when no row is
     * returned and on an SQLException, so a failed count looks the same as no match;
     * syncMediaRecord then sends the bean to insert.
     */
    public int queryTotalRows(String whereClause, String[] whereArgs){
        final String sql= "SELECT COUNT(*) FROM " + (TextUtils.isEmpty(whereClause) ? "media_record" : "media_record WHERE " + whereClause);
        Cursor cursor=null;
        try{
            synchronized(SYNC){
                cursor=mDb.rawQuery(sql, whereArgs);
                if(cursor!=null && cursor.moveToFirst()){
                    return cursor.getInt(0);
                }
            }
        }catch(SQLException ex){
            ex.printStackTrace();
        }finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, so true means a new rowid was produced.
     */
    public boolean insert(MediaRecordBean bean){
        boolean rlt=false;
        try{
            rlt=insert0(mDb, bean);
         }catch(SQLException ex){
            ex.printStackTrace();
        }
        return rlt;
    }

    /**
     * The row is found by the bean's _id. A bean with id 0 matches no row, so this returns false.
     */
    public boolean update(MediaRecordBean bean){
        boolean rlt=false;
        try{
            rlt = update0(mDb, bean, COLUMNS.ID+"=?", new String[]{String.valueOf(bean.getId())});
        }catch(SQLException ex){
            ex.printStackTrace();
        }
        return rlt;
    }

    /**
     * Deletes by the bean's _id only; the other fields of the bean are ignored.
     */
    public boolean delete(MediaRecordBean bean){
        boolean rlt=false;
        try{
            rlt = delete0(mDb, COLUMNS.ID+"=?", new String[]{String.valueOf(bean.getId())});
         }catch(SQLException ex){
            ex.printStackTrace();
        }
        return rlt;
    }

    /**
     * Passes useSpecID true, so the bean's own id is kept when it is positive. update0 passes
     * false, so an update never rewrites the key.
     */
    private static final boolean insert0(SQLiteDatabase db, MediaRecordBean bean){
        return db.insert(TABLENAME, null, tranEntity2CV(bean, true)) > 0;
    }
    private static final boolean update0(SQLiteDatabase db, MediaRecordBean bean, String whereClause, String[] whereArgs){
        return db.update(TABLENAME, tranEntity2CV(bean, false), whereClause, whereArgs) > 0;
    }
    private static final boolean delete0(SQLiteDatabase db, String whereClause, String[] whereArgs){
        return db.delete(TABLENAME, whereClause, whereArgs) > 0;
    }

    /**
     * Every column except _id is copied; with useSpecID (an insert) a bean that has an id keeps
     * it, so the next sync finds it, and one without lets SQLite assign the rowid. An update never
     * changes the key.
     */
    private static final ContentValues tranEntity2CV(MediaRecordBean bean, final boolean useSpecID){
        final ContentValues cv=new ContentValues(13);
        // An id of 0 or below is left out, so SQLite picks the next rowid. For example, a bean
        // reset to 0 by syncMediaRecord gets a fresh key on insert.
        if(useSpecID && bean.getId() > 0){
            cv.put(COLUMNS.ID, bean.getId());
        }
        cv.put(COLUMNS.MEDIA_IMG, bean.getMedia_img());
        cv.put(COLUMNS.EXT1, bean.getExt1());
        cv.put(COLUMNS.EXT5, bean.getExt5());
        cv.put(COLUMNS.CREATE_TIME, bean.getCreate_time());
        cv.put(COLUMNS.USER_ID, bean.getUser_id());
        cv.put(COLUMNS.DEVICE_NUM, bean.getDevice_num());
        cv.put(COLUMNS.MEDIA_TEXT, bean.getMedia_text());
        cv.put(COLUMNS.APP_TRIP_ID, bean.getApp_trip_id());
        cv.put(COLUMNS.EXT2, bean.getExt2());
        cv.put(COLUMNS.LATITUDEANDLONGITUDE, bean.getLatitudeAndLongitude());
        cv.put(COLUMNS.EXT4, bean.getExt4());
        cv.put(COLUMNS.EXT3, bean.getExt3());
        cv.put(COLUMNS.EXT6, bean.getExt6());
        return cv;
    }

    /**
     * All or nothing: the first failed insert returns false before setTransactionSuccessful, so
     * endTransaction in finally rolls back the whole batch. An empty list commits nothing and
     * returns true.
     */
    public boolean bulkInsert(List<MediaRecordBean> beanList){
        SQLiteDatabase db=null;
        try{
            db=mDb;
            db.beginTransaction();
            final int nlen=beanList.size();
            final MediaRecordBean[] beans=beanList.toArray(new MediaRecordBean[nlen]);
            for(int i=0;i<nlen;i++){
                if(!insert0(db, beans[i])){
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        }catch(SQLException ex){
            ex.printStackTrace();
        }finally{
            if(db!=null){
                db.endTransaction();
            }
        }
        return false;
    }

    /**
     * Same rule as bulkInsert: a bean whose _id matches no row counts as a failure and rolls back
     * the whole batch. The one-element args array is reused for every row.
     */
    public boolean bulkUpdate(List<MediaRecordBean> beanList){
        SQLiteDatabase db=null;
        try{
            db=mDb;
            db.beginTransaction();
            final String[] array=new String[1];
            final int nlen=beanList.size();
            final MediaRecordBean[] beans=beanList.toArray(new MediaRecordBean[nlen]);
            MediaRecordBean bean;
            for(int i=0;i<nlen;i++){
                bean=beans[i];
                array[0]=String.valueOf(bean.getId());
                if(!update0(db, bean, COLUMNS.ID + "=?", array)){
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        }catch(SQLException ex){
            ex.printStackTrace();
        }finally{
            if(db!=null){
                db.endTransaction();
            }
        }
        return false;
    }
    
    /**
     * Builds an IN list from the ids. For ids 1, 2 and 3, nlen is 2, giving "[_id] IN(1, 2, 3 )".
     * The ids are ints and are pasted in directly, so no args are passed. Runs outside any
     * transaction and returns true when at least one row went.
     */
    public boolean bulkDelete(List<MediaRecordBean> beanList){
        try{
            final StringBuffer whereClause=new StringBuffer();
            final int nlen=beanList.size()-1;
            whereClause.append(COLUMNS.ID).append(" IN(");
            for(int i=0;i<=nlen;i++){
                whereClause.append(beanList.get(i).getId()).append(i==nlen?" )":", ");
            }
            return delete0(mDb, whereClause.toString(), null);
        }catch(SQLException ex){
            ex.printStackTrace();
        }
        
        return false;
    }

    /**
     * Removes the whole schema of the table; createTable rebuilds it.
     */
    static final void dropTable(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLENAME + ";");
    }
    
    /**
     * Empties the rows but keeps the table, unlike dropTable.
     */
    public void dropMyTable(){
        mDb.execSQL("DELETE FROM "+TABLENAME+";");
        mDb.execSQL("DELETE FROM "+SEQUENCETABLENAME+";");
    }

    /**
     * _id is declared INTEGER PRIMARY KEY, which makes it an alias of SQLite's rowid; that is what
     * lets an insert without an id get a fresh key. The columns follow the same order as query's
     * select list.
     */
    public static final void createTable(SQLiteDatabase db){
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLENAME+"("+COLUMNS.MEDIA_IMG+" TEXT,"+COLUMNS.EXT1+" TEXT,"+COLUMNS.EXT5+" TEXT,"+COLUMNS.CREATE_TIME+" TEXT,"+COLUMNS.USER_ID+" TEXT,"+COLUMNS.DEVICE_NUM+" TEXT,"+COLUMNS.MEDIA_TEXT+" TEXT,"+COLUMNS.APP_TRIP_ID+" TEXT,"+COLUMNS.EXT2+" TEXT,"+COLUMNS.LATITUDEANDLONGITUDE+" TEXT,"+COLUMNS.EXT4+" TEXT,"+COLUMNS.EXT3+" TEXT,"+COLUMNS.EXT6+" TEXT,"+COLUMNS.ID+" INTEGER PRIMARY KEY"+");");
    }

    /**
     * Names are wrapped in square brackets, which SQLite accepts as identifier quotes, so they can
     * be pasted straight into SQL text.
     */
    public static final class COLUMNS{
            public static final String MEDIA_IMG="[media_img]";
            public static final String EXT1="[ext1]";
            public static final String EXT5="[ext5]";
            public static final String CREATE_TIME="[create_time]";
            public static final String USER_ID="[user_id]";
            public static final String DEVICE_NUM="[device_num]";
            public static final String MEDIA_TEXT="[media_text]";
            public static final String APP_TRIP_ID="[app_trip_id]";
            public static final String EXT2="[ext2]";
            public static final String LATITUDEANDLONGITUDE="[latitudeAndLongitude]";
            public static final String EXT4="[ext4]";
            public static final String EXT3="[ext3]";
            public static final String EXT6="[ext6]";
            public static final String ID="[_id]";
    }

    /**
     * These are positions in query's select list, not in the table definition, and the two orders
     * must stay the same.
     */
    public static final class COLUMNINDEXS{
            public static final int MEDIA_IMG=0;
            public static final int EXT1=1;
            public static final int EXT5=2;
            public static final int CREATE_TIME=3;
            public static final int USER_ID=4;
            public static final int DEVICE_NUM=5;
            public static final int MEDIA_TEXT=6;
            public static final int APP_TRIP_ID=7;
            public static final int EXT2=8;
            public static final int LATITUDEANDLONGITUDE=9;
            public static final int EXT4=10;
            public static final int EXT3=11;
            public static final int EXT6=12;
            public static final int ID=13;
    }
}
