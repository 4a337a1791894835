/*
 * Reads, writes, creates and deletes files by name under the external storage directory through
 * one shared instance. GetInstance builds it on the first call and records the mount state, the
 * storage path and the app's internal files path at that moment. Later calls return the same
 * object and ignore their context argument. Writes append newline-separated entries, and reads
 * return the whole file as one string.
 */
package com.galnovel.data.analyze_lib.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * SD卡操作工具类
 */
public class SDCardFileUtil {
    private static String className = SDCardFileUtil.class.getName();
    /**
     * Captured once; a later mount or unmount does not change it.
     */
    private boolean hasSD = false;
    private String SDPath;
    private String filePath;
    private Context context;

    public String getFILESPATH() {
        return this.filePath;
    }

    public String getSDPATH() {
        return this.SDPath;
    }

    public boolean hasSD() {
        return this.hasSD;
    }

    private static SDCardFileUtil fileUtil = null;

    /**
     * The first caller's context is kept for the life of the instance.
     */
    public static SDCardFileUtil GetInstance(Context context) {
        if (fileUtil == null) {
            fileUtil = new SDCardFileUtil();
            fileUtil.context = context;
            fileUtil.hasSD = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            fileUtil.SDPath = Environment.getExternalStorageDirectory()
                    .getPath();
            fileUtil.filePath = context.getFilesDir().getPath();
        }
        return fileUtil;
    }

    private SDCardFileUtil() {

    }

    /**
     * 在SD卡上创建文件
     */
    public File createSDFile(String fileName) throws IOException {
        // Names are joined with "//", which the File constructor normalizes to a single separator.
        File file = new File(SDPath + "//" + fileName);
        if (!file.exists()) {
            // createNewFile throws IOException when the parent directory is missing, and that
            // reaches the caller.
            file.createNewFile();
        }
        return file;
    }

    /**
     * 在SD卡上删除文件
     */
    public boolean deleteSDFile(String fileName) {
        File file = new File(SDPath + "//" + fileName);
        // Missing paths and directories return false without any delete attempt.
        if (file == null || !file.exists() || file.isDirectory())
            return false;
        return file.delete();
    }

    /**
     * 在SD卡上写文件
     */
    public void writeSDFile(String fileName, String write_str) {
        File file = new File(SDPath + "//" + fileName);
        try {
            // A new file gets the text alone, and an existing one gets a newline first, so entries
            // "a" then "b" read back as "a\nb" with no trailing newline.
            if (!file.exists()) {
                file.createNewFile();
                try (OutputStreamWriter os = new OutputStreamWriter(
                        new FileOutputStream(file), "utf-8")) {
                    os.write(write_str);
                }
            } else {
                try (OutputStreamWriter os = new OutputStreamWriter(
                        new FileOutputStream(file, true), "utf-8")) {
                    os.write("\n" + write_str);
                    os.flush();
                }
            }
        } catch (Exception e) {
            // Failures are only logged, so the caller cannot tell that a write failed.
            Log.e(className, e.toString());
        }
    }

    /**
     * 在SD卡上读取文件
     */
    public String readSDFile(String fileName) {
        StringBuffer sb = new StringBuffer();
        File file = new File(SDPath + "//" + fileName);
        try {
            // Read as UTF-8, the encoding writeSDFile writes.
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "utf-8")) {
                int c;
                // Reads one char at a time into the buffer.
                while ((c = reader.read()) != -1) {
                    sb.append((char) c);
                }
            }
        } catch (Exception e) {
            // A missing or unreadable file is logged, and the method returns whatever was read, ""
            // if nothing.
            Log.e(className, e.toString());
        }
        return sb.toString();
    }
}
