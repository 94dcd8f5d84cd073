/*
 * Owns the app's SQLite database. A nested SQLiteOpenHelper builds the tables on a fresh install
 * and moves older schemas forward one version step at a time. The outer class hands out a shared
 * adapter, opens the writable connection on demand and runs caller work inside transactions. Table
 * shapes come from the *Info table helpers and the Field enums, whose column indices also drive
 * the cursor reads used when old tip and card rows are migrated. open() must run before
 * getWritableDatabase(), getSqliteSequence(String) or doInTransaction, since the db field stays
 * null until then.
 */
package com.yunos.lifecard.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yunos.lifecard.model.ActionInfo;
import com.yunos.lifecard.model.CardInfo;
import com.yunos.lifecard.model.CategoryInfo;
import com.yunos.lifecard.model.GmtFlagInfo;
import com.yunos.lifecard.model.IDCatInfo;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.model.NowDataInfo;
import com.yunos.lifecard.model.RuleInfo;
import com.yunos.lifecard.model.ServiceInfo;
import com.yunos.lifecard.model.SubDataInfo;
import com.yunos.lifecard.model.TemplateInfo;
import com.yunos.lifecard.model.TipsInfo;
import com.yunos.wear.sdk.utils.Log;
import com.yunos.wear.sdk.utils.TimeUtil;

/**
 * 卡片的存取处理存为一套sqlite。
 */
public class CardDBAdapter {
	protected static final String TAG = CardDBAdapter.class.getSimpleName();
    public static final String DATABASE_NAME = "watchlifecard";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version, so each
     * new schema change needs a matching oldVersion step there.
     */
    private static final int DATABASE_VERSION = 15;
	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private static CardDBAdapter sInstance = null;
	/**
	 * Lazily creates one shared adapter; the Context from the first call is kept and later ones
	 * are ignored. The constructor is public too, so separate adapters with their own helper can
	 * still be made.
	 */
	public static synchronized CardDBAdapter instance(Context ctx){
		if(sInstance == null){
			sInstance = new CardDBAdapter(ctx);
		}
		return sInstance;
	}
	
