/*
 * Keeps every account that has logged in, in two copies of one table: the app's private database
 * and a file under MkConstant.PLATFORM_PATH on external storage, used only with write permission
 * and mounted storage. Writes and deletes go to both copies, reads merge both into one list keyed
 * by account, and attachDB, run by initDB, copies rows each way. Passwords are encrypted with
 * AESUtils.des before storing and decrypted when read.
 */
package com.mk.sdk.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.mk.sdk.common.MkConstant;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;
import com.mk.sdk.utils.AESUtils;
import com.mk.sdk.utils.MkLog;
import com.mk.sdk.utils.MkUtil;
import com.mk.sdk.utils.SdkUtils;
import com.mk.sdk.utils.UsLocalSaveHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.Cipher;

/**
 * 登陆信息保存
 */
public class MkSdkDBHelper {
    private static MkSdkDBHelper instance;
    /**
     * Built by initDB or lazily by getMkSQLiteOpenHelper, then reused for all private database
     * access.
     */
    private MkSQLiteOpenHelper mLwSQLiteOpenHelper;

    /**
     * @return 返回一个MkSdkDBHelper实例
     */
    public static MkSdkDBHelper getInstance() {
        if (instance == null) {
            instance = new MkSdkDBHelper();
        }
        return instance;
    }

    private MkSdkDBHelper() {
    }

    /**
     * 初始化数据库，创建数据库。
     *
     * @param activity
     */
    public void initDB(Activity activity) {
        mLwSQLiteOpenHelper = new MkSQLiteOpenHelper(activity);
        // 先执行一次创建命令，保证存在数据表
        mLwSQLiteOpenHelper.getWritableDatabase();
        attachDB(activity);
    }

