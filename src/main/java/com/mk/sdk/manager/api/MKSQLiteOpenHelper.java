/*
 * Defines the one table that holds orders waiting for a status check, with order_id as its primary
 * key. onCreate and onUpgrade run the same CREATE TABLE IF NOT EXISTS. An upgrade therefore leaves
 * an existing table and its rows as they are, and does not add any new columns to it.
 */
package com.mk.sdk.manager.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 待查询订单状态的数据库（MKOrderStatus.DB）
 */
public class MKSQLiteOpenHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "mk_order_status";
    public static final String ORDER_ID = "order_id";
    public static final String STATUS = "status";
    public static final String COUNT = "count";
    public static final String PRODUCT_NAME = "product_name";
    public static final String TOTAL_FEE = "total_fee";
    public static final String TIME = "time";

    /**
     * The primary key on order_id is what lets saveOrderStatus replace an existing row when the
     * same order id comes in again.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ORDER_ID + " TEXT PRIMARY KEY,"
            + STATUS + " INTEGER," + COUNT + " INTEGER," + PRODUCT_NAME + " TEXT," + TOTAL_FEE + " INTEGER," + TIME + " INTEGER);";

    public MKSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(CREATE_TABLE);
    }
}
