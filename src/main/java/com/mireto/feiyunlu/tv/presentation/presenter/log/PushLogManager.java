/*
 * Buffers timestamped log lines in memory and appends them to a .log file under the app's files
 * directory. On request, it zips every .log file there, passes the zip to
 * ftppush.uploadSignleFile, and deletes the logs. appendLog, flushLog and upload are synchronized
 * on the singleton, so appending, flushing and uploading never interleave. uploadFile runs upload
 * on a new thread and uses a volatile flag to skip requests while one is running.
 */
package com.mireto.feiyunlu.tv.presentation.presenter.log;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mediamaster.pushflip.ftp.ZipUtils;
import com.mediamaster.pushflip.ftp.ftppush;
import com.mireto.feiyunlu.tv.presentation.application.QikeApplication;
import com.mireto.feiyunlu.tv.presentation.presenter.account.AccountManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushLogManager {

    private static PushLogManager manager = null;
    private StringBuffer mLogBuffer = null;
    private String mFileDir = "";
    private String mLogDir = "";
    private String mLogPath = "";
    /**
     * Created on the first flush and reused after that, so the file name keeps the uid and time of
     * that first flush. If upload deletes the file, the next flush recreates it, because
     * FileWriter in append mode creates a missing file.
     */
    private File mLogFile = null;
    private String TAG = "PushLogManager";
    private volatile boolean isUploadFile = false;
    private String mUid = "";
    /**
     * When true, each appended line goes to disk at once instead of waiting for the 4096-character
     * threshold.
     */
    private boolean isForceLog = false;
    private PushLogManager() {
        initData();
    }

    public synchronized static PushLogManager getManager() {
        if (manager == null) {
            manager = new PushLogManager();
        }
        return manager;
    }

    private void initData() {
        mLogBuffer = new StringBuffer();
        mFileDir = QikeApplication.getApplication().getFilesDir().toString();
        mLogDir = mFileDir + "/fyl";
        File file = new File(mLogDir);
        // A plain file at the directory path is deleted and replaced with a directory.
        if (!file.exists()) {
            file.mkdir();
        } else {
            if (!file.isDirectory()) {
                file.delete();
                file.mkdir();
            }
        }

    }

    private String getUid() {
        // Computed once and then cached. If no user is present on the first call, the value is a
        // non-empty string like "_30_brand" and stays that way even after a later login.
        if (TextUtils.isEmpty(mUid)) {
            mUid = AccountManager.getInstance(QikeApplication.getApplication()).getUser() == null ? "" : AccountManager.getInstance(
                    QikeApplication.getApplication()).getUser().getUser_id();
            mUid = mUid + "_" + Build.VERSION.SDK_INT;
            mUid = mUid + "_" + Build.BRAND;

            // Example: user id "42", SDK 30 and brand "a b" give "42_30_axb". These replacements
            // keep spaces and slashes out of the log and zip file names.
            mUid = mUid.replace(" ", "x").replace("\\", "x").replace("/", "x");
        }
        return mUid;
    }

    public void push_I(String tag, String content) {
        appendLog("I", tag, content);
    }

    public void push_V(String tag, String content) {
        appendLog("V", tag, content);
    }

    public void push_E(String tag, String content) {
        appendLog("E", tag, content);
    }

    public void push_W(String tag, String content) {
        appendLog("W", tag, content);
    }

    public void isForeceLog(boolean isForce) {
        isForceLog = isForce;
    }

    private synchronized void appendLog(String level, String tag, String content) {
        // Lines are added while the buffer is under 4096 characters, so a long line can push it
        // past that size. The next append then flushes first and starts a fresh buffer.
        if (mLogBuffer.length() < 4096) {
            mLogBuffer.append(getDataStr() + "  " + level + "  " + tag + " : " + content + "\n");
            if (isForceLog)
                flushLog();
        } else {
            flushLog();
            mLogBuffer.append(getDataStr() + "  " + level + "  " + tag + " : " + content + "\n");
        }
    }

    public void uploadFile() {
        if (isUploadFile) {
            // A request made while the upload thread runs only logs this message and is not
            // queued.
            Log.i(TAG, "正在上传...");
        } else {
            isUploadFile = true;
            new Thread() {
                public void run() {
                    super.run();
                    upload();
                    isUploadFile = false;

                }

            }.start();
        }

    }

    /**
     * Holds the lock from the flush to the deletion: logging waits meanwhile, so no line goes
     * into a file that is zipped and then deleted.
     */
    private synchronized void upload() {
        File fileDir = new File(mLogDir);
        if (fileDir.isDirectory()) {
            // Flushing first makes the pending lines part of this upload.
            if (mLogBuffer != null && mLogBuffer.length() > 0)
                flushLog();
            try {
                File files[] = fileDir.listFiles();
                List<File> mListFile = new ArrayList<File>();
                if (files != null && files.length > 0) {
                    for (final File f : files) {
                        String path = f.getAbsolutePath();
                        if (!TextUtils.isEmpty(path) && path.endsWith(".log")) {
                            mListFile.add(f);
                        }
                    }
                }

                if (mListFile.size() > 0) {
                    // The .zip suffix keeps the archive out of the .log filter above. Its name
                    // also carries the spaces and colons of getDataStr.
                    String zipPath = mLogDir + "/" + getDataStr() + "_" + getUid() + "_custom.zip";
                    File zFile = new File(zipPath);
                    ZipUtils.zipFiles(mListFile, zFile);
                    ftppush.uploadSignleFile(zipPath);
                    zFile.delete();
                }
                // Log files are deleted even when nothing was zipped. An exception from zipping or
                // uploading skips both this deletion and the zip deletion.
                for (int i = 0; i < mListFile.size(); i++) {
                    File file = mListFile.get(i);
                    if (file != null) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void flushLog() {
        // An empty buffer writes nothing, so no empty log file is created.
        if (!TextUtils.isEmpty(mLogDir) && mLogBuffer != null && mLogBuffer.length() >= 1) {
            if (mLogFile == null) {
                mLogPath = mLogDir + "/" + getUid() + "_" + getDataStr() + ".log";
                mLogFile = new File(mLogPath);
                if (!mLogFile.exists()) {
                    try {
                        mLogFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (mLogFile != null) {
                try {
                    // Opened in append mode, so each flush adds to the end of the file. The buffer
                    // is cleared only after a successful write, so a failed write keeps its lines
                    // for the next flush.
                    BufferedWriter buf = new BufferedWriter(new FileWriter(mLogFile, true));
                    try {
                        buf.write(mLogBuffer.toString());
                    } finally {
                        buf.close();
                    }

                    if (mLogBuffer.length() > 0)
                        mLogBuffer.setLength(0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getDataStr() {
        // The pattern has no year, and the result is used both in log lines and in file names.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        return sdf.format(curDate);
    }

}
