/*
 * Installs itself as the process-wide default uncaught exception handler. It saves each crash as a
 * text file under the app's files folder, records in preferences that a crash happened and where
 * its file is, then hands the exception to the handler that was there before. uploadFile is static
 * and separate: given a saved path, it posts the file and deletes it once the server answers with
 * the expected code. Nothing here clears the "is_creash" flag.
 */
package com.mireto.feiyunlu.tv.library.utils;

import android.content.Context;

import com.mireto.feiyunlu.tv.module.network.BazaarPostDao;
import com.mireto.feiyunlu.tv.module.network.Paths;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.BaseLoadListener;
import tv.feiyunlu.qike.com.qikecorelibrary.libs.libs.base.datainterface.IDao;

/**
 * Writes an uncaught exception to a file and remembers it ("is_creash", "creash_path_key"), so
 * the next start can upload it with uploadFile.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly; all state lives in this one shared instance.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * Set by init before this handler is installed, so it is set whenever uncaughtException runs;
     * used for both the file folder and preferences.
     */
    private Context mContext;
    /**
     * The handler that was in place at init; null when there was none, in which case nothing runs
     * after saving.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // A second init (a new Application in the same process) must not chain to itself.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Saving comes first. If writing fails, path is null and no preference is left pointing at
        // a missing file.
        String path = saveCrashFile(thread, ex);
        if (path != null) {
            PreferencesUtils.savePrefBoolean(mContext, "is_creash", true);
            PreferencesUtils.savePrefString(mContext, "creash_path_key", path);
        }
        // The default handler still ends the process as usual.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private String saveCrashFile(Thread thread, Throwable ex) {
        try {
            File dir = new File(mContext.getFilesDir(), "crash");
            // The mkdirs result is ignored. If the folder can't be made, the FileWriter throws and
            // null is returned.
            dir.mkdirs();
            // Names have one-second precision, so two crashes in the same second share a name and
            // the later write replaces the earlier file.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File file = new File(dir, "crash_" + time + ".txt");
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            writer.println("time: " + time);
            writer.println("thread: " + thread.getName());
            writer.println("model: " + Device.getModelName() + ", sdk: " + Device.getSysVersion());
            ex.printStackTrace(writer);
            writer.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uploads a crash file (multipart field "file") to api/log/crash; the file is deleted once
     * the server has taken it.
     */
    public static void uploadFile(String path) {
        final File file = new File(path);
        // A missing file returns quietly, for instance when an earlier upload already deleted it.
        if (!file.exists()) {
            return;
        }
        final BazaarPostDao<String> dao = new BazaarPostDao<String>(Paths.NEWBASEPATH + "api/log/crash",
                String.class, BazaarPostDao.TYPE_CODE);
        dao.putParams("file", file);
        dao.registerListener(new BaseLoadListener() {
            @Override
            public void onComplete(IDao.ResultType resultType) {
                // Only a correct response code deletes the file; after any other result it stays
                // on disk and can be passed here again.
                if (dao.checkCorrentCode()) {
                    file.delete();
                }
            }
        });
        // Returns at once; the upload and onComplete run later.
        dao.asyncDoAPI();
    }
}
