/*
 * One shared instance. init opens the writable database "fast_ec.db" and keeps the UserProfileDao
 * of a fresh session; getDao returns null until init has run.
 */
package com.qualeza.latte.ec.database;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database and hands out its DAO.
 */
public class DatabaseManager {

    private static final DatabaseManager INSTANCE = new DatabaseManager();
    private UserProfileDao mDao = null;

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public DatabaseManager init(Context context) {
        final Database db = new DaoMaster.OpenHelper(context, "fast_ec.db").getWritableDb();
        // Each call to init opens a new helper and session and replaces the DAO stored earlier.
        mDao = new DaoMaster(db).newSession().getUserProfileDao();
        return this;
    }

    public final UserProfileDao getDao() {
        return mDao;
    }
}
