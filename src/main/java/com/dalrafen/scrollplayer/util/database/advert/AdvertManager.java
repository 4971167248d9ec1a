/*
 * Reads and writes rows of the advert table defined by AdvertDataHelp, converting between rows and
 * AdvertInfo objects. Every public method opens a handle into the shared database field, runs one
 * insert, query or delete, and calls close before returning normally, so no handle stays open
 * between calls. Lookups by pno, template or location return lists that are empty when nothing
 * matches, while the res_id lookup returns only the first matching row or null. deleteAllAdvert
 * empties the table and also passes the configured advert media path to FileUtil.delAllFile.
 */
package com.dalrafen.scrollplayer.util.database.advert;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.param.morescreen.print.AdvertInfo;
import com.dalrafen.scrollplayer.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvertManager {

    /**
     * Holds only the handle of the current call; close resets it to null, so it carries nothing
     * from one call to the next.
     */
    private SQLiteDatabase database;
    /**
     * Built once per AdvertManager from the application context; the helper creates or upgrades
     * the table on first open.
     */
    private AdvertDataHelp dataHelp = new AdvertDataHelp(Application.getInstance());

    /**
     * 增加
     * */
    public long addAdvert(AdvertInfo advertInfo) {
        // Receives the new row's _id from insert, or -1 if the insert failed.
        long id;
        int resId = advertInfo.getResId();
        String pno = advertInfo.getPno();
        String resPath = advertInfo.getResPath();
        String resUrl = advertInfo.getResUrl();
        int resOrder = advertInfo.getResOrder();
        String template = advertInfo.getTemplate();
        String location = advertInfo.getLocation();
        String startDate = advertInfo.getStartDate();
        String type = advertInfo.getType();
        database = dataHelp.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(AdvertDataHelp.RES_ID, resId);
        values.put(AdvertDataHelp.PNO, pno);
        values.put(AdvertDataHelp.RES_PATH, resPath);
        values.put(AdvertDataHelp.RES_URL, resUrl);
        values.put(AdvertDataHelp.RES_ORDER, resOrder);
        values.put(AdvertDataHelp.TEMPLATE, template);
        values.put(AdvertDataHelp.LOCATION, location);
        values.put(AdvertDataHelp.TYPE, type);
        values.put(AdvertDataHelp.STARTDATE, startDate);
        // No uniqueness check is made, so inserting the same advert twice yields two rows with
        // different _id values.
        id = database.insert(AdvertDataHelp.ADVERT_MANY_SCREENS_TABLE, null, values);
        this.close();
        return id;
    }
    /**
     * 根据资源ID查询广告信息
     * */
    public AdvertInfo getAdvertByResId(int resId) {
        database = dataHelp.getReadableDatabase();
        AdvertInfo advertInfo = null;
        String sql = "select * from " + AdvertDataHelp.ADVERT_MANY_SCREENS_TABLE
                + " where " + AdvertDataHelp.RES_ID + "=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(resId)});
        // Only the first matching row is read; any others with the same res_id are ignored, and
        // null is returned when none match.
        if(cursor.moveToNext()) {
            advertInfo = new AdvertInfo();
            advertInfo.setId(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp._ID)));
            advertInfo.setPno(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.PNO)));
            advertInfo.setLocation(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.LOCATION)));
            // Replaced by the next line with the stored value, which equals resId since the row
            // matched on it.
            advertInfo.setResId(resId);
            advertInfo.setResId(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp.RES_ID)));
            advertInfo.setResOrder(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp.RES_ORDER)));
            advertInfo.setResPath(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.RES_PATH)));
            advertInfo.setResUrl(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.RES_URL)));
            advertInfo.setTemplate(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TEMPLATE)));
            advertInfo.setType(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TYPE)));
            advertInfo.setStartDate(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.STARTDATE)));
        }
        cursor.close();
        this.close();
        return advertInfo;
    }
    /**
     * 根据资源路径查询广告信息
     * */
    public boolean getAdvertByResPath(String resPath) {
        // Reports only whether a row with this path exists; no row data is read.
        boolean exits = false;
        database = dataHelp.getReadableDatabase();
        String sql = "select * from " + AdvertDataHelp.ADVERT_MANY_SCREENS_TABLE
                + " where " + AdvertDataHelp.RES_PATH + "=?";
        // String.valueOf turns a null path into the text null, so a null argument matches only
        // rows storing that text.
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(resPath)});
        if(cursor.moveToNext()) {
            exits = true;
            // Both branches close the cursor and the database, so the handle is released whichever
            // way the lookup goes.
            cursor.close();
            this.close();
        }
        else {
            cursor.close();
            this.close();
        }
        return exits;
    }
    /**
     * 根据组号pno查询广告信息
     * */
    public List<AdvertInfo>  getAdvertSByPno(String pno) {
        database = dataHelp.getReadableDatabase();
        AdvertInfo advertInfo;
        List<AdvertInfo> advertInfos = new ArrayList<AdvertInfo>();
        String sql = "select * from " + AdvertDataHelp.ADVERT_MANY_SCREENS_TABLE
                + " where " + AdvertDataHelp.PNO + "=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(pno)});
        // Builds one AdvertInfo per matching row, in whatever order SQLite returns them, since the
        // query has no order by.
        while(cursor.moveToNext()) {
            advertInfo = new AdvertInfo();
            advertInfo.setId(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp._ID)));
            advertInfo.setPno(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.PNO)));
            advertInfo.setLocation(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.LOCATION)));
            advertInfo.setResId(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp.RES_ID)));
            advertInfo.setResId(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp.RES_ID)));
            advertInfo.setResOrder(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp.RES_ORDER)));
            advertInfo.setResPath(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.RES_PATH)));
            advertInfo.setResUrl(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.RES_URL)));
            advertInfo.setTemplate(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TEMPLATE)));
            advertInfo.setType(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TYPE)));
            advertInfo.setStartDate(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.STARTDATE)));
            advertInfos.add(advertInfo);
        }
        cursor.close();
        this.close();
        return advertInfos;
    }
    /**
     * 根据模板查询广告信息
     * */
    public List<AdvertInfo>  getAdvertSByTemplate(String template) {
        database = dataHelp.getReadableDatabase();
        AdvertInfo advertInfo = null;
        List<AdvertInfo> advertInfos = new ArrayList<AdvertInfo>();
        String sql = "select * from " + AdvertDataHelp.ADVERT_MANY_SCREENS_TABLE
                + " where " + AdvertDataHelp.TEMPLATE + "=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(template)});
        // Same row mapping as getAdvertSByPno, filtered by template instead of group id.
        while(cursor.moveToNext()) {
            advertInfo = new AdvertInfo();
            advertInfo.setId(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp._ID)));
            advertInfo.setPno(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.PNO)));
            advertInfo.setLocation(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.LOCATION)));
            advertInfo.setResId(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp.RES_ID)));
            advertInfo.setResId(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp.RES_ID)));
            advertInfo.setResOrder(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp.RES_ORDER)));
            advertInfo.setResPath(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.RES_PATH)));
            advertInfo.setResUrl(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.RES_URL)));
            advertInfo.setTemplate(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TEMPLATE)));
            advertInfo.setType(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TYPE)));
            advertInfo.setStartDate(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.STARTDATE)));
            advertInfos.add(advertInfo);
        }
        cursor.close();
        this.close();
        return advertInfos;
    }
    /**
     * 根据location查询广告信息
     * */
    public List<AdvertInfo> getAdvertsByLocation(String location) {
        database = dataHelp.getReadableDatabase();
        AdvertInfo advertInfo = null;
        List<AdvertInfo> advertInfos = new ArrayList<AdvertInfo>();
        // Selection clause for query(); the location argument is bound to its placeholder.
        String sql = AdvertDataHelp.LOCATION + "=?";
        // The projection leaves out the location column, so getColumnIndex(LOCATION) would give -1
        // here; the location is instead filled from the argument, which every matched row shares.
        Cursor cursor = database.query(AdvertDataHelp.ADVERT_MANY_SCREENS_TABLE,
                new String[]{AdvertDataHelp._ID, AdvertDataHelp.RES_ID, AdvertDataHelp.RES_ORDER,
                        AdvertDataHelp.RES_PATH, AdvertDataHelp.RES_URL, AdvertDataHelp.PNO,
                        AdvertDataHelp.TEMPLATE, AdvertDataHelp.TYPE, AdvertDataHelp.STARTDATE,},
                sql, new String[]{String.valueOf(location)}, null, null, null);
        while(cursor.moveToNext()) {
            advertInfo = new AdvertInfo();
            advertInfo.setId(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp._ID)));
            advertInfo.setLocation(location );
            advertInfo.setPno(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.PNO)));
            advertInfo.setResId(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp.RES_ID)));
            advertInfo.setResOrder(cursor.getInt(cursor.getColumnIndex(AdvertDataHelp.RES_ORDER)));
            advertInfo.setResPath(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.RES_PATH)));
            advertInfo.setResUrl(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.RES_URL)));
            advertInfo.setTemplate(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TEMPLATE)));
            advertInfo.setType(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TYPE)));
            advertInfo.setStartDate(cursor.getString(cursor.getColumnIndex(AdvertDataHelp.STARTDATE)));
            advertInfos.add(advertInfo);
        }
        cursor.close();
        this.close();
        return advertInfos;
    }
    /**
     * 是否存在广告信息
     * */
    public boolean getAllAdvertInfo() {
        // Answers whether the table holds any row at all; only the first row of the full select is
        // checked.
        boolean isAdvert = false;
        database = dataHelp.getReadableDatabase();
        String sql = "select * from " + AdvertDataHelp.ADVERT_MANY_SCREENS_TABLE;
        Cursor cursor = database.rawQuery(sql, null);
        if(cursor.moveToNext()) {
           isAdvert = true;
        }
        cursor.close();
        this.close();
        return isAdvert;
    }
    /**
     * 广告情况最多的模板
     * */
    public String getMostTemplate() {
        // Returned as is when the table has no rows.
        String mostTemplate = "";
        database = dataHelp.getReadableDatabase();
        // Groups rows by template, sorts the groups by their count in descending order and keeps
        // one. Example: templates A, A, B give A=2 and B=1, so A is returned. Ties come back in no
        // fixed order, and since COUNT skips nulls, a null template group counts as 0.
        String sql = "select " + AdvertDataHelp.TEMPLATE + " from " + AdvertDataHelp.ADVERT_MANY_SCREENS_TABLE +
                " group by " + AdvertDataHelp.TEMPLATE + " order by COUNT(" + AdvertDataHelp.TEMPLATE + ") desc" + " limit 0,1";
        Cursor cursor = database.rawQuery(sql, null);
        if(cursor.moveToNext()) {
            mostTemplate = cursor.getString(cursor.getColumnIndex(AdvertDataHelp.TEMPLATE));
        }
        cursor.close();
        this.close();
        return mostTemplate;
    }

    /**
     * 根据资源id删除广告
     * 第二个参数为删除条件字句,id代表删除符号数据的id值
     */
    public boolean deleteAdvertByResId(int id) {
        boolean result = false;
        database = dataHelp.getWritableDatabase();
        // The int is concatenated into the where clause rather than bound; every row with this
        // res_id is removed, and true means at least one was.
        int delete = database.delete(AdvertDataHelp.ADVERT_MANY_SCREENS_TABLE, AdvertDataHelp.RES_ID
                + "=" + id, null);
        this.close();
        if(delete > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 根据pno删除广告
     */
    public boolean deleteAdvertByMsgPno(String pno){
        boolean result = false;
        database = dataHelp.getWritableDatabase();
        // Removes every row of the group; false when no row had this pno.
        int delete = database.delete(AdvertDataHelp.ADVERT_MANY_SCREENS_TABLE, AdvertDataHelp.PNO
                + "=?", new String[]{String.valueOf(pno)});
        this.close();
        if(delete > 0) {
            result = true;
        }
        return result;
    }
    /**
     * 删除广告表所有信息
     * */
    public boolean deleteAllAdvert() {
        database = dataHelp.getWritableDatabase();
        // The where clause 1 is true for every row, so the whole table is emptied.
        database.delete(AdvertDataHelp.ADVERT_MANY_SCREENS_TABLE, "1", null);
        this.close();
        // Runs after the database is closed; neither step's outcome is checked, and true is always
        // returned.
        FileUtil.delAllFile(AppConfig.getInstance().Advert_Media);
        return true;
    }


    private void close() {
        // The null and isOpen checks make a repeated close harmless, and clearing the field means
        // the next method opens a fresh handle.
        if (null != database && database.isOpen()) {
            database.close();
            database = null;
        }
    }
}