	/**
	 * SQLiteOpenHelper calls onCreate when no database exists and onUpgrade when the stored
	 * version is below DATABASE_VERSION, both during the first getWritableDatabase call.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
        	// setTransactionSuccessful is reached only if every drop and create succeeds; an
        	// exception skips it, so endTransaction rolls the schema work back.
        	db.beginTransaction();    

        	try {    
                ServiceInfo.table.dropTable(db);
                ServiceInfo.table.createTable(db);
				LifeCardInfo.table.dropTable(db);
				LifeCardInfo.table.createTable(db);
                TemplateInfo.table.dropTable(db);
                TemplateInfo.table.createTable(db);
                RuleInfo.table.dropTable(db);
                RuleInfo.table.createTable(db);
                NowDataInfo.table.dropTable(db);
                NowDataInfo.table.createTable(db);
                ActionInfo.table.dropTable(db);
                ActionInfo.table.createTable(db);
                SubDataInfo.table.dropTable(db);
                SubDataInfo.table.createTable(db);
                GmtFlagInfo.table.dropTable(db);
                GmtFlagInfo.table.createTable(db);
                // No tipsinfo or cardinfo table is made here; those are only read and dropped by
                // the version 6 step of onUpgrade.
                createCategory(db);
                createIDCat(db);
        		db.setTransactionSuccessful();    
        	} finally {    
        		db.endTransaction();    
        	}   
        }
        /** 
         * 按旧版本号逐级升级表结构
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	
        	// The checks are not else-if, so an old version runs every later step in order.
        	// Example: oldVersion 10 runs the steps below 11, 12, 13, 14 and 15 and skips the
        	// rest.
        	if(oldVersion < 2){
      		  	TipsInfo.table.createTable(db);
            }
        	
			if(oldVersion < 3){
				ServiceInfo.table.createTable(db);
			}
			
			if(oldVersion < 4){
				TipsInfo.table.addColumn(TipsField.tip_arg, db);
			}
			
			if(oldVersion < 5){
				TipsInfo.table.addColumn(TipsField.other_content, db);
			}

			// copyDB must run while tipsinfo and cardinfo still exist, so the two drops come after
			// it.
			if(oldVersion < 6){
				LifeCardInfo.table.dropTable(db);
				LifeCardInfo.table.createTable(db);
				copyDB(db);
				TipsInfo.table.dropTable(db);
				CardInfo.table.dropTable(db);
			}
			
			if(oldVersion < 7){
				upgrade6To7(db);
			}
				
			// No step is keyed to version 8, so versions 7 and 8 both enter here. oldVersion is
			// passed on because the lifecardinfo columns are only added for 6 and above.
			if (oldVersion < 9) {
				adjustForOpenPlatform(db, oldVersion);
			}
			
			if (oldVersion < 10) {
				createTemplate(db);
			}
			if (oldVersion < 11) {
				setCardArg0( db);
			}
			if (oldVersion < 12) {
				this.createRule(db);
				this.createNowData(db);
			}
			
			if (oldVersion < 13) {
				this.createAction(db);
			}
			
			// These helpers drop before creating, so any rows already in these four tables are
			// lost.
			if (oldVersion < 14) {
				this.createSubData(db);
				this.createGmtFlag(db);
				this.createCategory(db);
				this.createIDCat(db);
			}
			
			if (oldVersion < 15) {
				// oldVersion is passed so upgrade14to15 alters only tables that existed before
				// this upgrade began.
				upgrade14to15(db,oldVersion);
			}
        }
        
        /**
         * Each createX helper drops and then recreates one table, which empties it; onCreate also
         * uses createCategory and createIDCat.
         */
        private void createGmtFlag(SQLiteDatabase db) {
        	GmtFlagInfo.table.dropTable(db);
        	GmtFlagInfo.table.createTable(db);
		}
        
		private void createSubData(SQLiteDatabase db) {
        	SubDataInfo.table.dropTable(db);
        	SubDataInfo.table.createTable(db);
		}

		private void createAction(SQLiteDatabase db) {
        	ActionInfo.table.dropTable(db);
        	ActionInfo.table.createTable(db);
		}

        private void createRule(SQLiteDatabase db) {
        	RuleInfo.table.dropTable(db);
        	RuleInfo.table.createTable(db);
		}

        private void createNowData(SQLiteDatabase db) {
        	NowDataInfo.table.dropTable(db);
        	NowDataInfo.table.createTable(db);
		}

		private void createTemplate(SQLiteDatabase db) {
        	TemplateInfo.table.dropTable(db);
        	TemplateInfo.table.createTable(db);
		}
        
		private void createCategory(SQLiteDatabase db) {
			CategoryInfo.table.dropTable(db);
    		CategoryInfo.table.createTable(db);
		}
		
		private void createIDCat(SQLiteDatabase db) {
			IDCatInfo.table.dropTable(db);
			IDCatInfo.table.createTable(db);
		}
        
		private void adjustForOpenPlatform(SQLiteDatabase db, int oldVersion) {
			// Below 6, lifecardinfo was already recreated by createTable earlier in this same
			// upgrade, so the four columns are added only to tables from version 6 up.
			if(oldVersion >= 6) {
				//已有的lifecardinfo表补加模板编号、私有数据及分组字段
				LifeCardInfo.table.addColumn(LifeCardField.tpl_id, db);
				LifeCardInfo.table.addColumn(LifeCardField.privdata, db);
				LifeCardInfo.table.addColumn(LifeCardField.tag0, db);
				LifeCardInfo.table.addColumn(LifeCardField.tag1, db);
			}
			//service表加入厂商等字段
			ServiceInfo.table.addColumn(ServiceField.vendor, db);
			ServiceInfo.table.addColumn(ServiceField.arg0, db);
			ServiceInfo.table.addColumn(ServiceField.arg1, db);
		}
		
