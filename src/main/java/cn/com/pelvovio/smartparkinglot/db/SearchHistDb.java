/*
 * Creates the SQLite store for search history. The helper opens a database file named after the
 * table at version 1, and onCreate builds one table with an auto-increment _id and four required
 * text columns; onUpgrade leaves an existing table unchanged.
 */
package cn.com.pelvovio.smartparkinglot.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库操作
 *
 */
public class SearchHistDb extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "SearchHis";//表名
	public static final String ID = "_id";//ID
	public static final String NAME = "name";//搜索名称
	public static final String ADDRESS = "address";//地址
	public static final String SEARCHLA = "searchla";
	public static final String SEARCHLO = "searchlo";
	
	public SearchHistDb(Context context) {
		super(context, TABLE_NAME, null, 1);
		
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except _id is NOT NULL, so an insert that lacks any of them is rejected.
		String sql="CREATE TABLE "+TABLE_NAME+" ("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT ,"+NAME+" TEXT NOT NULL ,"+ADDRESS+""+" TEXT NOT NULL,"+SEARCHLA+""+" TEXT NOT NULL,"+SEARCHLO+" TEXT NOT NULL)";
		 db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
	}

	

}
