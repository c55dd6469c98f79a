/*
 * Opens the app's SQLite database under a fixed name and schema version. It creates the user and
 * ad image tables on first use and rebuilds the user table when a file with an older version is
 * opened.
 */
package com.peldelia.gamelunesdk.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldelia.gamelunesdk.util.Constants;
import com.peldelia.gamelunesdk.util.MLog;

public class DBHelper extends SQLiteOpenHelper {
	public static String dbName = "gmoon_database";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version and this
	 * one on the next open.
	 */
	public static int version = 4;
	private Context context;
	public DBHelper(Context context) {
		super(context, dbName, null, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MLog.d(Constants.TAG, "DBHelper  onCreate");
		db.execSQL(DBConstant.CREATE_USER_SQL);
		db.execSQL(DBConstant.CREATE_ADIMAGE_SQL);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored version from 1 to 3 takes this path, and the rebuild drops all saved user
		// rows.
		if(oldVersion < 4){
			upgradeFor4(db);
		}
	}
	// Recreates the user table from scratch
	private void upgradeFor4(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			String deleteSql = "DROP table "+DBConstant.TABLE_USER;
			db.execSQL(deleteSql);
			db.execSQL(DBConstant.CREATE_USER_SQL);
			// Reached only when both statements succeed. On any exception the catch prints it,
			// endTransaction rolls both statements back, and onUpgrade still returns normally.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
		}
	}

}
