package com.lanrevan.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The transaction records' database: table transRecord.
 */
public class TransRecordDbHelper extends SQLiteOpenHelper {

	/**
	 * Schema version 1, so onCreate runs only for a new database file.
	 */
	public TransRecordDbHelper(Context context) {
		super(context, "lanrevan_trans.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column names match TransRecord's fields, including promotinId. transactionId is the
		// key, so a second row with the same id conflicts.
		db.execSQL("CREATE TABLE transRecord (transactionId TEXT PRIMARY KEY, desc TEXT, productId TEXT, "
				+ "promotinId TEXT, imsi TEXT, imei TEXT, timestamp TEXT, sdkVersion TEXT, romVersion INTEGER, "
				+ "payType TEXT, uploadflag TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
