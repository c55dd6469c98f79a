/*
 * Reads and writes saved user accounts, keyed by user_id, through one shared instance. insertData
 * adds a user only when no row has that id yet, so changes to a known user go through updateById
 * or the single-column updates. Rows keep insertion order through the _id key, which getLast and
 * deleteByLast use to reach the most recently added user. Every method reopens the writable
 * database before its statement, and close releases it and clears the shared instance.
 */
package com.peldelia.gamelunesdk.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldelia.gamelunesdk.bean.User;
import com.peldelia.gamelunesdk.db.DBConstant;
import com.peldelia.gamelunesdk.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
	private SQLiteDatabase db;
	private DBHelper mDBHelper;
	private Context mContext;
	public static UserDao userDao;
	
	/**
	 * Lazily builds the shared instance under the class lock. The context passed to later calls is
	 * ignored until close sets the field back to null.
	 */
	public synchronized static UserDao getInstance(Context context){
		if(userDao == null){
			userDao = new UserDao(context);
		}
		return userDao;
	}
	
	private UserDao(Context context){
		mContext = context;
		mDBHelper = new DBHelper(mContext);
	}
	
	public void insertData(User user){
		db = mDBHelper.getWritableDatabase();
		// A null id skips the lookup. An empty id is still looked up, then rejected by the check
		// below.
		User selectuser = user.getUId() == null ? null : selectById(user.getUId());
		// The insert needs a non-null, non-empty id with no saved row. Otherwise the call does
		// nothing, so it never overwrites an existing user.
		if(user.getUId() != null && !"".equals(user.getUId()) && selectuser == null){
			String inSql = "insert into "+DBConstant.TABLE_USER+"("
					+DBConstant.USER_OPEN_ID+","
					+DBConstant.USER_ACCESS_TOKEN+","
					+DBConstant.USER_REFRESH_TOKEN+","
					+DBConstant.USER_ACCESS_EXPIRES+","
					+DBConstant.USER_REFRESH_EXPIRES+","
					
					+DBConstant.USER_ID+","
					+DBConstant.USER_NICKNAME+","
					+DBConstant.USER_USERNAME+","
					+DBConstant.USER_TYPE+","
					+DBConstant.USER_EMAIL+","
					+DBConstant.USER_BIND+","
					+DBConstant.USER_LOGINTIME+","
					+DBConstant.USER_AVATAR+")values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// Values follow the column order of the insert list, thirteen in all, so adding a
			// column means changing both lists in step.
			Object[] objs = {user.getOpenId(),user.getAccessToken(),user.getRefreshToken(),user.getAccessExpires(),user.getRefreshExpires(),
					user.getUId(),user.getNickname(),user.getUserName(),user.getType(),user.getEmail(),user.getBind(),user.getLoginTime(),user.getAvatar()};
			db.execSQL(inSql, objs);
		}
	}
	
	/**
	 * Returns null when no row has this id. With several matching rows, each loop pass builds a
	 * fresh User, so the last row read is returned.
	 */
	public User selectById(String id){
		db = mDBHelper.getWritableDatabase();
		String sql = "select "
				+DBConstant.USER_OPEN_ID+","
				+DBConstant.USER_ACCESS_TOKEN+","
				+DBConstant.USER_REFRESH_TOKEN+","
				+DBConstant.USER_ACCESS_EXPIRES+","
				+DBConstant.USER_REFRESH_EXPIRES+","
				+DBConstant.USER_ID+","
				+DBConstant.USER_NICKNAME+","
				+DBConstant.USER_USERNAME+","
				+DBConstant.USER_TYPE+","
				+DBConstant.USER_EMAIL+","
				+DBConstant.USER_BIND+","
				+DBConstant.USER_LOGINTIME+","
				+DBConstant.USER_AVATAR+" from "+DBConstant.TABLE_USER+" where "+DBConstant.USER_ID+" = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{id});
		User user = null;
		while (cursor.moveToNext()) {
			user = new User();
			user.setOpenId(cursor.getString(0));
			user.setAccessToken(cursor.getString(1));
			user.setRefreshToken(cursor.getString(2));
			// Columns 3 and 4 are the expiry values, read as long. The indexes follow the select
			// list, not the table's column order, which starts with _id.
			user.setAccessExpires(cursor.getLong(3));
			user.setRefreshExpires(cursor.getLong(4));
			user.setUId(cursor.getString(5));
			user.setNickname(cursor.getString(6));
			user.setUserName(cursor.getString(7));
			user.setType(cursor.getString(8));
			user.setEmail(cursor.getString(9));
			user.setBind(cursor.getString(10));
			user.setLoginTime(cursor.getString(11));
			user.setAvatar(cursor.getString(12));
		}
		cursor.close();
		return user;
	}
	
	public User getLast(){
		db = mDBHelper.getWritableDatabase();
		String sql = "select "
				+DBConstant.USER_OPEN_ID+","
				+DBConstant.USER_ACCESS_TOKEN+","
				+DBConstant.USER_REFRESH_TOKEN+","
				+DBConstant.USER_ACCESS_EXPIRES+","
				+DBConstant.USER_REFRESH_EXPIRES+","
				+DBConstant.USER_ID+","
				+DBConstant.USER_NICKNAME+","
				+DBConstant.USER_USERNAME+","
				+DBConstant.USER_TYPE+","
				+DBConstant.USER_EMAIL+","
				+DBConstant.USER_BIND+","
				+DBConstant.USER_LOGINTIME+","
				+DBConstant.USER_AVATAR+" from "+DBConstant.TABLE_USER
				+" order by _id DESC";
		// Rows come newest first by _id, so moveToFirst lands on the most recently inserted user.
		// An empty table leaves user null.
		Cursor cursor = db.rawQuery(sql, new String[]{});
		User user = null;
		if(cursor.moveToFirst()){
			user = new User();
				user.setOpenId(cursor.getString(0));
				user.setAccessToken(cursor.getString(1));
				user.setRefreshToken(cursor.getString(2));
				user.setAccessExpires(cursor.getLong(3));
				user.setRefreshExpires(cursor.getLong(4));
				user.setUId(cursor.getString(5));
				user.setNickname(cursor.getString(6));
				user.setUserName(cursor.getString(7));
				user.setType(cursor.getString(8));
				user.setEmail(cursor.getString(9));
				user.setBind(cursor.getString(10));
				user.setLoginTime(cursor.getString(11));
				user.setAvatar(cursor.getString(12));
		}
		cursor.close();
		return user;
	}
	
	/**
	 * Returns an empty list, never null, when the table has no rows.
	 */
	public List<User> selectAll(){
		List<User> users = new ArrayList<>();
		User user = null;
		db = mDBHelper.getWritableDatabase();
		String sql = "select "
				+DBConstant.USER_OPEN_ID+","
				+DBConstant.USER_ACCESS_TOKEN+","
				+DBConstant.USER_REFRESH_TOKEN+","
				+DBConstant.USER_ACCESS_EXPIRES+","
				+DBConstant.USER_REFRESH_EXPIRES+","
				+DBConstant.USER_ID+","
				+DBConstant.USER_NICKNAME+","
				+DBConstant.USER_USERNAME+","
				+DBConstant.USER_TYPE+","
				+DBConstant.USER_EMAIL+","
				+DBConstant.USER_BIND+","
				+DBConstant.USER_LOGINTIME+","
				+DBConstant.USER_AVATAR+" from "+DBConstant.TABLE_USER;
		Cursor cursor = db.rawQuery(sql, new String[]{});
		while (cursor.moveToNext()) {
			user = new User();
			user.setOpenId(cursor.getString(0));
			user.setAccessToken(cursor.getString(1));
			user.setRefreshToken(cursor.getString(2));
			user.setAccessExpires(cursor.getLong(3));
			user.setRefreshExpires(cursor.getLong(4));
			
			user.setUId(cursor.getString(5));
			user.setNickname(cursor.getString(6));
			user.setUserName(cursor.getString(7));
			user.setType(cursor.getString(8));
			user.setEmail(cursor.getString(9));
			user.setBind(cursor.getString(10));
			user.setLoginTime(cursor.getString(11));
			user.setAvatar(cursor.getString(12));
			users.add(user);
		}
		cursor.close();
		return users;
	}

	public void updateById(User user){
		db = mDBHelper.getWritableDatabase();
		String sql = "update "+DBConstant.TABLE_USER+" set "
				+DBConstant.USER_OPEN_ID+" = ?,"
				+DBConstant.USER_ACCESS_TOKEN+" = ?,"
				+DBConstant.USER_REFRESH_TOKEN+" = ?,"
				+DBConstant.USER_ACCESS_EXPIRES+" = ?,"
				+DBConstant.USER_REFRESH_EXPIRES+" = ?,"
				+DBConstant.USER_ID+" = ?,"
				+DBConstant.USER_NICKNAME+" = ?,"
				+DBConstant.USER_USERNAME+" = ?,"
				+DBConstant.USER_TYPE+" = ?,"
				+DBConstant.USER_EMAIL+" = ?,"
				+DBConstant.USER_BIND+" = ?,"
				+DBConstant.USER_LOGINTIME+" = ?,"
				+DBConstant.USER_AVATAR+" = ? where "
				+DBConstant.USER_ID+" = ?";
		// The args array is String[], so the two long expiry values are turned into their decimal
		// text. The uid appears twice: once rewriting user_id to the same value and once in the
		// where clause, so rows with another id are untouched.
		String[] args = {user.getOpenId(),user.getAccessToken(),user.getRefreshToken(),user.getAccessExpires()+"",user.getRefreshExpires()+"",
				user.getUId(),user.getNickname(),user.getUserName(),user.getType(),user.getEmail(),
				user.getBind(),user.getLoginTime(),user.getAvatar(),user.getUId()};
		db.execSQL(sql, args);
	}
	
	public void deleteById(String uid){
		db = mDBHelper.getWritableDatabase();
		String sql = "delete from "+DBConstant.TABLE_USER+" where "+DBConstant.USER_ID+" = ?";
		String[] args = {uid};
		db.execSQL(sql, args);
	}
	
	public void deleteAll(){
		db = mDBHelper.getWritableDatabase();
		String sql = "delete from "+DBConstant.TABLE_USER;
		db.execSQL(sql, new String[]{});
	}
	
	public void deleteByLast(){
		db = mDBHelper.getWritableDatabase();
		// The subquery picks the highest _id, the same row getLast returns, so calling this after
		// getLast removes that user. An empty table deletes nothing.
		String sql = "delete from "+DBConstant.TABLE_USER+" where _id in (select max(_id) from "+DBConstant.TABLE_USER+")";
		db.execSQL(sql, new String[]{});
	}
	
	/**
	 * Changes only the email column of rows with this user id. No matching row means no change.
	 */
	public void updateByIdForEmail(String userId,String email){
		db = mDBHelper.getWritableDatabase();
		Object[] objs = {email,userId};
		String sql = "update "+DBConstant.TABLE_USER+" set "+DBConstant.USER_EMAIL+" = ? where "+DBConstant.USER_ID+" = ?";
		db.execSQL(sql, objs);
	}
	/**
	 * As above, for the nickname column only.
	 */
	public void updateByIdForNickName(String userId,String nickName){
		db = mDBHelper.getWritableDatabase();
		Object[] objs = {nickName,userId};
		String sql = "update "+DBConstant.TABLE_USER+" set "+DBConstant.USER_NICKNAME+" = ? where "+DBConstant.USER_ID+" = ?";
		db.execSQL(sql, objs);
	}
	/**
	 * As above, for the login time column, stored as the given string.
	 */
	public void updateByIdForTime(String userId,String time){
		db = mDBHelper.getWritableDatabase();
		Object[] objs = {time,userId};
		String sql = "update "+DBConstant.TABLE_USER+" set "+DBConstant.USER_LOGINTIME+" = ? where "+DBConstant.USER_ID+" = ?";
		db.execSQL(sql, objs);
	}
	/**
	 * Closes the helper and the database and clears the shared instance, so the next getInstance
	 * builds a new DAO with a fresh helper.
	 */
	public void close(){
		if(mDBHelper != null){
			mDBHelper.close();
			mDBHelper = null;
		}
		if(db != null){
			db.close();
			db = null;
		}
		userDao = null;
	}
}
