/*
 * A single shared instance checks the server version against the installed versionCode. For a
 * newer package with a URL it shows an update dialog, which may be forced. The download runs on a
 * plain thread; start is reported on the calling thread, while progress, finish and error are
 * posted to the main looper for the keyed listeners, and finishing launches the installer.
 * checkUpLoad must run first, because it sets the context, dialog and VersionDto that the download
 * relies on.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mireto.feiyunlu.tv.R;
import com.mireto.feiyunlu.tv.library.utils.PreferencesUtils;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogManager;
import com.mireto.feiyunlu.tv.library.widgets.dialog.DialogStyle;
import com.mireto.feiyunlu.tv.presentation.model.business.upload.CheckVersionBiz;
import com.mireto.feiyunlu.tv.presentation.model.dto.VersionDto;
import com.mireto.feiyunlu.tv.presentation.presenter.BaseCallbackPresenter;
import com.mireto.feiyunlu.tv.presentation.presenter.upload.Inter.IOnCheckVersonCallBack;
import com.mireto.feiyunlu.tv.presentation.presenter.upload.Inter.OnUploadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App update: asks api/version/check, shows the UPLOAD dialog for a newer version, downloads the
 * package with progress to the OnUploadListeners and hands it to the system installer.
 */
public class UploadManager {

    /**
     * Preference key holding the versionCode the user chose to ignore; 0 means no version is
     * ignored.
     */
    private static final String IGNORE_VERSION_KEY = "upload_ignore_version_key";

    private static UploadManager instance = null;
    private Context mContext;
    private Activity mActivity;
    private DialogManager mDialogManager;
    private CheckVersionBiz mCheckVersionBiz;
    private VersionDto mVersionDto;
    /**
     * Listeners by key; registering an existing key replaces its listener.
     */
    private Map<String, OnUploadListener> mListeners = new HashMap<>();
    /**
     * Handler on the main looper, so download callbacks run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Blocks a second concurrent download. It is set on the calling thread and cleared by the
     * worker on both success and failure.
     */
    private boolean isDownloading = false;

    private UploadManager() {
        mCheckVersionBiz = new CheckVersionBiz();
    }

    public synchronized static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void registOnUploadListener(String key, OnUploadListener listener) {
        mListeners.put(key, listener);
    }

    public void unRegistOnUploadListener(String key) {
        mListeners.remove(key);
    }

    /**
     * isOpenCheck: the user asked for the check (settings); false is the silent check at start-up,
     * which skips a version the user chose to ignore. onCheckFinish gets (isNew, isForce).
     */
    public void checkUpLoad(Activity activity, final boolean isOpenCheck, final IOnCheckVersonCallBack callBack) {
        // A new DialogManager is built only when the activity changes, so repeated checks from one
        // screen reuse it.
        if (mActivity != activity) {
            mActivity = activity;
            mDialogManager = new DialogManager(activity);
        }
        mContext = activity.getApplicationContext();
        if (callBack != null)
            callBack.onCheckStart();
        // Read before the request so the callback compares against the same installed code; it is
        // 0 if the lookup failed.
        final int localCode = getVersionCode(mContext);
        mCheckVersionBiz.checkVersion(localCode, new BaseCallbackPresenter() {
            @Override
            public boolean callbackResult(Object obj) {
                // Any result other than a VersionDto counts as no update.
                VersionDto dto = obj instanceof VersionDto ? (VersionDto) obj : null;
                // Newer means a strictly higher code plus a non-empty URL. For example, with 12
                // installed, a server code of 13 with a URL is new, and a server code of 12 is
                // not.
                boolean isNew = dto != null && dto.getVersion_code() > localCode && !TextUtils.isEmpty(dto.getUrl());
                // An is_force of 1 forces the update only when the version is also new.
                boolean isForce = isNew && dto.getIs_force() == 1;
                if (isNew) {
                    mVersionDto = dto;
                    showUploadDialog(dto, isForce, isOpenCheck);
                }
                if (callBack != null)
                    callBack.onCheckFinish(isNew, isForce);
                return false;
            }

            @Override
            public void onErrer(int code, String msg) {
                if (callBack != null)
                    callBack.onCheckError(msg, isOpenCheck);
            }
        });
    }

