/*
 * Creates a second database file that holds only an sdk_msg table, with the same columns and key
 * as the one in the other helper; SDKSQLiteHelper reads and writes messages through this database.
 * onUpgrade is empty, so a version bump leaves the schema unchanged.
 */
package cn.zenvefen.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SDKMsgSQLiteOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "JugameSDKMsg.db";
	public static int DB_VERSION = 1;
	
	public SDKMsgSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		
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
