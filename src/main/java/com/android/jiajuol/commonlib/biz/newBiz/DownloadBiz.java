/*
 * Downloads a URL to a file on a pooled background thread with the parent's OkHttp client, then
 * reports the result through a FileDownloadCallback. One process-wide instance comes from
 * getInstance. downloadFile writes with saveFile, which also adds the file to the system image
 * store, requests a media scan and propagates IO errors. downloadFileToChache writes with
 * saveFileToCache, which only logs errors. Both judge success by comparing the server's
 * Content-Length with the file size after writing.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.jiajuol.commonlib.biz.callbacks.FileDownloadCallback;
import com.android.jiajuol.commonlib.util.ImageFileUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.ThreadPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Request;
import okhttp3.Response;

public class DownloadBiz extends BaseBiz {
    /**
     * Declared volatile so a thread reading it outside the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile DownloadBiz downloadBiz = null;
    private final static String TAG = DownloadBiz.class.getSimpleName();

    private DownloadBiz(Context context) {
        super(context);
    }

    /**
     * Blocks the calling thread and returns null when the call fails with an IOException, such as
     * no connection or a timeout.
     */
    private Response execute(Request request) {
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            JLog.d(TAG, "execute,response##" + response);
        } catch (IOException e) {
            JLog.e(TAG, "", e);
        }
        return response;
    }

    /**
     * Double-checked locking builds the single instance once. Only the context from the first call
     * is used, and later arguments are ignored.
     */
    public static DownloadBiz getInstance(Context context) {
        if (downloadBiz == null) {
            synchronized (DownloadBiz.class) {
                if (downloadBiz == null) {
                    downloadBiz = new DownloadBiz(context);
                }
            }
        }
        return downloadBiz;
    }

    private String saveFile(Response response, File file) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        RandomAccessFile randomAccessFile = null;
        try {
            // RandomAccessFile in "rw" mode does not truncate, so an older, longer file at this
            // path would keep its trailing bytes and fail the length check in downloadFile;
            // deleting it first avoids that.
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            is = response.body().byteStream();
            randomAccessFile = new RandomAccessFile(file.getAbsolutePath(), "rw");
            randomAccessFile.seek(0L);
            // Copies in 2048-byte chunks until read returns -1; for example, a 5000-byte body
            // takes reads of 2048, 2048 and 904.
            while ((len = is.read(buf)) != -1) {
                randomAccessFile.write(buf, 0, len);
            }
            randomAccessFile.close();
            //把文件插入到系统图库
            try {
                // A FileNotFoundException here is only printed; the scan broadcast still goes out
                // and the path is still returned.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(),
                        null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            //通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getAbsolutePath())));
            return file.getAbsolutePath();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            // Closed here too when a read or write fails midway; a second close does nothing.
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }

        }
    }

    private void saveFileToCache(Response response, File file) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream savePic = null;
        try {
            ImageFileUtil.createNewFile(file.getAbsolutePath());
            is = response.body().byteStream();
            // FileOutputStream truncates an existing file, so a longer old file leaves no tail
            // here.
            savePic = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                savePic.write(buf, 0, len);
            }
            savePic.flush();
        } catch (Exception e) {
            JLog.e("DownloadBiz", e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (savePic != null) {
                try {
                    savePic.close();
                } catch (IOException e) {
                }
            }

        }
    }

    /**
     * Callbacks run on the pool thread, not the main thread. Success needs a 2xx status and a
     * saved file exactly contentLength bytes long, when the server sends a length. For example, a
     * length of 1024 with 1000 bytes written reports onFailure.
     */
    public void downloadFile(final String url, final File file, final FileDownloadCallback callback) {
        // Runs on a pool thread because execute blocks until the response headers arrive.
        ThreadPool.getMultipleThreadPool().execute(new Runnable() {
            @Override public void run() {

                Request request = new Request.Builder().url(url).build();
                boolean res = true;
                try {
                    // If execute returned null, body() on the next line throws, and the catch
                    // below turns that into onFailure.
                    Response response = execute(request);
                    long contentLength = response.body().contentLength();
                    if (200 <= response.code() && response.code() < 300) {
                    } else {
                        res = false;
                        // The body is never read on this path, so closing it here is what releases
                        // the connection.
                        response.close();
                    }

                    if (res) {
                        saveFile(response, file);
                        // -1: the server sent no length (chunked), and saveFile threw on no error.
                        res = contentLength == -1 || contentLength == file.length();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    res = false;
                }
                if (res) {
                    callback.onDone();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Unlike downloadFile, there is no status check here. Any response body is written, and
     * success rests only on the length match, or on a non-empty file when no length is sent.
     */
    public void downloadFileToChache(final String url, final File file, final FileDownloadCallback callback) {
        ThreadPool.getMultipleThreadPool().execute(new Runnable() {
            @Override public void run() {
                Request request = new Request.Builder().url(url).build();
                boolean res = true;
                try {
                    Response response = execute(request);
                    // A null response from execute throws here, giving onFailure.
                    long contentLength = response.body().contentLength();
                    saveFileToCache(response, file);
                    // -1: the server sent no length (chunked); any write error was only logged,
                    // so a file with something in it is what tells.
                    res = contentLength == -1 ? file.length() > 0 : contentLength == file.length();
                } catch (Exception e) {
                    JLog.e("downloadBiz", e.toString());
                    res = false;
                }
                // For example, with no length sent and nothing written, file.length() is 0 and
                // onFailure runs.
                if (res) {
                    callback.onDone();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

}
