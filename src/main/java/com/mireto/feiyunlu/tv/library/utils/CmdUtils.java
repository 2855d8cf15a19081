/*
 * Tests for root by starting "su", telling the shell to exit and treating exit code 0 as success.
 * Any failure to start, write or wait counts as no root.
 */
package com.mireto.feiyunlu.tv.library.utils;

import java.io.DataOutputStream;

/**
 * Shell commands.
 */
public class CmdUtils {

    /**
     * True when a root shell ("su") can be opened and runs a command.
     */
    public static boolean haveRoot() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            // Blocks until the su process ends; a su that exits with any non-zero code gives
            // false.
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                // Runs in finally, so a process still alive after an exception is ended too.
                process.destroy();
            }
        }
    }
}
