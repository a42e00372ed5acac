/*
 * Creates the schema of one SQLite database through Android's SQLiteOpenHelper: a login history
 * table keyed by account, a resource table keyed by the pair of version and filename and seeded
 * with one version-0 row, and a message table keyed by game id. The tables are only built when the
 * database file is first created, and onUpgrade is empty, so raising DB_VERSION changes no table.
 */
package cn.zenvefen.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SDCardSQLiteOpenHelper extends SQLiteOpenHelper {
	
	public static final String DB_NAME = "KUSDK.db";
	/**
	 * Read when the constructor runs, so a change to it only affects helpers built afterwards.
	 */
	public static int DB_VERSION = 1;
	
	public SDCardSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		
		sql.append("create table if not exists user_login_history(")
			.append("account varchar(128) primary key, ")
			.append("password varchar(128), ")
			.append("game_id integer, ")
			.append("game_name varchar(128), ")
			.append("t timestamp)");
		db.execSQL(sql.toString());
		
		sql.setLength(0);
		sql.append("create table if not exists sdk_resource(")
			.append("version integer, ")
			.append("filename varchar(128), ")
			.append("update_time timestamp, ")
			.append("constraint pk_t3 primary key(version, filename))");
		db.execSQL(sql.toString());
		
		// This seed row means a lookup of the newest resource finds a version-0 entry before any
		// resource is saved; update_time is in milliseconds.
		db.execSQL("insert into sdk_resource values(0, 'sdk_resources.zip', " + System.currentTimeMillis() + ")");
		
		sql.setLength(0);
		sql.append("create table if not exists sdk_msg(")
			.append("game_id integer primary key, ")
			.append("show_text text, url text, ")
			.append("delay integer, ")
			.append("duration integer, ")
			.append("open_type integer, ")
			.append("view_type integer)");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
