/*
 * Defines the single-table SQLite schema for saved login accounts and creates it when Android
 * first opens the database named by DATABASE_NAME at VERSION. MkSdkDBHelper shares the column-name
 * constants and also runs CREATE_TABLE directly on a second copy of the database on external
 * storage.
 */
package com.mk.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库初始化
 */
public class MkSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * 数据库版本
     */
    public static final int VERSION = 1;

    /**
     * 数据库名称
     */
    public static final String DATABASE_NAME = "mk_sdk_user.db";
    /**
     * 数据库表名称
     */
    public static final String TABLE_NAME = "mk_id_game";
    /**
     * 数据库创建表执行命令
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS mk_id_game(id INTEGER PRIMARY KEY AUTOINCREMENT,account text,game_id INTEGER,last_login_time text,game_pwd text,login_type INTEGER);";

    public static final String ID = "id";
    public static final String ACCOUNT = "account";
    public static final String GAME_ID = "game_id";
    public static final String LAST_LOGIN_TIME = "last_login_time";
    public static final String AES_PWD = "game_pwd";
    public static final String LOGIN_TYPE = "login_type";

    public MkSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Empty, so raising VERSION leaves the existing table and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