    /**
     * 保存所有登陆过的账号到SD卡的数据库中
     *
     * @param activity
     */
    public void attachDB(Activity activity) {
        // Syncs in both directions: private rows are copied into the external file, then external
        // rows back into the private database, so each ends with the union of accounts. Without
        // external storage sdDB stays null and the method returns after logging, with nothing
        // copied. Any exception is logged and swallowed.
        try {
            File fileDB = null;
            SQLiteDatabase sdDB = null;
            if (isHasAttachDB(activity)) {
                File sdPath = Environment.getExternalStorageDirectory(); // 获得跟目录
                File path = new File(sdPath, MkConstant.PLATFORM_PATH);
                fileDB = new File(path, MkSQLiteOpenHelper.DATABASE_NAME);
                // Missing directory and file are created; openOrCreateDatabase then treats the
                // empty file as a new database, and CREATE_TABLE gives it the table.
                if (!path.exists()) {
                    path.mkdirs();
                }
                if (path.exists()) {
                    if (!fileDB.exists()) {
                        try {
                            fileDB.createNewFile();
                        } catch (IOException e) {
                            MkLog.e(e.getMessage(),e);
                        }
                    }
                }
                if (fileDB.exists()) {
                    sdDB = SQLiteDatabase.openOrCreateDatabase(fileDB.getPath(), null);
                    sdDB.execSQL(MkSQLiteOpenHelper.CREATE_TABLE);// 创建数据表
                    SQLiteDatabase localRDB = getMkSQLiteOpenHelper(activity).getWritableDatabase();
                    // Private rows go first and insertOrUpdateSub overwrites matching accounts, so
                    // an account present in both copies ends up with the private password, time
                    // and type in both.
                    insertDataToAttachDB(localRDB, sdDB);
                }
            }
            SQLiteDatabase localDB = getMkSQLiteOpenHelper(activity).getWritableDatabase();
            if (sdDB == null) {
                MkLog.e("attach db 失败，设备没有SD卡或者没有存储权限");
                return;
            }
            insertDataToAttachDB(sdDB, localDB);
            // Only the external database is closed; the private one stays open under the helper
            // for reuse.
            sdDB.close();
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
    }

    /**
     * Copies each row of baseDB into attachDB, matched by account. The row's game_id is not
     * carried over, since getContentValues writes the current game id instead. The text time is
     * parsed with Long.parseLong, so a non-numeric value throws and stops the copy at that row.
     */
    private void insertDataToAttachDB(SQLiteDatabase attachDB, SQLiteDatabase baseDB) {
        if (baseDB.isOpen()) {
            Cursor cursor = baseDB.query(MkSQLiteOpenHelper.TABLE_NAME, null, null, null, null, null, MkSQLiteOpenHelper.LAST_LOGIN_TIME + " DESC");
            while (cursor.moveToNext()) {
                String ac = cursor.getString(cursor.getColumnIndex(MkSQLiteOpenHelper.ACCOUNT));
                String localLogInLastTime = cursor.getString(cursor.getColumnIndex(MkSQLiteOpenHelper.LAST_LOGIN_TIME));
                String aesPwd = cursor.getString(cursor.getColumnIndex(MkSQLiteOpenHelper.AES_PWD));
                int loginType = cursor.getInt(cursor.getColumnIndex(MkSQLiteOpenHelper.LOGIN_TYPE));
                insertOrUpdateSub(attachDB, ac, aesPwd, Long.parseLong(localLogInLastTime), loginType);
            }
            cursor.close();
        }
    }

    /**
     * 保存或更新登陆账户的密码信息
     *
     * @param activity
     * @param account
     * @param pwd
     * @param loginType
     */
    public void insertOrUpdate(Activity activity, final String account, final String pwd, final int loginType) {
        try {
            // Encrypting once up front gives both copies the same ciphertext; a null result is
            // stored as an empty string.
            String desEncrypt = AESUtils.des(pwd, "MkGameSdk", Cipher.ENCRYPT_MODE);
            String aesPwd = "";
            if (desEncrypt != null) {
                aesPwd = desEncrypt;
            }
            if (isHasAttachDB(activity)) {
                File sdPath = Environment.getExternalStorageDirectory(); // 获得跟目录
                File path = new File(sdPath, MkConstant.PLATFORM_PATH);
                File fileDB = new File(path, MkSQLiteOpenHelper.DATABASE_NAME);
                // Unlike attachDB, this does not create the external file; when it is missing only
                // the private database is written.
                if (fileDB.exists()) {
                    SQLiteDatabase sdDB = SQLiteDatabase.openOrCreateDatabase(fileDB.getPath(), null);
                    insertOrUpdateSub(sdDB, account, aesPwd, System.currentTimeMillis(), loginType);
                    if (sdDB != null && sdDB.isOpen()) {
                        sdDB.close();
                    }
                }
            }
            SQLiteDatabase localDB = getMkSQLiteOpenHelper(activity).getWritableDatabase();
            // The fresh current time makes this account sort first in getAccountInfoArrayList.
            insertOrUpdateSub(localDB, account, aesPwd, System.currentTimeMillis(), loginType);
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
    }

    /**
     * 删除账户信息 （统一接口处理）
     *
     * @param context
     * @param ac
     */
    public void deleteAccountInfo(Activity context, final String ac) {
        try {
            // A null or empty account returns without touching either database.
            if (ac == null || ac.length() <= 0)
                return;
            if (isHasAttachDB(context)) {
                File sdPath = Environment.getExternalStorageDirectory(); // 获得跟目录
                File path = new File(sdPath, MkConstant.PLATFORM_PATH);
                File fileDB = new File(path, MkSQLiteOpenHelper.DATABASE_NAME);
                if (fileDB.exists()) {
                    SQLiteDatabase sdDB = SQLiteDatabase.openOrCreateDatabase(fileDB.getPath(), null);
                    deleteAccountInfo(sdDB, ac);
                    if (sdDB != null && sdDB.isOpen()) {
                        sdDB.close();
                    }
                }
            }
            SQLiteDatabase local = getMkSQLiteOpenHelper(context).getWritableDatabase();
            deleteAccountInfo(local, ac);
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
    }

    /**
     * 按照最新登录的顺序,返回本地保存过的所有账号的密码信息列表
     *
     * @param context
     */

    private ArrayList<MkSdkLocalAccountInfo> getAccountInfoArrayList(Activity context) {
        // The external copy is read first and the private one second into the same map, so for an
        // account in both the private row wins. The map drops the SQL DESC order, which the
        // comparator restores. On any exception the list is returned as it stands, empty if the
        // failure came before the copy loop.
        ArrayList<MkSdkLocalAccountInfo> resultList = new ArrayList<MkSdkLocalAccountInfo>();
        final HashMap<String, MkSdkLocalAccountInfo> accountMap = new HashMap<String, MkSdkLocalAccountInfo>();
        SQLiteDatabase sdDB = null;
        try {
            if (isHasAttachDB(context)) {
                File sdPath = Environment.getExternalStorageDirectory(); // 获得跟目录
                File path = new File(sdPath, MkConstant.PLATFORM_PATH);
                File fileDB = new File(path, MkSQLiteOpenHelper.DATABASE_NAME);
                if (fileDB != null && fileDB.exists()) {
                    sdDB = SQLiteDatabase.openOrCreateDatabase(fileDB.getPath(), null);
                    if (sdDB != null && sdDB.isOpen()) {
                        queryAccountInfo4DB(accountMap, sdDB);
                        sdDB.close();
                    }
                }
            }
            SQLiteDatabase localDB = getMkSQLiteOpenHelper(context).getWritableDatabase();
            if (localDB.isOpen()) {
                queryAccountInfo4DB(accountMap, localDB);
            }
            Iterator<String> iterator = accountMap.keySet().iterator();
            resultList.clear();
            while (iterator.hasNext()) {
                MkSdkLocalAccountInfo accountInfo = accountMap.get(iterator.next());
                resultList.add(accountInfo);
            }
            Collections.sort(resultList, new Comparator<MkSdkLocalAccountInfo>() {
                public int compare(MkSdkLocalAccountInfo o1, MkSdkLocalAccountInfo o2) {
                    String value01 = o1.getLastLoginTime();
                    String value02 = o2.getLastLoginTime();
                    // A time shorter than five characters sorts ahead of every longer one, two
                    // short ones are equal, and otherwise the larger number comes first. Example:
                    // "0", then "20000", then "10000".
                    if (value01.length() < 5 || value02.length() < 5) {
                        return Boolean.compare(value02.length() < 5, value01.length() < 5);
                    }
                    long time01 = Long.valueOf(value01);
                    long time02 = Long.valueOf(value02);
                    if (time01 > time02) {
                        return -1;
                    } else {
                        return time01 < time02 ? 1 : 0;
                    }
                }
            });
            return resultList;
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
            return resultList;
        }
    }

    /**
     * 从数据库中读取账户信息， 在执行此方法后，需要手动关闭DB
     */
    private void queryAccountInfo4DB(HashMap<String, MkSdkLocalAccountInfo> accountMap, SQLiteDatabase db) {
        // Each row becomes one map entry keyed by account, so a later row with the same account
        // replaces the earlier entry. The decrypted password is stored as returned, without a null
        // check.
        Cursor cursor = db.query(MkSQLiteOpenHelper.TABLE_NAME, null, null, null, null, null, MkSQLiteOpenHelper.LAST_LOGIN_TIME + " DESC");
        while (cursor.moveToNext()) {
            String ac = cursor.getString(cursor.getColumnIndex(MkSQLiteOpenHelper.ACCOUNT));// 账号
            int gId = cursor.getInt(cursor.getColumnIndex(MkSQLiteOpenHelper.GAME_ID));// 游戏id
            String localLogInLastTime = cursor.getString(cursor.getColumnIndex(MkSQLiteOpenHelper.LAST_LOGIN_TIME));// 上一次登录的时间
            String aesPwd = cursor.getString(cursor.getColumnIndex(MkSQLiteOpenHelper.AES_PWD));// 加密后的密码
            int loginType = cursor.getInt(cursor.getColumnIndex(MkSQLiteOpenHelper.LOGIN_TYPE));// 上一次登录的类型

            String desDecrypt = AESUtils.des(aesPwd, "MkGameSdk", Cipher.DECRYPT_MODE);
            accountMap.put(ac, getAccountInfoInstance(ac, gId, desDecrypt, localLogInLastTime, loginType));
        }
        cursor.close();
    }

    /**
     * 构建MkSdkLocalAccountInfo（本地账户信息的实例）
     *
     * @param ac
     * @param gameId
     * @param pwd
     * @param logInLastTime
     * @param loginType
     * @return
     */
    private MkSdkLocalAccountInfo getAccountInfoInstance(String ac, int gameId, String pwd, String logInLastTime, int loginType) {
        MkSdkLocalAccountInfo accountInfo = new MkSdkLocalAccountInfo();
        accountInfo.setGameId(gameId);
        accountInfo.setAccount(ac);
        accountInfo.setPassword(pwd);
        accountInfo.setLastLoginTime(logInLastTime);
        accountInfo.setLoginType(loginType);
        return accountInfo;
    }

    /**
     * 插入一条新的数据，或者更新以存在数据(执行以下方法，务必手动关闭数据库连接)
     *
     * @param db
     * @param account
     * @param pwd
     * @param loginType
     */
    private void insertOrUpdateSub(SQLiteDatabase db, String account, String pwd, long time, int loginType) {
        if (db != null && db.isOpen()) {
            // Matches on account alone, not game id, so one row per account is kept. Example:
            // saving "abc" twice leaves a single row holding the second call's values.
            Cursor cursor = db.query(MkSQLiteOpenHelper.TABLE_NAME, null, MkSQLiteOpenHelper.ACCOUNT + "=?", new String[]{account}, null, null, null);
            if (cursor.moveToNext()) {
                db.update(MkSQLiteOpenHelper.TABLE_NAME, getContentValues(account, pwd, time, loginType), MkSQLiteOpenHelper.ACCOUNT + "=?", new String[]{account});
            } else {
                db.insert(MkSQLiteOpenHelper.TABLE_NAME, null, getContentValues(account, pwd, time, loginType));
            }
            cursor.close();
        }
    }

    @NonNull
    private ContentValues getContentValues(String account, String password, long time, int loginType) {
        ContentValues cv = new ContentValues();
        cv.put(MkSQLiteOpenHelper.GAME_ID, UsLocalSaveHelper.getInstance().getSdkParamGameId());
        // The long is written into a text column, which is why readers parse it back with
        // Long.parseLong or Long.valueOf.
        cv.put(MkSQLiteOpenHelper.LAST_LOGIN_TIME, time);
        cv.put(MkSQLiteOpenHelper.ACCOUNT, account);
        cv.put(MkSQLiteOpenHelper.AES_PWD, password);
        cv.put(MkSQLiteOpenHelper.LOGIN_TYPE, loginType);
        return cv;
    }

    /**
     * 删除账户信息，在执行此方法后，需要手动关闭DB
     *
     * @param db
     * @param ac
     */
    private void deleteAccountInfo(SQLiteDatabase db, final String ac) {
        // The delete runs only when the query finds a row; closing db is left to the caller.
        if (db != null && db.isOpen()) {
            Cursor cursor = db.query(MkSQLiteOpenHelper.TABLE_NAME, null, MkSQLiteOpenHelper.ACCOUNT + "=?", new String[]{ac}, null, null, null);
            if (cursor.moveToNext()) {
                db.delete(MkSQLiteOpenHelper.TABLE_NAME, MkSQLiteOpenHelper.ACCOUNT + "=?", new String[]{ac});
            }
            cursor.close();
        }
    }

    /**
     * 返回数据库的辅助类，所有的关于SQLiteDatabase 操作之前都需要调用此方法，获取连接实例
     *
     * @param activity
     * @return
     */
    private MkSQLiteOpenHelper getMkSQLiteOpenHelper(Activity activity) {
        // Lazy creation lets calls made before initDB work on the private database, without the
        // sync initDB performs.
        if (mLwSQLiteOpenHelper == null) {
            mLwSQLiteOpenHelper = new MkSQLiteOpenHelper(activity);
        }
        return mLwSQLiteOpenHelper;
    }

    /**
     * 所在系统是否存在SD卡，并且有权限读取写入
     *
     * @param context
     * @return true 存在，否则返回false
     */
    private boolean isHasAttachDB(Activity context) {
        // Both write permission and mounted storage are required; when either is missing every
        // method here uses only the private database.
        return MkUtil.checkWriteStoragePermission(context) && SdkUtils.isSDMOUNTED();
    }

    public ArrayList<MkSdkLocalAccountInfo> getAllDBAccountInfos(Activity activity) {
        return getAccountInfoArrayList(activity);
    }
}
