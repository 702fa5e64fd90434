/*
 * Computes the app's folder paths under external storage once, when the class loads. It creates
 * backup files named by timestamp in the backup folder.
 */
package com.soldevex.search.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StoragePaths {
    private static String rootDir = Environment.getExternalStorageDirectory() + "/searchlite";
    private static String backupDir = rootDir + "/backup";
    private static String thumbDir = rootDir + "/thumb";
    private static String lastThumbFile = thumbDir + "/last.png";
    private static String backupFileFormat = backupDir + "/backup-%s.sp";

    /**
     * 确保备份文件夹已创建
     *
     * @return 文件夹创建是否成功
     */
    public static boolean ensureBackupDir() {

        // Returns true when the folder already exists or when mkdirs creates it along with any
        // missing parents.
        File dir = new File(backupDir);

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return false;
            }
        }

        return true;
    }

    public static File createBackupFile() {
        if (!ensureBackupDir()) {
            return null;
        }
        // The name holds the current time in milliseconds, as backup-<millis>.sp, so two calls
        // within the same millisecond get the same file.
        File file = new File(String.format(backupFileFormat, System.currentTimeMillis()));
        // An existing file is returned as it is. Null means the folder or the file could not be
        // created.
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return null;
                }
            } catch (IOException ignored) {
                return null;
            }
        }
        return file;
    }
}
