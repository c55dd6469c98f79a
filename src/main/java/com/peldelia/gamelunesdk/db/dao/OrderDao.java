/*
 * Stores purchase orders in the order table and numbers them with an increasing order_count, so
 * the newest and oldest can be found. insertData assigns the next count, and getLast reads the row
 * with the highest count. deleteByOrderId removes rows by id or, given an empty id, removes the
 * row with the lowest count. Results come back as maps keyed by camel-case names rather than
 * objects. A single shared instance owns the helper until close.
 */
package com.peldelia.gamelunesdk.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldelia.gamelunesdk.db.DBConstant;
import com.peldelia.gamelunesdk.db.DBHelper;

import java.util.HashMap;
import java.util.Map;

public class OrderDao {
	private SQLiteDatabase db;
	private DBHelper mDBHelper;
	private Context mContext;
	public static OrderDao orderDao;
	
	public synchronized static OrderDao getInstance(Context context){
		if(orderDao == null){
			orderDao = new OrderDao(context);
		}
		return orderDao;
	}
	
	private OrderDao(Context context){
		mContext = context;
		mDBHelper = new DBHelper(mContext);
	}
	
	public void insertData(String orderId,String amount,String currency,
							String type,String sn,String time,String packageName,String productId,String token) {
		db = mDBHelper.getWritableDatabase();
		// Reads the single highest order_count. no stays at 0 when the table is empty, so the
		// first order gets 1. Example: stored counts 2 and 5 give no = 5 and nowNo = 6.
		String sql = "select "+DBConstant.ORDER_COUNT+" from "+DBConstant.TABLE_ORDER+" order by "+DBConstant.ORDER_COUNT+" desc limit 1";
		Cursor cursor = db.rawQuery(sql, new String[]{});
		int no = 0;
		while (cursor.moveToNext()) {
			no = cursor.getInt(0);
		}
		cursor.close();
		int nowNo = no+1;
		String insertSql = "insert into "+DBConstant.TABLE_ORDER+"("
				+DBConstant.ORDER_ID+","
				+DBConstant.ORDER_AMOUNT+","
				+DBConstant.ORDER_CURRENCY+","
				+DBConstant.ORDER_PAY_TYPE+","
				+DBConstant.ORDER_PAY_SN+","
				+DBConstant.ORDER_PAY_TIME+","
				+DBConstant.ORDER_PACKAGE_NAME+","
				+DBConstant.ORDER_PRODUCT_ID+","
				+DBConstant.ORDER_PURCHASE_TOKEN+","
				+DBConstant.ORDER_COUNT+") values (?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
		Object[] bindArgs = {orderId,amount,currency,type,sn,time,packageName,productId,token,nowNo};
		db.execSQL(insertSql, bindArgs);
	}

	/**
	 * Returns an empty map when no row has this id. When several rows do, each later row
	 * overwrites the keys, so the last one read wins.
	 */
	public Map<String,Object> selectByOrderId(String orderId){
		db = mDBHelper.getWritableDatabase();
		String sql = "select "+DBConstant.ORDER_ID+","
				+DBConstant.ORDER_AMOUNT+","
				+DBConstant.ORDER_CURRENCY+","
				+DBConstant.ORDER_PAY_TYPE+","
				+DBConstant.ORDER_PAY_SN+","
				+DBConstant.ORDER_PAY_TIME+","
				+DBConstant.ORDER_PACKAGE_NAME+","
				+DBConstant.ORDER_PRODUCT_ID+","
				+DBConstant.ORDER_PURCHASE_TOKEN
				+" from "+DBConstant.TABLE_ORDER
				+" where "+DBConstant.ORDER_ID+" = ?";
		Cursor cursor = db.rawQuery(sql,new String[]{orderId});
		Map<String,Object> objMap = new HashMap<>();
		while (cursor.moveToNext()) {
			objMap.put("orderId", cursor.getString(0));
			objMap.put("amount", cursor.getString(1));
			objMap.put("currency", cursor.getString(2));
			objMap.put("payType", cursor.getString(3));
			objMap.put("paySn", cursor.getString(4));
			objMap.put("payTime", cursor.getString(5));
			objMap.put("packageName", cursor.getString(6));
			objMap.put("productId", cursor.getString(7));
			objMap.put("purchaseToken", cursor.getString(8));
		}
		cursor.close();
		return objMap;
	}
	
	public void deleteByOrderId(String orderId){
		db = mDBHelper.getWritableDatabase();
		// Only the empty string takes the else branch. Any other id, including one that matches
		// nothing, goes to the plain delete.
		if(!"".equals(orderId)){
			String sql = "delete from "+DBConstant.TABLE_ORDER+" where "+DBConstant.ORDER_ID+" = ?";
			db.execSQL(sql,new String[]{orderId});
		}else{
			// maxSql sorts ascending with limit 1, so it yields the lowest order_count. Example:
			// counts 3, 4 and 7 give no = 3 and delete only the row counted 3, the oldest order.
			String maxSql = "select "+DBConstant.ORDER_COUNT+" from "+DBConstant.TABLE_ORDER+" order by "+DBConstant.ORDER_COUNT+" asc limit 1";
			String delSql = "delete from "+DBConstant.TABLE_ORDER;
			Cursor cursor = db.rawQuery(maxSql, new String[]{});
			while (cursor.moveToNext()) {
				int no = cursor.getInt(0);
				String delWhereSql = " where "+DBConstant.ORDER_COUNT+" <= ?";
				String delWhereString = delSql+delWhereSql;
				// The count is bound as a string. With <= and the lowest count, the delete removes
				// exactly the rows holding that count.
				db.execSQL(delWhereString, new String[]{no+""});
			}
			cursor.close();
		}
	}
	
	public Map<String,Object> getLast(){
		db = mDBHelper.getWritableDatabase();
		// max() returns one row even on an empty table, so the outer loop runs once. The inner
		// query then looks for the row whose count equals that maximum, and an empty map comes
		// back when none matches.
		String maxSql = "select max("+DBConstant.ORDER_COUNT+") from "+DBConstant.TABLE_ORDER;
		Cursor cursor = db.rawQuery(maxSql, new String[]{});
		Map<String,Object> objMap = new HashMap<>();
		while (cursor.moveToNext()) {
			int no = cursor.getInt(0);
			String lastSql = "select "+
					DBConstant.ORDER_ID+","+
					DBConstant.ORDER_AMOUNT+","+
					DBConstant.ORDER_CURRENCY+","+
					DBConstant.ORDER_PAY_TYPE+","+
					DBConstant.ORDER_PAY_SN+","+
					DBConstant.ORDER_PAY_TIME+","+
					DBConstant.ORDER_PACKAGE_NAME+","+
					DBConstant.ORDER_PRODUCT_ID+","+
					DBConstant.ORDER_PURCHASE_TOKEN
					+" from "+DBConstant.TABLE_ORDER
					+" where "+DBConstant.ORDER_COUNT+" = ?";
			Cursor c = db.rawQuery(lastSql, new String[]{no+""});
			while (c.moveToNext()) {
				objMap.put("orderId", c.getString(0));
				objMap.put("amount", c.getString(1));
				objMap.put("currency", c.getString(2));
				objMap.put("payType", c.getString(3));
				objMap.put("paySn", c.getString(4));
				objMap.put("payTime", c.getString(5));
				objMap.put("packageName", c.getString(6));
				objMap.put("productId", c.getString(7));
				objMap.put("purchaseToken", c.getString(8));
			}
			c.close();
		}
		cursor.close();
		return objMap;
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
		orderDao = null;
	}
}
