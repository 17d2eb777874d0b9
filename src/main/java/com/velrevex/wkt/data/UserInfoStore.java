/*
 * Reads and writes a fixed set of profile fields in a private SharedPreferences file named after
 * the uid. Each uid gets its own file, and keys outside KEYS are never stored or returned.
 */
package com.velrevex.wkt.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's profile, kept in SharedPreferences, one file per user id.
 */
public class UserInfoStore {

    /**
     * The only keys either method touches, so a new profile field has to be added here.
     */
    private static final String[] KEYS = {"user_type", "classname", "name", "personal_profile", "sex",
            "school_name", "icon", "school_id", "discipline_id"};

    private static SharedPreferences preferences(String uid, Context context) {
        return context.getSharedPreferences("user_info_" + uid, Context.MODE_PRIVATE);
    }

    /** Every key of the profile, with "" for a value that was never stored. */
    public static HashMap<String, String> getUserInfo(String uid, Context context) {
        SharedPreferences preferences = preferences(uid, context);
        HashMap<String, String> info = new HashMap<>();
        for (String key : KEYS) {
            info.put(key, preferences.getString(key, ""));
        }
        return info;
    }

    public static void saveUserInfo(String uid, Context context, Map<String, String> info) {
        SharedPreferences.Editor editor = preferences(uid, context).edit();
        for (String key : KEYS) {
            // A key missing from the map keeps its stored value. A key present with a null value
            // is removed, because putString with null acts as remove.
            if (info.containsKey(key)) {
                editor.putString(key, info.get(key));
            }
        }
        editor.apply();
    }
}
