package com.misanix.bus.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;

/**
 * Copies assets out, and keeps the app's log file on external storage.
 */
public class FileUtils {
    private static FileUtils instance;

    public static synchronized FileUtils getInstsnce() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    public static void CopyAssets(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             FileOutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            L.e("FileUtils", "copy " + assetName + " failed: " + e);
        }
    }

    /**
     * Appends a line to DDWX/record.txt.
     */
    public synchronized void record(String line) {
        File file = new File(Environment.getExternalStorageDirectory(), "DDWX/record.txt");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line + "\n");
        } catch (Exception e) {
            L.e("FileUtils", "record failed: " + e);
        }
    }
}
