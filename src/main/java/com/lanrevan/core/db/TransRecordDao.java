/*
 * Stores payment transaction records in a local SQLite table and reads back those still flagged
 * for upload. The constructor opens a writable database through TransRecordDbHelper, and each of
 * the three methods closes it before returning, so one instance serves one operation and a caller
 * needs a new instance per call. Inserted rows always carry uploadflag "1", the same value the
 * query selects, so an inserted record keeps coming back as pending until it is deleted by its
 * transaction id.
 */
package com.lanrevan.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrevan.base.log.AppLogger;
import com.lanrevan.base.util.AppUtils;
import com.lanrevan.data.TransRecord;
import com.lanrevan.pay.Client;

import java.util.ArrayList;
import java.util.List;

public class TransRecordDao{
	private SQLiteDatabase database;
	private TransRecordDbHelper dbHelper;
	private Context context;
	private static String tableName = "transRecord";
	
	public TransRecordDao(Context context){
		dbHelper = new TransRecordDbHelper(context);
		database = dbHelper.getWritableDatabase();
		this.context = context;
	}
	
	/**
	 * Maps each row with uploadflag "1" into a TransRecord, reading every column by name; when no
	 * row matches it returns null rather than an empty list, so callers must check for null.
	 */
	public List getUnuploadedRecords(){
		List transactions = new ArrayList();
		Cursor cursor = database.query(tableName, null, "uploadflag=?", new String[]{"1"}, null, null, null);
		while(cursor.moveToNext()){
			TransRecord tr = new TransRecord();
			tr.transactionId = cursor.getString(cursor.getColumnIndex("transactionId"));
			tr.desc = cursor.getString(cursor.getColumnIndex("desc"));
			tr.productId = cursor.getString(cursor.getColumnIndex("productId"));
			tr.promotinId = cursor.getString(cursor.getColumnIndex("promotinId"));
			tr.imsi = cursor.getString(cursor.getColumnIndex("imsi"));
			tr.imei = cursor.getString(cursor.getColumnIndex("imei"));
			tr.timestamp = cursor.getString(cursor.getColumnIndex("timestamp"));
			tr.sdkVersion = cursor.getString(cursor.getColumnIndex("sdkVersion"));
			tr.payType = cursor.getString(cursor.getColumnIndex("payType"));
			tr.uploadflag = cursor.getString(cursor.getColumnIndex("uploadflag"));
			tr.romVersion = cursor.getInt(cursor.getColumnIndex("romVersion"));
			transactions.add(tr);
		}
		cursor.close();
		database.close();
		return transactions==null||transactions.size()<=0?null:transactions;
	}
	
	/**
	 * Returns true when at least one row had the given transaction id; if the id appears more than
	 * once, all matching rows go at once.
	 */
	public boolean deleteRecord(String transId){
		int count = database.delete(tableName, "transactionId=?", new String[]{transId});
		database.close();
		return count != 0;
	}
	
	/**
	 * Product and promotion ids come from Client, the IMEI and ROM version from AppUtils, plus a
	 * fixed SDK version number; insert returning -1 means no row was written, which is reported as
	 * false.
	 */
	public boolean insertRecord(String transactionId, String desc, String imsi, String timestamp, int payType){
		ContentValues values = new ContentValues();
		values.put("transactionId", transactionId);
		values.put("desc", desc);
		values.put("productId", Client.getProductId());
		values.put("promotinId", Client.getPromotionId());
		values.put("imsi", imsi);
		values.put("imei", AppUtils.getImei(context));
		values.put("timestamp", timestamp);
		values.put("sdkVersion", 100037003);
		values.put("romVersion", AppUtils.getRomVersion());
		values.put("payType", payType);
		values.put("uploadflag", "1");
		if(database.insert(tableName, null, values) == -1){
			database.close();
			return false;
		}
		AppLogger.debug("create a trans");
		database.close();
		return true;
	}
}