		/**
		 * 数据库升级时，逐条更新arg0为空的卡片记录
		 */
		private void setCardArg0(SQLiteDatabase db) {
			Cursor cursor = null;
			try {
				String tableName = LifeCardInfo.table.tableName();
				String[] colums = {
						LifeCardField.card_id.name(),
						LifeCardField.service_id.name(), };
				cursor = db.query(tableName, colums, null, null, null, null, null);
				if (cursor != null) {
					int cindex = cursor.getColumnIndex(LifeCardField.card_id.name());
					int arg0Index = cursor.getColumnIndex(LifeCardField.arg0.name());
					ContentValues values = new ContentValues();
					// The where clause and args array are reused for every row; only args[0]
					// changes per card.
					String where = LifeCardField.card_id.name() + "=?";
					String args[] = new String[1];
					args[0] = "";
					while (cursor.moveToNext()) {
						String card_id = cursor.getString(cindex);
						if(cursor.isNull(arg0Index)) {
							args[0] = card_id;
							db.update(tableName, values, where, args);
						}
					}
				}
			} catch (Exception e) {
				// The failure is logged and swallowed, so onUpgrade goes on to the later version
				// steps.
				Log.e(TAG, "exception", e);
			} finally {
				if (cursor != null)
					cursor.close();
			}		
		}
		
		/**
		 * Rebuilds lifecardinfo from a renamed copy, reading old columns by LifeCardField index;
		 * fields past the old table's column count are left unset.
		 */
		private void upgrade6To7(SQLiteDatabase db) {
			// Renaming first frees the lifecardinfo name for createTable, while the old rows stay
			// readable under tmp_lifecardinfo.
			String str = "ALTER TABLE lifecardinfo RENAME TO tmp_lifecardinfo";
			db.execSQL(str);
			LifeCardInfo.table.createTable(db);
			Cursor cursor = db.query("tmp_lifecardinfo", null, null, null, null, null, null);
			while(cursor.moveToNext()) {
				ContentValues contentValues = new ContentValues();
				for (LifeCardField f : LifeCardField.values()) {
					if (f.index() < cursor.getColumnCount()) {
						// Each value is read with getString. Example: if the old table has 20
						// columns, fields 0 to 19 are copied and arg0 through tag1 (20 to 26) are
						// left out of the insert.
						contentValues.put(f.name(), cursor.getString(f.index()));
					}
				}
				db.insert(LifeCardInfo.table.tableName(), null, contentValues);
			}
			cursor.close();
			// The temporary copy is dropped only after every row has been inserted into the new
			// table.
			str = "DROP TABLE tmp_lifecardinfo";
			db.execSQL(str);
		}

		private void upgrade14to15(SQLiteDatabase db, int oldVersion) {
			// For oldVersion below 3, the service table was created by the version 3 step of this
			// same upgrade, and below 10 the template table was made by createTemplate. Only
			// tables that existed earlier get these columns here.
			if (oldVersion >= 3) {
				ServiceInfo.table.addColumn(ServiceField.app_package, db);
				ServiceInfo.table.addColumn(ServiceField.publickey, db);
				ServiceInfo.table.addColumn(ServiceField.url, db);
			}
			if (oldVersion >= 10) {
				TemplateInfo.table.addColumn(TemplateField.vendor, db);
			}
		}
		
