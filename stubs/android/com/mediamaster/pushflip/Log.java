// Stand-in for the mediamaster streaming SDK: its logger, written to android.util.Log.
package com.mediamaster.pushflip;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
