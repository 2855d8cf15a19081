/*
 * Stores listeners under string keys in one process-wide instance and calls each one's
 * onLoginChange when notifyLoginChange runs. Registering under a key that is already present
 * replaces the earlier listener.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed registry of ILoginChangeListeners; AccountManager notifies them on login and logout.
 */
public class LoginNotifyManager {

    private static LoginNotifyManager instance = null;
    private Map<String, ILoginChangeListener> mListeners = new HashMap<>();

    private LoginNotifyManager() {
    }

    /**
     * Creates the single instance on first use; synchronizing on the class stops two first callers
     * from building two instances.
     */
    public synchronized static LoginNotifyManager getInstance() {
        if (instance == null) {
            instance = new LoginNotifyManager();
        }
        return instance;
    }

    public void registLoginChangeCallBack(String key, ILoginChangeListener listener) {
        // A second put with the same key replaces the stored listener, so each key holds at most
        // one listener.
        mListeners.put(key, listener);
    }

    public void unRegisteLoginChangeCallBack(String key) {
        mListeners.remove(key);
    }

    public void notifyLoginChange() {
        // A copy, since a listener may unregister itself while being told.
        List<ILoginChangeListener> listeners = new ArrayList<>(mListeners.values());
        for (ILoginChangeListener listener : listeners) {
            listener.onLoginChange();
        }
    }
}
