/*
 * Keeps greenDAO's schema for one table. The constructor registers UserProfileDao under schema
 * version 1. newSession builds a DaoSession from the configs registered here, with the Session
 * identity scope unless another type is given. OpenHelper creates the table the first time a
 * database file is opened.
 */
package com.qualeza.latte.ec.database;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO master of the app database (schema version 1): creates the tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering puts the DAO's config into daoConfigMap; DaoSession looks that config up by
        // class, so a DAO that is not registered here has no config there.
        registerDaoClass(UserProfileDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists) {
        UserProfileDao.createTable(db, ifNotExists);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Opens the database and creates its tables the first time.
     */
    public static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // With ifNotExists false this is a plain CREATE TABLE, which fails if the table
            // already exists; it runs from onCreate, which handles a new database file.
            createAllTables(db, false);
        }
    }
}
