/*
 * A lazily created singleton that filters game tags on a background thread. It matches the tags by
 * name against installed non-system apps and reports the reordered tag list through a Handler.
 * Matched tags move to the front of the result, and their apps accumulate in mLocalApps, which
 * getLocalApps returns.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.localapp;

import android.content.Context;
import android.os.Handler;

import com.mireto.feiyunlu.tv.presentation.model.dto.GameTag;

import java.util.ArrayList;
import java.util.List;

public class LocalAppManager {

    public List<LocalAppBean> mLocalApps = new ArrayList<LocalAppBean>();
    private static LocalAppManager Instance;

    /**
     * Created with the instance, so posted results run on the thread that first called
     * getInstance, which needs a Looper.
     */
    private Handler mHandler = new Handler();

    private LocalAppManager() {

    }

    public static LocalAppManager getInstance() {
        if (Instance == null) {
            Instance = new LocalAppManager();
        }
        return Instance;
    }

    public void filterLocalApp(final Context context, final List<GameTag> gameTags, final OnFilterGameTagListener filterListener) {
        final List<GameTag> filterGameTag = new ArrayList<GameTag>();
        // Null or empty tags, or a null context, return without ever calling the listener.
        if (gameTags != null && gameTags.size() != 0 && context != null) {
            new Thread() {
                public void run() {
                    super.run();
                    List<LocalAppBean> localAppBeans = LocalAppUtils.getLocalAppsNoSystem(context);

                    // If no non-system apps are found, the listener is not called either.
                    if (localAppBeans != null && localAppBeans.size() > 0) {
                        for (int i = 0; i < gameTags.size(); i++) {
                            GameTag gameTag = gameTags.get(i);
                            boolean isCustons = false;
                            for (int j = 0; j < localAppBeans.size(); j++) {
                                // Only the first app with an equal name counts, and a tag whose
                                // name is null stays unmatched.
                                if (gameTag.getName() != null && gameTag.getName().equals(localAppBeans.get(j).getAppName())) {
                                    // Inserting at index 0 reverses matched tags. For input A
                                    // matched, B matched, C unmatched, the list goes [A], then [B,
                                    // A], then [B, A, C].
                                    filterGameTag.add(0, gameTag);
                                    // This list only grows across calls, so filtering again can
                                    // add the same app a second time.
                                    mLocalApps.add(localAppBeans.get(j));
                                    isCustons = true;
                                    break;
                                } 
                            }
                            if(!isCustons) {
                                 filterGameTag.add(gameTag);
                            }
                        }
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (filterListener != null) {
                                    filterListener.onFilterTag(filterGameTag);
                                }
                            }
                        });
                    }
                }
            }.start();
        }

    }

    public List<LocalAppBean> getLocalApps() {
        return mLocalApps;
    }

    public interface OnFilterGameTagListener {
        public void onFilterTag(List<GameTag> list);
    }
}
