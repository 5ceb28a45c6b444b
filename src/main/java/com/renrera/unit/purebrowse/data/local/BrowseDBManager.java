/*
 * Gives the app one shared access point to the browse database. A singleton is created by
 * initializeInstance and returned by getInstance, and a reference-counted open/close pair wraps
 * one SQLiteDatabase. Each history and bookmark method calls openDatabase, then runs one query or
 * statement on its table, filtered by user id or row id. Reads turn cursor rows into HistoryBean
 * or MarkBean lists. Writes return false when SQLite throws an SQLException and true otherwise.
 */
package com.renrera.unit.purebrowse.data.local;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrera.unit.purebrowse.data.bean.HistoryBean;
import com.renrera.unit.purebrowse.data.bean.MarkBean;
import com.cn.zenlenix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BrowseDBManager {

    /**
     * Set once by initializeInstance; getInstance throws IllegalStateException until then.
     */
    private static BrowseDBManager INSTANCE;

    private SQLiteOpenHelper openHelper;

    /**
     * Counts openDatabase calls not yet matched by closeDatabase; the handle is closed only when
     * the count gets back to zero.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    private SQLiteDatabase mDatabase;

    private BrowseDBManager(Context context) {
        // The application context is passed on, so the helper is tied to the app rather than to
        // whatever context the caller had.
        openHelper = new BrowseDBHelper(context.getApplicationContext());
    }

    public static synchronized void initializeInstance(Context context) {
        // Only the first call creates the instance, and later contexts are ignored; synchronized
        // so two threads cannot both create one.
        if (INSTANCE == null) {
            INSTANCE = new BrowseDBManager(context);
        }
    }

    public static synchronized BrowseDBManager getInstance() {

        if (INSTANCE == null) {
            throw new IllegalStateException("BrowseDBManager" +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return INSTANCE;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Opens a handle when the count goes from 0 to 1, or after forceCloseDatabase cleared it;
        // e.g. two opens leave the count at 2 with a single getWritableDatabase call.
        if(mOpenCounter.incrementAndGet() == 1 || mDatabase == null) {
            // Opening new database
            mDatabase = openHelper.getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // After two opens, the first close leaves 1 and keeps the handle open; only the second one
        // closes it.
        if(mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();
        }
    }

    public void forceCloseDatabase() {
        // Closes and nulls the handle whatever the count is, and leaves the count unchanged; the
        // next openDatabase sees null and reopens.
        if(mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    // ------------------------------------ 历史记录 ----------------------------------
    // 获取历史记录（最多100条）
    public List<HistoryBean> getHistories(int userId) {
        // LIMIT caps the list at 100 rows; no ORDER BY is given.
        String sql = "SELECT * FROM history WHERE user_id = " + userId + " LIMIT 100";
        Cursor result = openDatabase().rawQuery(sql, null);
        List<HistoryBean> histories = new ArrayList<>();
        // The cursor starts before the first row, so an empty result skips the loop and returns an
        // empty list.
        while (result.moveToNext()){
            HistoryBean bean = new HistoryBean();
            // Columns are found by name, so the column order of SELECT * does not matter.
            bean.setId(result.getInt(result.getColumnIndex("_id")));
            bean.setTitle(result.getString(result.getColumnIndex("title")));
            bean.setUrl(result.getString(result.getColumnIndex("url")));
            bean.setUserId(result.getInt(result.getColumnIndex("user_id")));
            histories.add(bean);
        }
        result.close();
        return histories;
    }

    // 历史记录添加
    public boolean insertHistory(String title, String url, int userId) {
        String sql = "INSERT INTO history (title,url,user_id) VALUES (?,?,?)";
        try {
            // Bind values follow the column list: title, url, user_id.
            openDatabase().execSQL(sql, new Object[]{title, url, userId});
            LogUtils.d("ContentValues", "insertHistory success");
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.d("ContentValues", "insertHistory error");
            return false;
        }
        return true;
    }

    // 历史记录删除
    public boolean deleteHistory(int id){
        String sql = "DELETE FROM history WHERE _id = ?";
        try {
            openDatabase().execSQL(sql, new Object[]{id});
            LogUtils.d("ContentValues", "deleteHistory success");
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.d("ContentValues", "deleteHistory error");
            return false;
        }
        return true;
    }

    // 历史记录清除
    public boolean deleteAllHistory(int userId){
        // Removes every history row for the user; a user with no rows still gets true, since
        // deleting zero rows throws nothing.
        String sql = "DELETE FROM history WHERE user_id = ?";
        try {
            openDatabase().execSQL(sql, new Object[]{userId});
            LogUtils.d("ContentValues", "deleteAllHistory success");
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.d("ContentValues", "deleteAllHistory error");
            return false;
        }
        return true;
    }

    // ---------------------------------------  书签 ----------------------------------------
    // 新增书签
    public boolean insertBookMark(String title, String url, int userId, String folder){
        // A null folder is stored as "root", so every row inserted here has a folder value.
        if(folder == null){
            folder = "root";
        }
        // Unlike insertHistory, url comes before title here, and the Object array keeps that
        // order.
        String sql = "INSERT INTO bookmarks (url,title,folder,user_id) VALUES (?,?,?,?)";
        try {
            openDatabase().execSQL(sql, new Object[]{url, title, folder, userId});
            LogUtils.d("ContentValues", "insertBookMark success");
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.d("ContentValues", "insertBookMark error");
            return false;
        }
        return true;
    }

    // 获取所有书签
    public List<MarkBean> getBookMarks(int userId){
        // Returns all of the user's bookmarks across every folder, with no row limit.
        String sql = "SELECT * FROM bookmarks WHERE user_id = " + userId;
        Cursor cursor = openDatabase().rawQuery(sql, null);
        List<MarkBean> marks = new ArrayList<>();
        while (cursor.moveToNext()){
            MarkBean markBean = new MarkBean();
            markBean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            markBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            markBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            markBean.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            markBean.setFolder(cursor.getString(cursor.getColumnIndex("folder")));
            marks.add(markBean);
        }
        cursor.close();
        return marks;
    }

    // 删除一条书签
    public boolean deleteBookMark(int markId){
        // Matches on the row id alone; user_id is not checked.
        String sql = "DELETE FROM bookmarks WHERE _id = ?";
        try {
            openDatabase().execSQL(sql, new Object[]{markId});
            LogUtils.d("ContentValues", "deleteBookMark success");
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.d("ContentValues", "deleteBookMark error");
            return false;
        }
        return true;
    }

    // 删除所有书签
    public boolean deleteAllBookMark(int userId){
        String sql = "DELETE FROM bookmarks WHERE user_id = ?";
        try {
            openDatabase().execSQL(sql, new Object[]{userId});
            LogUtils.d("ContentValues", "deleteAllBookMark success");
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.d("ContentValues", "deleteAllBookMark error");
            return false;
        }
        return true;
    }

}