		/**
		 * Tips are merged first and cards second. So when a tip and a card share an id, the card's
		 * values overwrite the tip's. Both cursors are read by TipsField and CardField index, so
		 * the old tables' column order must match those enums.
		 */
		private void copyDB(SQLiteDatabase db) {
			Cursor cursor = db.query("tipsinfo", null, null, null, null, null, null);
			while(cursor.moveToNext()) {
				String tipId = cursor.getString(TipsField.tip_id.index());
				ContentValues contentValues =  tipsCursor2LifeCard(cursor);
				// update returns the number of rows changed; 0 means no lifecardinfo row has this
				// card_id yet, so the row is inserted instead.
				if(db.update(LifeCardInfo.table.tableName(), contentValues, "card_id=?", new String[]{tipId})==0) {
					db.insert(LifeCardInfo.table.tableName(), null, contentValues); 
				}
			}
			cursor.close();
			
			cursor = db.query("cardinfo", null, null, null, null, null, null);
			while(cursor.moveToNext()) {
				String cardId = cursor.getString(CardField.card_id.index());
				ContentValues contentValues =  cardCursor2LifeCard(cursor);
				if(db.update(LifeCardInfo.table.tableName(), contentValues, "card_id=?", new String[]{cardId})==0) {
					db.insert(LifeCardInfo.table.tableName(), null, contentValues);
				}
			}
			cursor.close();
		}
		
		/**
		 * Turns one tipsinfo row into lifecardinfo values. Tips get empty service and owner ids,
		 * sync_status "y" and local_category 1, while cardCursor2LifeCard gives cards 2.
		 */
		public ContentValues tipsCursor2LifeCard(Cursor cursor) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(LifeCardField.card_id.name(),cursor.getString(TipsField.tip_id.index()));
			contentValues.put(LifeCardField.service_id.name(),"");
			contentValues.put(LifeCardField.type.name(),cursor.getString(TipsField.type.index()));
			contentValues.put(LifeCardField.ownerid.name(),"");
			contentValues.put(LifeCardField.title.name(),cursor.getString(TipsField.name.index()));
			contentValues.put(LifeCardField.content.name(),cursor.getString(TipsField.content.index()));
			contentValues.put(LifeCardField.status.name(),cursor.getString(TipsField.status.index()));
			contentValues.put(LifeCardField.biz_status.name(),"");
			contentValues.put(LifeCardField.sync_status.name(),LifeCardField.Status.YES);
			// Tips have no source for occurtime or gmt_create, so both are set to 0.
			contentValues.put(LifeCardField.occurtime.name(),"0");
			contentValues.put(LifeCardField.gmtexpired.name(),cursor.getLong(TipsField.gmt_expired.index()));
			//按当前时间校正过期时间
			TimeUtil.adjustTime(contentValues, LifeCardField.gmtexpired.name(), System.currentTimeMillis());
			
			contentValues.put(LifeCardField.gmt_modify.name(),cursor.getLong(TipsField.gmt_modify.index()));
			contentValues.put(LifeCardField.gmt_create.name(),0);
			contentValues.put(LifeCardField.other_ext.name(),cursor.getString(TipsField.other_content.index()));
			contentValues.put(LifeCardField.local_category.name(),1);
			contentValues.put(LifeCardField.local_createtime.name(),cursor.getLong(TipsField.local_createtime.index()));
		
			contentValues.put(LifeCardField.local_modifydate.name(),cursor.getLong(TipsField.local_modifydate.index()));
			
