package com.qualeza.latte.ec.database;

import java.util.List;

/**
 * Reads the stored user.
 */
public class DataBaseUtil {

    private static UserProfile getProfile() {
        final UserProfileDao dao = DatabaseManager.getInstance().getDao();
        if (dao == null) {
            return null;
        }
        final List<UserProfile> profiles = dao.loadAll();
        return profiles.isEmpty() ? null : profiles.get(0);
    }

    /**
     * The signed-in user's id, 0 when nobody is signed in.
     */
    public static long getUserId() {
        final UserProfile profile = getProfile();
        return profile == null ? 0 : profile.getUserId();
    }

    /**
     * The signed-in user's token, null when nobody is signed in.
     */
    public static String getAccessToken() {
        final UserProfile profile = getProfile();
        return profile == null ? null : profile.getAccessToken();
    }
}
