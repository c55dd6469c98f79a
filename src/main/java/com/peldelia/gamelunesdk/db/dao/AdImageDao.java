/*
 * Stores a list of ad image records in SQLite through one shared instance. insertListData replaces
 * the whole table with a new list, selectAll reads it back, and close releases the database and
 * clears the shared instance.
 */
package com.peldelia.gamelunesdk.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldelia.gamelunesdk.bean.AdImage;
import com.peldelia.gamelunesdk.db.DBConstant;
import com.peldelia.gamelunesdk.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class AdImageDao {

	private SQLiteDatabase db;
	private DBHelper mDBHelper;
	private Context mContext;
	public static AdImageDao adImageDao;

	/**
	 * Lazily builds the shared instance. Later calls return it and ignore their context until
	 * close resets the field.
	 */
	public synchronized static AdImageDao getInstance(Context context){
		if(adImageDao == null){
			adImageDao = new AdImageDao(context);
		}
		return adImageDao;
	}

	private AdImageDao(Context context){
		mContext = context;
		mDBHelper = new DBHelper(mContext);
	}

	public void insertListData(List<AdImage> imgs){
		db = mDBHelper.getWritableDatabase();
		List<AdImage> sqlImgs = selectAll();
		// max is the larger of the stored and new counts, so the table is touched unless both are
		// empty. Example: 3 stored and 0 new gives max 3, which clears the table and inserts
		// nothing.
		int max = sqlImgs.size()<imgs.size()?imgs.size():sqlImgs.size();
		if(max >= 1){
			deleteAll();
			for (int i = 0; i < imgs.size(); i++) {
				AdImage img = imgs.get(i);
				String sql = "insert into "+DBConstant.TABLE_ADIMAGE+"("
						+DBConstant.ADIMAGE_ID+","
						+DBConstant.ADIMAGE_URL+","
						+DBConstant.ADIMAGE_STORE_URL+")values(?, ?, ?)";
				// The store URL column is always written as an empty string, and selectAll does
				// not read it.
				Object[] bindArgs = {img.getId(),img.getAdUrl(),""};
				db.execSQL(sql, bindArgs);
			}
		}
	}

	public List<AdImage> selectAll(){
		List<AdImage> imgs = new ArrayList<>();
		db = mDBHelper.getWritableDatabase();
		String sql = "select "+DBConstant.ADIMAGE_ID+","
				+DBConstant.ADIMAGE_URL
				+" from "+DBConstant.TABLE_ADIMAGE;
		Cursor cursor = db.rawQuery(sql, new String[]{});
		while (cursor.moveToNext()) {
			int idIndex = cursor.getColumnIndex(DBConstant.ADIMAGE_ID);
			int urlIndex = cursor.getColumnIndex(DBConstant.ADIMAGE_URL);
			AdImage img = new AdImage();
			img.setId(cursor.getString(idIndex));
			img.setAdUrl(cursor.getString(urlIndex));
			imgs.add(img);
		}
		cursor.close();
		return imgs;
	}

	public void deleteAll(){
		List<AdImage> imgs = selectAll();
		// Reads all rows first and issues the delete only when at least one exists.
		if(imgs.size() > 0){
			db = mDBHelper.getWritableDatabase();
			String deleteSql = "delete from "+DBConstant.TABLE_ADIMAGE;
			db.execSQL(deleteSql);
		}
	}

	public void close(){
		if(mDBHelper != null){
			mDBHelper.close();
			mDBHelper = null;
		}
		if(db != null){
			db.close();
			db = null;
		}
		adImageDao = null;
	}
}
