/*
 * Caches the logged-in user in memory and mirrors it as Gson JSON in the private "account_store"
 * preferences, with the login type name under its own key. The first getUser reads and parses the
 * JSON once. After that, saveUser and clearUser update the cache and the preferences together, so
 * later reads are served from memory.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mireto.feiyunlu.tv.presentation.model.dto.User;

/**
 * Keeps the logged-in user as JSON in SharedPreferences, so it is still there after a restart.
 */
public class AccountStoreManager {

    private static final String PREF_NAME = "account_store";
    private static final String USER_KEY = "account_user_key";
    private static final String LOGIN_TYPE_KEY = "account_login_type_key";

    private static AccountStoreManager instance = null;
    private SharedPreferences mPref;
    private User mUser;
    /**
     * Stays false until the first getUser or saveUser call. After that, mUser is trusted even when
     * it is null.
     */
    private boolean isLoaded = false;

    private AccountStoreManager(Context context) {
        // Uses the application context, so the long-lived instance holds no Activity.
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public synchronized static AccountStoreManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStoreManager(context);
        }
        return instance;
    }

    public synchronized void saveUser(User user) {
        mUser = user;
        // Marks the cache as loaded, so a later getUser returns this same object rather than a
        // freshly parsed copy.
        isLoaded = true;
        if (user == null) {
            // apply writes to disk in the background; within the process, the preference change is
            // visible at once.
            mPref.edit().remove(USER_KEY).apply();
        } else {
            mPref.edit().putString(USER_KEY, new Gson().toJson(user)).apply();
        }
    }

    /**
     * The stored user, or null when nobody is logged in.
     */
    public synchronized User getUser() {
        if (!isLoaded) {
            String json = mPref.getString(USER_KEY, null);
            // Missing or empty JSON leaves mUser null, which means logged out.
            if (!TextUtils.isEmpty(json)) {
                try {
                    mUser = new Gson().fromJson(json, User.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unparsable JSON counts as logged out. isLoaded still becomes true, so the
                    // bad text is not parsed again while the process runs.
                    mUser = null;
                }
            }
            isLoaded = true;
        }
        return mUser;
    }

    public synchronized void clearUser() {
        saveUser(null);
        // This is a separate edit from the user removal inside saveUser, so the two keys are
        // removed by two apply calls.
        mPref.edit().remove(LOGIN_TYPE_KEY).apply();
    }

    /**
     * Not synchronized and not cached: it writes straight to the preferences, and getLoginType
     * reads straight back from them.
     */
    public void saveLoginType(String type) {
        mPref.edit().putString(LOGIN_TYPE_KEY, type).apply();
    }

    public String getLoginType() {
        return mPref.getString(LOGIN_TYPE_KEY, null);
    }
}