			return contentValues;
		}
		
		/**
		 * Copies a card's own columns across. is_sync feeds sync_status, is_draft is not carried
		 * over, biz_status and other_ext are blank and local_category is 2.
		 */
		public ContentValues cardCursor2LifeCard(Cursor cursor) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(LifeCardField.card_id.name(),cursor.getString(CardField.card_id.index()));
			contentValues.put(LifeCardField.service_id.name(),cursor.getString(CardField.service_id.index()));
			contentValues.put(LifeCardField.type.name(),cursor.getString(CardField.type.index()));
			contentValues.put(LifeCardField.ownerid.name(),cursor.getString(CardField.ownerid.index()));
			contentValues.put(LifeCardField.title.name(),cursor.getString(CardField.title.index()));
			contentValues.put(LifeCardField.logourl.name(),cursor.getString(CardField.logourl.index()));
			contentValues.put(LifeCardField.content.name(),cursor.getString(CardField.content.index()));
			contentValues.put(LifeCardField.location.name(),cursor.getString(CardField.location.index()));
			contentValues.put(LifeCardField.status.name(),cursor.getString(CardField.status.index()));
			contentValues.put(LifeCardField.biz_status.name(),"");
			contentValues.put(LifeCardField.sync_status.name(),cursor.getString(CardField.is_sync.index()));
			contentValues.put(LifeCardField.occurtime.name(),cursor.getString(CardField.occurtime.index()));
			contentValues.put(LifeCardField.gmtexpired.name(),cursor.getLong(CardField.gmtexpired.index()));
			contentValues.put(LifeCardField.gmt_modify.name(),cursor.getLong(CardField.gmt_modify.index()));
			contentValues.put(LifeCardField.gmt_create.name(),0);
			contentValues.put(LifeCardField.other_ext.name(),"");
			contentValues.put(LifeCardField.local_category.name(),2);
			contentValues.put(LifeCardField.local_createtime.name(),cursor.getLong(CardField.local_createtime.index()));
			contentValues.put(LifeCardField.local_modifydate.name(),cursor.getLong(CardField.local_modifydate.index()));

			return contentValues;
		}
	}
	
	public long getSqliteSequence(String table_name) { 
	    // Uses the adapter's own connection, which is null until open() has run.
	    return getSqliteSequence(db, table_name); 
	} 
	          
	public long getSqliteSequence(SQLiteDatabase db, String table_name){ 
	    Cursor c = null; 
	    try { 
	    	long seq = 0; 
	        StringBuffer sql = new StringBuffer(); 
	        // sqlite_sequence is SQLite's table holding the largest id handed out for each
	        // AUTOINCREMENT table.
	        sql.append("select seq from sqlite_sequence where name=?"); 
	        c = db.rawQuery(sql.toString(), new String[]{table_name}); 
	        c.moveToFirst(); 
	        // seq starts at 0, so a table with no entry, such as one that never had a row
	        // inserted, yields 0; if several rows matched, the last one read wins.
	        while(!c.isAfterLast()){     
	        	seq = c.getLong(c.getColumnIndex("seq"));     
	            c.moveToNext(); 
	        }
	        return seq;
	    } finally{
	        if(c!=null){ 
	            c.close(); 
	        } 
	    } 

	} 
	
	/**
	 * Only builds the helper; no database is opened until open().
	 */
	public CardDBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
         
    public CardDBAdapter open() throws SQLException {
    	// The current connection is reused while it is open. After close() the old handle reports
    	// closed, so a new one is fetched.
    	if(db == null || !db.isOpen()){
    		db = DBHelper.getWritableDatabase();
    	}
        return this;
    }
    /**
     * Closes the helper's database; the db field keeps the closed handle until the next open().
     */
    public void close() {
        DBHelper.close();
    }
    
    public SQLiteDatabase getWritableDatabase(){
    	// Hands back the field as is: null before the first open() and a closed handle after
    	// close().
    	return db;
    }
		

    
    /**
     * 事务内的操作应尽量短小
     */
    public <T> T doInTransaction(Transactable<T> t){
	    // Commits only when doIntransaction returns normally. If it throws,
	    // setTransactionSuccessful is skipped, endTransaction rolls everything back and the
	    // exception reaches the caller.
	    db.beginTransaction();
	    try{
	    	T obj = t.doIntransaction();
	    	db.setTransactionSuccessful();    
	    	return obj;
	    }finally {    
			db.endTransaction();    
		} 
    }
    
    /**
     * Work passed to doInTransaction; its return value becomes doInTransaction's result.
     */
    public interface Transactable<T>{
    	public T doIntransaction();
    }
}
