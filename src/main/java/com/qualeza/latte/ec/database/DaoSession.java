/*
 * Each session builds its single UserProfileDao from a copy of the master's config, set to the
 * session's identity-scope type, and hands that DAO out.
 */
package com.qualeza.latte.ec.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO session over the app database.
 */
public class DaoSession extends AbstractDaoSession {

    private final UserProfileDao userProfileDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone keeps the identity scope set on the next line out of the master's shared
        // config. Sessions opened with different scope types therefore do not share one cache.
        DaoConfig userProfileDaoConfig = daoConfigMap.get(UserProfileDao.class).clone();
        userProfileDaoConfig.initIdentityScope(type);
        userProfileDao = new UserProfileDao(userProfileDaoConfig, this);
        registerDao(UserProfile.class, userProfileDao);
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }
}
