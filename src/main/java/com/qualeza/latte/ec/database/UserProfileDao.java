/*
 * Maps UserProfile onto the USER_PROFILE table for greenDAO. createTable and dropTable manage the
 * schema. The two bindValues overloads copy an entity into statement parameters 1 to 14.
 * readEntity and readKey build or refill an entity from a cursor row that starts at a given
 * offset. Property index n, bind parameter n+1 and cursor column offset+n must all name the same
 * field, so any column change touches each of these places.
 */
package com.qualeza.latte.ec.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO access to the USER_PROFILE table, in the form greenDAO's generator gives.
 */
public class UserProfileDao extends AbstractDao<UserProfile, Long> {

    public static final String TABLENAME = "USER_PROFILE";

    /**
     * The columns, read by greenDAO's DaoConfig.
     */
    public static class Properties {
        /**
         * The true flag marks userId as the primary key; its column is _id, and the other columns
         * use upper-case names. Index 0 is also the cursor offset for this field, and index plus
         * one is its bind parameter.
         */
        public static final Property UserId = new Property(0, long.class, "userId", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public static final Property Gender = new Property(3, String.class, "gender", false, "GENDER");
        public static final Property Address = new Property(4, String.class, "address", false, "ADDRESS");
        public static final Property AccessToken = new Property(5, String.class, "accessToken", false, "ACCESS_TOKEN");
        public static final Property Tel = new Property(6, String.class, "tel", false, "TEL");
        public static final Property PromCode = new Property(7, String.class, "promCode", false, "PROM_CODE");
        /**
         * The int.class properties match the INTEGER NOT NULL columns in createTable. They are
         * always bound, and they are read with getInt without a null check.
         */
        public static final Property LoginNum = new Property(8, int.class, "loginNum", false, "LOGIN_NUM");
        public static final Property Type = new Property(9, int.class, "type", false, "TYPE");
        public static final Property TypeName = new Property(10, String.class, "typeName", false, "TYPE_NAME");
        public static final Property GeneralizeId = new Property(11, int.class, "generalizeId", false, "GENERALIZE_ID");
        public static final Property Wechat = new Property(12, String.class, "wechat", false, "WECHAT");
        public static final Property HighName = new Property(13, String.class, "highName", false, "HIGH_NAME");
    }

    public UserProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS so that a repeat call does not fail. _id is an INTEGER
        // PRIMARY KEY, which SQLite uses as the rowid. The column order here matches the indexes
        // in Properties.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"USER_PROFILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," +
                "\"NAME\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"GENDER\" TEXT," +
                "\"ADDRESS\" TEXT," +
                "\"ACCESS_TOKEN\" TEXT," +
                "\"TEL\" TEXT," +
                "\"PROM_CODE\" TEXT," +
                "\"LOGIN_NUM\" INTEGER NOT NULL," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"TYPE_NAME\" TEXT," +
                "\"GENERALIZE_ID\" INTEGER NOT NULL," +
                "\"WECHAT\" TEXT," +
                "\"HIGH_NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS; without it, dropping a table that is not there fails.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROFILE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProfile entity) {
        // A statement may be reused for several entities. Because null strings are left unbound,
        // the old bindings are cleared first; otherwise a null field would keep the previous
        // entity's value instead of binding as NULL.
        stmt.clearBindings();
        // Parameter 1 is _id. The entity's own userId is always bound, so the row key comes from
        // the entity.
        stmt.bindLong(1, entity.getUserId());
        String name = entity.getName();
        // A null string is skipped. Example: if name is null and avatar is set, parameter 2 stays
        // unbound (NULL) and parameter 3 gets the avatar.
        if (name != null) {
            stmt.bindString(2, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(6, accessToken);
        }
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(7, tel);
        }
        String promCode = entity.getPromCode();
        if (promCode != null) {
            stmt.bindString(8, promCode);
        }
        // Parameters 9, 10 and 12 come from int fields; they are bound as longs with no null check
        // because primitives cannot be null.
        stmt.bindLong(9, entity.getLoginNum());
        stmt.bindLong(10, entity.getType());
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(11, typeName);
        }
        stmt.bindLong(12, entity.getGeneralizeId());
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(13, wechat);
        }
        String highName = entity.getHighName();
        if (highName != null) {
            stmt.bindString(14, highName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // Same binding for Android's SQLiteStatement. The two overloads must change together
        // whenever a column is added or moved.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUserId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(4, gender);
        }
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(6, accessToken);
        }
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(7, tel);
        }
        String promCode = entity.getPromCode();
        if (promCode != null) {
            stmt.bindString(8, promCode);
        }
        stmt.bindLong(9, entity.getLoginNum());
        stmt.bindLong(10, entity.getType());
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(11, typeName);
        }
        stmt.bindLong(12, entity.getGeneralizeId());
        String wechat = entity.getWechat();
        if (wechat != null) {
            stmt.bindString(13, wechat);
        }
        String highName = entity.getHighName();
        if (highName != null) {
            stmt.bindString(14, highName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _id column, the first column of this table's block in the cursor.
        return cursor.getLong(offset + 0);
    }

    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        // Builds a new entity. offset is where this table's columns begin in the cursor, so
        // property n is read from column offset+n; for example, with offset 0, ACCESS_TOKEN (index
        // 5) comes from column 5. String columns check isNull and map NULL to null.
        return new UserProfile(
                cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.getInt(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // call above. The two methods must stay in step.
        entity.setUserId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAccessToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTel(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPromCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLoginNum(cursor.getInt(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setTypeName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGeneralizeId(cursor.getInt(offset + 11));
        entity.setWechat(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHighName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        // Stores the row id of the insert back into the entity. Since _id is the rowid, this is
        // the userId that was bound as parameter 1.
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserProfile entity) {
        // A null entity gives a null key. Any other entity gives its userId, boxed.
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(UserProfile entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