    private void showUploadDialog(final VersionDto dto, boolean isForce, boolean isOpenCheck) {
        // With no dialog manager, e.g. after destoryData, nothing is shown and a forced update is
        // not started either.
        if (mDialogManager == null)
            return;
        // Compares the stored ignored code with this version. A new version's code is always above
        // a non-negative installed code, so the default 0 never matches.
        boolean isIgnore = PreferencesUtils.loadPrefInt(mContext, IGNORE_VERSION_KEY, 0) == dto.getVersion_code();
        // Only the silent check honours an ignore; a forced update or a check the user asked for
        // shows the dialog anyway.
        if (!isForce && isIgnore && !isOpenCheck)
            return;
        mDialogManager.showDialog(DialogStyle.UPLOAD, new DialogManager.OnClickListenerContent() {
            @Override
            public void onClick(View v, Object... objects) {
                switch (v.getId()) {
                    case R.id.tv_update:
                        // Not forced: the download runs in the background.
                        mDialogManager.dismissDialog();
                        Toast.makeText(mContext, "正在下载新版本", Toast.LENGTH_SHORT).show();
                        download((String) objects[0]);
                        break;
                    case R.id.iv_cancel:
                        mDialogManager.dismissDialog();
                        break;
                    case R.id.tv_progress_load:
                        // retry after an error of the forced download
                        download((String) objects[0]);
                        break;
                    case R.id.dialog_ignore_update_check:
                        boolean ignore = (Boolean) objects[0];
                        // Ticking stores this version's code; unticking stores 0, which clears any
                        // earlier ignore.
                        PreferencesUtils.savePrefInt(mContext, IGNORE_VERSION_KEY, ignore ? dto.getVersion_code() : 0);
                        break;
                }
            }
        }, isForce, dto.getContent(), dto.getUrl(), isIgnore);
        // A forced update starts at once; its dialog shows the progress.
        if (isForce)
            download(dto.getUrl());
    }

    private void download(final String url) {
        // Returns at once while another download runs or when the URL is empty, so repeated taps
        // do not start parallel writes to the same file.
        if (isDownloading || TextUtils.isEmpty(url))
            return;
        isDownloading = true;
        final File dir = getSaveDir(mContext);
        final int code = mVersionDto != null ? mVersionDto.getVersion_code() : 0;
        // Runs on the caller's thread before the worker starts, unlike the other notifications.
        notifyStart();
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    File file = new File(dir, "update_" + code + ".apk");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Allows 15 seconds for connecting and 15 for any single read; a timeout ends
                    // in the error path.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // Any status other than 200 is treated as a failure, with the code as the
                    // message.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new Exception("HTTP " + conn.getResponseCode());
                    }
                    // This is -1 when the server sends no length, and progress then stays at 0
                    // percent.
                    long length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long current = 0;
                    int lastPercent = -1;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        // Computed in long before the cast; e.g. 4,096,000 of 8,192,000 bytes
                        // gives 50.
                        int percent = length > 0 ? (int) (current * 100 / length) : 0;
                        // Posting only on a change sends one update per percent value instead of
                        // one per 8 KB buffer.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            notifyProgress(current, length, percent);
                        }
                    }
                    out.close();
                    in.close();
                    isDownloading = false;
                    notifyFinish(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    isDownloading = false;
                    notifyError(e.getMessage() == null ? "下载失败" : e.getMessage());
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }.start();
    }

    /**
     * Takes a snapshot, so a listener can unregister inside its callback without disturbing the
     * loop.
     */
    private List<OnUploadListener> listeners() {
        return new ArrayList<>(mListeners.values());
    }

    private void notifyStart() {
        for (OnUploadListener l : listeners())
            l.onStartUpload();
    }

    private void notifyProgress(final long current, final long length, final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnUploadListener l : listeners())
                    l.onUploadProgress(current, length, percent);
            }
        });
    }

    private void notifyFinish(final String path) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnUploadListener l : listeners())
                    l.onUploadFinish(path);
                // The installer starts only after every listener has been told of the finish.
                install(path);
            }
        });
    }

    private void notifyError(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnUploadListener l : listeners())
                    l.onUploadError(msg);
            }
        });
    }

    /**
     * Opens the downloaded package with the system installer.
     */
    private void install(String path) {
        try {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the application context, not an activity, starts the
            // installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // From Android 7 a file URI cannot be shared with another app, so a content URI from
            // the package's .fileprovider authority is used, with read permission granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File getSaveDir(Context context) {
        // Uses app-specific external storage, falling back to internal files when external storage
        // is unavailable.
        File dir = context.getExternalFilesDir("upload");
        if (dir == null)
            dir = new File(context.getFilesDir(), "upload");
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    private static int getVersionCode(Context context) {
        try {
            // Returns this installed package's versionCode; on any failure it returns 0, which
            // makes every positive server code count as newer.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Drops the screen's dialog and listeners; a running download goes on.
     */
    public void destoryData() {
        if (mDialogManager != null)
            mDialogManager.dismissDialog();
        // Cleared so the next check builds a fresh dialog for its activity; until then
        // showUploadDialog returns early.
        mDialogManager = null;
        mActivity = null;
        // Listeners are dropped, so a running download's later progress reaches nobody, though the
        // installer still starts.
        mListeners.clear();
    }
}
