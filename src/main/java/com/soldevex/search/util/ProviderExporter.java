package com.soldevex.search.util;

import com.google.gson.Gson;
import com.soldevex.search.db.green.SearchProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class ProviderExporter {

    /**
     * 将搜索项导出为JSON文件
     *
     * @return 结果文件
     */
    public static File exportProviders() {
        List<SearchProvider> allProvider = SearchProvider.findAllProviders();
        String json = new Gson().toJson(allProvider);
        File target = StoragePaths.createBackupFile();
        // Null when the backup file can't be created or written.
        if (target == null) {
            return null;
        }
        BufferedWriter bufferedWriter = null;
        FileWriter fileWriter = null;
        // Flushing inside the try makes a failed write (e.g. a full disk) end here, and the export
        // then returns null instead of an empty or partial file.
        try {
            fileWriter = new FileWriter(target);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(json);
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the buffered writer flushes it. The file writer is closed separately
            // afterwards.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return target;
    }
}
