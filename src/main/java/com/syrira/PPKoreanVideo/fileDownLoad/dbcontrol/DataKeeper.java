/*
 * Keeps download tasks in one SQLite table keyed by user ID and task ID, so each user sees only
 * their own rows. saveTask writes a whole row with finished reset to 0. saveSize changes only the
 * sizes and the finished flag of a row that already exists. deleteTask removes a row, and
 * getUserTasks reads one user's rows in insertion order. Each call opens the database on demand
 * through SQLiteOpenHelper.
 */
package com.syrira.PPKoreanVideo.fileDownLoad.dbcontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrira.PPKoreanVideo.fileDownLoad.dbcontrol.bean.SQLDownLoadInfo;

/**
 * 下载任务的数据库，按用户保存
 */
public class DataKeeper extends SQLiteOpenHelper {

    private static final String TABLE = "downloadinfo";
    /**
     * Selects at most one row, because userID and taskID together form the primary key.
     */
    private static final String WHERE = "userID = ? AND taskID = ?";

    public DataKeeper(Context context) {
        // Schema version 1; if the version is raised, the empty onUpgrade runs and the existing
        // table stays unchanged.
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key lets one task ID exist once for each user; finished holds 0 or
        // 1.
        db.execSQL("CREATE TABLE " + TABLE + " (userID TEXT, taskID TEXT, url TEXT, fileName TEXT,"
                + " image TEXT, totalCount TEXT, count TEXT, clarity TEXT, filePath TEXT,"
                + " fileSize INTEGER, downloadSize INTEGER, finished INTEGER, PRIMARY KEY (userID, taskID))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveTask(String userID, SQLDownLoadInfo info) {
        ContentValues values = new ContentValues();
        values.put("userID", userID);
        values.put("taskID", info.getTaskID());
        values.put("url", info.getUrl());
        values.put("fileName", info.getFileName());
        values.put("image", info.getImage());
        values.put("totalCount", info.getTotalCount());
        values.put("count", info.getCount());
        values.put("clarity", info.getClarity());
        values.put("filePath", info.getFilePath());
        values.put("fileSize", info.getFileSize());
        values.put("downloadSize", info.getDownloadSize());
        values.put("finished", 0);
        // CONFLICT_REPLACE deletes a conflicting row and inserts a new one, so re-adding a task
        // drops its old progress, puts finished back to 0, and gives the row a new rowid, which
        // moves it to the end of getUserTasks' order.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    //保存进度；finished 为 true 时标记为已完成
    public void saveSize(String userID, SQLDownLoadInfo info, boolean finished) {
        ContentValues values = new ContentValues();
        values.put("fileSize", info.getFileSize());
        values.put("downloadSize", info.getDownloadSize());
        values.put("finished", finished ? 1 : 0);
        // Touches only an existing row; if saveTask was never called for this user and task, the
        // update matches nothing and no progress is stored.
        getWritableDatabase().update(TABLE, values, WHERE, new String[]{userID, info.getTaskID()});
    }

    public void deleteTask(String userID, String taskID) {
        getWritableDatabase().delete(TABLE, WHERE, new String[]{userID, taskID});
    }

    //该用户的全部任务，按添加顺序
    public Cursor getUserTasks(String userID) {
        // The caller owns the returned Cursor and must close it; sorting by rowid gives insertion
        // order because each insert normally gets a larger rowid.
        return getReadableDatabase().query(TABLE, null, "userID = ?", new String[]{userID},
                null, null, "rowid");
    }
}
