/*
 * Android SQLite helper for the advert database, holding a single table whose column names are the
 * public constants used by AdvertManager. onCreate builds the table when the database is first
 * created, and onUpgrade drops and rebuilds it, discarding stored rows.
 */
package com.dalrafen.scrollplayer.util.database.advert;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdvertDataHelp extends SQLiteOpenHelper {

    /** 数据库名称*/
    public static final String DB_NAME = "wpm_advert_info.db";

    /** 列_ID*/
    public static final String _ID = "_id";

    /**多推广表名为：advert_many_screen*/
    public static final String ADVERT_MANY_SCREENS_TABLE = "advert_many_screen";

    /**与多推广表相关的键*/
    public static final String RES_ID = "res_id"; // 资源id
    public static final String PNO = "pno"; // 组id
    public static final String RES_PATH = "res_path"; // 资源路径
    public static final String RES_URL = "res_url"; // 资源地址
    public static final String RES_ORDER = "res_order"; // 资源播放顺序
    public static final String TEMPLATE = "template"; // 模板
    public static final String STARTDATE = "start_date"; // 多推广播放开始时间
    public static final String TYPE = "type"; // 类型
    public static final String LOCATION = "location"; // 位置

    /**
     * Raising this value makes the next open run onUpgrade, which deletes every stored advert row.
     */
    private static final int DB_VERSION = 1;

    public AdvertDataHelp(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because _id autoincrements, ids are not reused after deletes; the other columns carry no
        // uniqueness rule, so several rows may share a res_id or pno.
        String multiScreenTable = "create table "
                + ADVERT_MANY_SCREENS_TABLE
                + "(_id Integer primary key autoincrement,"
                + PNO + " text,"
                + RES_ID + " Integer,"
                + RES_PATH + " text,"
                + RES_URL + " text,"
                + RES_ORDER + " Integer,"
                + TEMPLATE + " text,"
                + STARTDATE + " text,"
                + TYPE + " text,"
                + LOCATION + " text);";
        db.execSQL(multiScreenTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first lets onCreate run its plain create table, which would fail if the table
        // still existed.
        String userTable = "DROP TABLE IF EXISTS " + ADVERT_MANY_SCREENS_TABLE;
        db.execSQL(userTable);
        onCreate(db);
    }
}
